/*
 * Subscribes to a channel by POSTing a form with the channel name and a registration id to
 * channel/subscribe, along with the device, timestamp, signature and token headers. The reply is
 * typed as ResponseLogin, but only its status code is returned. A 401 raises the custom
 * unauthorized exception; every other failure prints a stack trace and returns null.
 */
package com.quarirex.jobboard.rest.v1_0;

import android.util.Log;

import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.rest.v1_0.model.ResponseLogin;
import com.fasterxml.jackson.databind.DeserializationFeature;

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

/**
 * Classe qui permet de s'abonner à un channel
 * <p>
 * 
 */
public class RestClientChannelSubscribe extends RestClient {

	private static final String SERVICE_PATH = "channel/subscribe";

	public RestClientChannelSubscribe(String deviceId) {
		super(deviceId);
	}

	/**
	 * Two tokens travel in one request: token goes in the header, while regID is sent as the form
	 * field that is also named token.
	 */
	public HttpStatus subscribe(String token, String regID, String channel) throws HttpClientErrorException, ApecUnauthorizedException {
		Log.i("RestClient", "channel subscribe");
		ResponseEntity<ResponseLogin> result;
		try {
			String url = SERVICES_BASE_URL + SERVICE_PATH;

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
			headers.add("Accept-Encoding", "gzip");
			headers.add("device_id", deviceId);
			headers.add("device_type", DEVICE_TYPE);
			headers.add("timestamp", timeStamp);
			headers.add("signature", signature);
			headers.add("token", token);

			// LinkedMultiValueMap keeps insertion order, so the body is written as
			// channel=…&token=….
			MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
			form.add("channel", channel);
			form.add("token", regID);

			HttpEntity<?> requestEntity = new HttpEntity<Object>(form,
					headers);

			// Initiate the rest template
			RestTemplate template = new RestTemplate();
			// Set the FormHttpMessage converter as message converter
			template.getMessageConverters().add(new FormHttpMessageConverter());
			// jackson converter json
			MappingJackson2HttpMessageConverter jacksonHttpJsonMessageConverter = new MappingJackson2HttpMessageConverter();
			// configuration des features du converter
			// jacksonHttpMessageConverter
			jacksonHttpJsonMessageConverter.getObjectMapper().enable(
					DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
			// Jackson must be in the converter list to map a JSON reply into ResponseLogin; it
			// also accepts a single value where an array is expected.
			template.getMessageConverters().add(
					jacksonHttpJsonMessageConverter);

			// Execute the service subscribe
			result = template.exchange(url, HttpMethod.POST, requestEntity,
					ResponseLogin.class);

		} catch (HttpMessageNotReadableException e) {
			// The reply could not be read after the POST was sent, so the server may already have
			// recorded the subscription even though null is returned.
			Log.e("HttpMessageNotReadableException", e.getMessage());
			e.printStackTrace();
			return null;
		} catch (HttpClientErrorException e) {
			Log.e("HttpClientErrorException", e.getMessage());
			HttpStatus status = e.getStatusCode();
			// Only 401 becomes the custom exception. This catch must come before the
			// RestClientException catch, its parent type.
			if (HttpStatus.UNAUTHORIZED.equals(status)) {
				throw new ApecUnauthorizedException();
			} else {
				e.printStackTrace();
				return null;
			}
		} catch (RestClientException e) {
			Log.e("ClientProtocolException", e.getMessage());
			e.printStackTrace();
			return null;
		}

		// This line runs only when exchange returned, so result is non-null.
		Log.i("subscribe", result.getStatusCode().toString());
		return result.getStatusCode();
	}
}
