/*
 * Base class for the REST clients. It stores a device id, and its constructor obtains a timestamp
 * and a signature from SignatureGen, which subclasses send as request headers together with
 * DEVICE_TYPE. None of the subclasses here recompute the pair, so every request from one instance
 * carries the same timestamp and signature.
 */
package com.quarirex.jobboard.rest.v1_0;

import android.util.Log;

import com.quarirex.jobboard.service.signature.SignatureGen;
import com.quarirex.jobboard.utils.JobboardPropertiesUtils;

import java.util.Map;

/**
 * 
 * Classe Rest dont doivent être issues toutes les autres classes rest.
 * <p>
 * 
 */
public class RestClient {

	protected static final String DEVICE_TYPE = "28";

	public static final String OFFRE_URL_START = "http://cadres.apec.fr/offres-emploi-cadres/___";
	public static final String OFFRE_URL_END = "__________.html";

	protected static final String SERVICES_BASE_URL = JobboardPropertiesUtils.getString("base_url.services");
	public static final String IMAGES_BASE_URL = JobboardPropertiesUtils.getString("base_url.images");

	protected String signature;
	protected String timeStamp;
	protected String deviceId;

	public RestClient(String uid) {
		this.deviceId = uid;
		callSignatureGen(deviceId, DEVICE_TYPE);
	}

	/**
	 * Appel le signatureGen pour obtenir la signature et le timestamp.
	 * 
	 * @param deviceId
	 * @param deviceType
	 */
	protected void callSignatureGen(String deviceId, String deviceType) {
		Map<String, String> headers;
		String[] args;
		// On the first call signature is still null, so getToken receives only the id and the
		// type. A later call also passes the previous signature as a third argument.
		if (signature == null) {
			Log.i("rest client", "signature null");
			args = new String[] { deviceId, deviceType };
		} else {
			Log.i("rest client", "signature non null");
			args = new String[] { deviceId, deviceType, signature };
		}
		// Both fields take whatever the returned map holds, so a missing key leaves the field
		// null. A null map throws NullPointerException on the next line.
		headers = SignatureGen.getToken(args);
		timeStamp = headers.get("timestamp");
		signature = headers.get("signature");
	}
}
