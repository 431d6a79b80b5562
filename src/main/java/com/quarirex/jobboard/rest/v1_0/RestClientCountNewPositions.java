/*
 * Asks the profile/countNewPositions service for the count of new positions with an HTTP GET that
 * accepts JSON, sending the device, timestamp, signature and token headers. Unlike the sibling
 * clients, its catch blocks do not return: they only log and leave response null. A single check
 * at the end returns the body only when a response exists and its status is 200 OK. So any non-401
 * failure, and any success code other than 200, yields null, while a 401 still raises the custom
 * unauthorized exception.
 */
package com.quarirex.jobboard.rest.v1_0;

import android.util.Log;

import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.rest.v1_0.model.CountProfilePositionsResponse;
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

/**
 * Appel du service restful donnant le compte des nouvelles propositions.
 * <p>
 * 
 */
public class RestClientCountNewPositions extends RestClient {

	private static final String SERVICE_PATH = "profile/countNewPositions";

	public RestClientCountNewPositions(String deviceId) {
		super(deviceId);
	}

	/**
	 * Appel du WS countNewPositions avec la méthode HTTP GET.
	 * 
	 * @param token
	 * @return le compte, ou null si la réponse n'est pas 200 OK
	 * @throws ApecUnauthorizedException 
	 */
	public CountProfilePositionsResponse getPositionCount(String token)
			throws HttpClientErrorException, ApecUnauthorizedException {
		Log.i("CountProfilePositionsResponse", "getPositionCount");

		// Starts as null so the final check can tell whether exchange ever returned; the catches
		// fall through to that check instead of returning.
		ResponseEntity<CountProfilePositionsResponse> response = null;
		try {
			String url = SERVICES_BASE_URL + SERVICE_PATH;
			Log.d("RestClientCountNewPositions", url);
			HttpHeaders headers = new HttpHeaders();

			List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
			acceptableMediaTypes.add(MediaType.APPLICATION_JSON);
			headers.setAccept(acceptableMediaTypes);
			headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
			headers.add("Accept-Encoding", "gzip");
			headers.add("device_id", deviceId);
			headers.add("device_type", DEVICE_TYPE);
			headers.add("timestamp", timeStamp);
			headers.add("signature", signature);
            headers.add("token", token);

			// The entity holds only headers, because the GET sends no body.
			HttpEntity<?> requestEntity = new HttpEntity<Object>(headers);

			// Initiate the rest template
			RestTemplate template = new RestTemplate();
			// Set the String message converter
			template.getMessageConverters().add(new StringHttpMessageConverter());
			//jackson converter json
			MappingJackson2HttpMessageConverter jacksonHttpMessageConverter = new MappingJackson2HttpMessageConverter();
			//configuration des features du converter jacksonHttpMessageConverter
			jacksonHttpMessageConverter.getObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
			// Jackson is appended after the default converters and maps the JSON body into
			// CountProfilePositionsResponse. It also reads a single value where an array is
			// expected.
			template.getMessageConverters().add(jacksonHttpMessageConverter);

			// Execute the service
			response = template.exchange(url, HttpMethod.GET, requestEntity,
					CountProfilePositionsResponse.class);
            // String.valueOf logs "null" instead of throwing when the body is empty. response
            // itself is non-null here, because exchange either returned or threw.
            Log.i("result body ",String.valueOf(response.getBody()));
            Log.i("result staut ", response.getStatusCode().toString());
            Log.i("result string ", response.toString());
		} catch (HttpMessageNotReadableException e) {
			// Unlike the other clients, there is no return here; response stays null and the final
			// check returns null.
			Log.e("HttpMessageNotReadableException", e.getMessage());
			e.printStackTrace();
		} catch (HttpClientErrorException e) {
			Log.e("HttpClientErrorException", e.getMessage());
			HttpStatus status = e.getStatusCode();
			// 401 is the only case that leaves the method by exception; other client errors fall
			// through with response still null.
			if (HttpStatus.UNAUTHORIZED.equals(status)) {
				throw new ApecUnauthorizedException();
			} else {
				e.printStackTrace();
			}
		} catch (RestClientException e) {
			// Server errors and connection failures also fall through, with response still null.
			Log.e("ClientProtocolException", e.getMessage());
			e.printStackTrace();
		}
		// == is valid because HttpStatus constants are enum singletons. For example, a 201 or 204
		// reply gives null here, and a 200 reply with no body also gives null.
		return response != null && response.getStatusCode() == HttpStatus.OK ? response
				.getBody() : null;
	}
}
