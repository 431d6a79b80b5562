/*
 * Calls the logout service with a POST whose form body is empty, identifying the session through a
 * token header added after the shared device, timestamp and signature headers. The reply body is
 * read as a String and ignored, and only the HTTP status is returned to the caller. A 401 reply
 * becomes ApecUnauthorizedException, while an unreadable reply, any other client error or a
 * transport failure is logged and returns null.
 */
package com.quarirex.jobboard.rest.v1_0;

import android.util.Log;

import com.quarirex.jobboard.exception.ApecUnauthorizedException;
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

public class RestClientLogout extends RestClient {
	
	private static final String SERVICE_PATH = "user/logout";
	
	public RestClientLogout(String uid)
	{
		super(uid);
	}

    /**
     * 
     * @param token
     * @return Code de la réponse http
     * @throws HttpClientErrorException
     * @throws ApecUnauthorizedException
     */
    public HttpStatus logout(String token)
        throws HttpClientErrorException, ApecUnauthorizedException
    {
    	Log.i("RestClient", "logout");
    	ResponseEntity<String> result = null;
        try {            
            final String url = SERVICES_BASE_URL + SERVICE_PATH;
            
            // formatage de l'entête
            HttpHeaders headers = new HttpHeaders();
            // No Accept header is set here, unlike the login call, because the reply body is never
            // parsed into a model.
            headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
            
            headers.add("Accept-Encoding", "gzip");
            headers.add("device_id", deviceId);
			headers.add("device_type", DEVICE_TYPE);
			headers.add("timestamp", timeStamp);
			headers.add("signature", signature);
            // The session token travels as a request header, not in the form body.
            headers.add("token", token);

            // On crée la liste des paramètres de l'url
            MultiValueMap<String, String> urlparams = new LinkedMultiValueMap<String, String>();

            // on crée la request entité
            HttpEntity<?> requestEntity = new HttpEntity<Object>(urlparams, headers);
                        
            RestTemplate restTemplate = new RestTemplate();     
            
            restTemplate.getMessageConverters().add(new FormHttpMessageConverter());

            // Add the Jackson message converter   
            MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
            converter.getObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
            restTemplate.getMessageConverters().add(converter); 
            
            // The body is requested as a String only so the exchange can complete; nothing reads
            // it afterwards.
            result = restTemplate.exchange(url, HttpMethod.POST, requestEntity, String.class);
            
        } catch (HttpMessageNotReadableException e) {
            Log.e("HttpMessageNotReadableException", e.getMessage());
            e.printStackTrace();
            return null;
        } catch (HttpClientErrorException e) {
        	Log.e("HttpClientErrorException", e.getMessage());
        	// Only 401 is turned into ApecUnauthorizedException; any other 4xx falls through to
        	// null.
        	if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode()))
        		throw new ApecUnauthorizedException();
            e.printStackTrace();
            return null;
        } catch (RestClientException e) {
            Log.e("ClientProtocolException", e.getMessage());
            e.printStackTrace();
            return null;
        }
        // Only non-error statuses reach this point, because exchange throws on 4xx and 5xx with
        // its default error handler.
        Log.i("logout", result.getStatusCode().toString());
        return result.getStatusCode();
    }
}
