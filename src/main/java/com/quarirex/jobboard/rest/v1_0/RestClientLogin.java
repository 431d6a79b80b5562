/*
 * Sends a user id and password as a URL-encoded form POST to the login service and reads the JSON
 * reply into a ResponseLogin, from which the Connection is returned. The request carries device,
 * timestamp and signature headers whose values come from fields inherited from RestClient. After a
 * successful call, that same signature and timestamp are copied onto the returned Connection. A
 * 401 reply becomes ApecUnauthorizedException, while an unreadable body, any other client error or
 * a transport failure is logged and yields null.
 */
package com.quarirex.jobboard.rest.v1_0;

import android.util.Log;

import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.rest.v1_0.model.Connection;
import com.quarirex.jobboard.rest.v1_0.model.ResponseLogin;
import com.fasterxml.jackson.databind.DeserializationFeature;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class RestClientLogin extends RestClient {

	/**
	 * Appended to the inherited SERVICES_BASE_URL to form the full endpoint on each call.
	 */
	private static final String SERVICE_PATH = "user/login";

	public RestClientLogin(String uid) {
		super(uid);
	}

	/**
	 * 
	 * @param uid
	 * @param password
	 * @return null si problème de connection
	 * @throws HttpClientErrorException
	 * @throws ApecUnauthorizedException
	 * 
	 */
	public Connection login(String uid, String password)
			throws HttpClientErrorException, ApecUnauthorizedException {
		Log.i("RestClient", "login");
		ResponseEntity<ResponseLogin> result = null;
		try {
			final String url = SERVICES_BASE_URL + SERVICE_PATH;

			// formatage de l'entête
			HttpHeaders headers = new HttpHeaders();
			// demande une réponse Json
			List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
			// Accepting JSON lets the Jackson converter registered below turn the reply into
			// ResponseLogin.
			acceptableMediaTypes.add(MediaType.APPLICATION_JSON);
			headers.setAccept(acceptableMediaTypes);
			// en envoie le login mdp en URL encodable
			headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

			headers.add("Accept-Encoding", "gzip");
			Log.i("device id",deviceId);
			Log.i("device_type", DEVICE_TYPE);
			Log.i("timestamp", timeStamp);
			Log.i("signature", signature);
			
			// The other clients add the same four headers. device_type is always DEVICE_TYPE here.
			headers.add("device_id", deviceId);
			headers.add("device_type", DEVICE_TYPE);
			headers.add("timestamp", timeStamp);
			headers.add("signature", signature);

			// On crée la liste des paramètres de l'url
			MultiValueMap<String, String> urlparams = new LinkedMultiValueMap<String, String>();
			// The form is carried in the body, not the URL: with the form-urlencoded content type,
			// FormHttpMessageConverter writes these two fields as "userid=...&password=...".
			urlparams.add("userid", uid);
			urlparams.add("password", password);

			// on crée la request entité
			HttpEntity<?> requestEntity = new HttpEntity<Object>(urlparams,
					headers);

			// A new RestTemplate is built on every call, so no converter setup or connection state
			// is shared between logins.
			RestTemplate restTemplate = new RestTemplate();

			// These converters are appended after the ones a default RestTemplate already
			// registers, and a converter is used only when none ahead of it in the list can handle
			// the type.
			restTemplate.getMessageConverters().add(
					new FormHttpMessageConverter());

			// Add the Jackson message converter
			MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
			// ACCEPT_SINGLE_VALUE_AS_ARRAY lets a lone JSON value fill a field typed as a
			// collection instead of failing deserialization.
			converter.getObjectMapper()
					.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
			restTemplate.getMessageConverters().add(converter);

			// With the default error handler, exchange throws on 4xx and 5xx, so execution reaches
			// the logging below only for non-error statuses.
			result = restTemplate.exchange(url, HttpMethod.POST, requestEntity,
					ResponseLogin.class);
			Log.i("result string ", result.toString());
			// le jeton lui-même n'est pas écrit dans les logs
			Log.i("Token string ", result.getBody().getConnection()
					.getToken() != null ? "<present>" : "<null>");
			Log.i("Token final", result.getBody().getConnection()
					.getToken() != null ? "<present>" : "<null>");

		} catch (HttpMessageNotReadableException e) {
			Log.e("HttpMessageNotReadableException", e.getMessage());
			e.printStackTrace();
			return null;
		} catch (HttpClientErrorException e) {
			Log.e("HttpClientErrorException", e.getMessage());
			// Only 401 is turned into ApecUnauthorizedException; every other 4xx is logged and
			// returns null.
			if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
				throw new ApecUnauthorizedException();
			}
			e.printStackTrace();
			return null;
		} catch (RestClientException e) {
			// Must stay after the HttpClientErrorException catch, because that class is a subclass
			// of RestClientException; 5xx replies and I/O failures end up here and return null.
			Log.e("ClientProtocolException", e.getMessage());
			e.printStackTrace();
			return null;
		}
		// Stores the signature and timestamp that were sent with this request on the Connection
		// the caller receives.
		result.getBody().getConnection().setSignature(signature);
		result.getBody().getConnection().setTimestamp(timeStamp);
		return result.getBody().getConnection();
	}
}
