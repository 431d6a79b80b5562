/*
 * Fetches a single job offer by appending its identifier to the position service path and sending
 * a GET with the shared device, timestamp and signature headers. The JSON reply is mapped to
 * PositionDisplayResponse and returned only on a 200 reply. A 401 reply becomes
 * ApecUnauthorizedException, while unreadable bodies, other client errors and transport failures
 * are logged and yield null.
 */
package com.quarirex.jobboard.rest.v1_0;

import android.util.Log;

import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.rest.v1_0.model.PositionDisplayResponse;
import com.fasterxml.jackson.databind.DeserializationFeature;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class RestClientPositionId extends RestClient {

	private static final String SERVICE_PATH = "position/";

	public RestClientPositionId(String uid) {
		super(uid);
	}
	
	/** Récupére l'offre rentré en traitement paramètre.
	 * 
	 * @param itemId
	 * 			Identifiant de l'offre à récupérer
	 * @return loffre d'emploi détaillé
	 * @throws HttpClientErrorException
	 * @throws ApecUnauthorizedException
	 * 
	 */
	public PositionDisplayResponse getPositionIdOffer(String itemId)
			throws HttpClientErrorException, ApecUnauthorizedException {
		Log.i("RestClientPositionSearchByCriteria", "PositionSearchResponse");

		ResponseEntity<PositionDisplayResponse> result = null;
		try {
			// itemId is concatenated into the path with no check, so a null id produces
			// ".../position/null".
			final String url = SERVICES_BASE_URL + SERVICE_PATH + itemId;
			Log.i("request" , url);

			// formatage de l'entête
			HttpHeaders headers = new HttpHeaders();
			// demande une réponse Json
			List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
			acceptableMediaTypes.add(MediaType.APPLICATION_JSON);
			headers.setAccept(acceptableMediaTypes);

			headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
			headers.add("Accept-Encoding", "gzip");
			headers.add("device_id", deviceId);
			headers.add("device_type", DEVICE_TYPE);
			headers.add("timestamp", timeStamp);
			headers.add("signature", signature);

			// on crée la request entité
			HttpEntity<?> requestEntity = new HttpEntity<Object>(headers);

			RestTemplate restTemplate = new RestTemplate();

			restTemplate.getMessageConverters().add(
					new StringHttpMessageConverter());

			// Add the Jackson message converter
			MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
			converter.getObjectMapper()
					.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
			restTemplate.getMessageConverters().add(converter);

			// Any 4xx or 5xx reply makes exchange throw into the handlers below instead of
			// returning.
			result = restTemplate.exchange(url, HttpMethod.GET,
					requestEntity, PositionDisplayResponse.class);
			Log.i("result body ", String.valueOf(result.getBody()));
			Log.i("result statut ", result.getStatusCode().toString());


		} catch (HttpMessageNotReadableException e) {
			// The handlers do not return, so after an error result stays null and the method
			// returns null below.
			Log.e("HttpMessageNotReadableException", e.getMessage());
			e.printStackTrace();
		} catch (HttpClientErrorException e) {
			Log.e("HttpClientErrorException", e.getMessage());
			if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode()))
				throw new ApecUnauthorizedException();
			e.printStackTrace();
		} catch (RestClientException e) {
			Log.e("ClientProtocolException", e.getMessage());
			e.printStackTrace();
		}
		// Only an exact 200 OK returns the body; any other non-error status also returns null.
		if (result != null
				&& (result.getStatusCode().equals(HttpStatus.OK))) {
			return result.getBody();
		} else {
			return null;
		}
	}
}
