/*
 * Unsubscribes by POSTing to channel/unsubscribe a form whose only field is the fixed CHANNEL
 * value, with the device, timestamp, signature and token headers inherited from RestClient. Unlike
 * the subscribe client, the caller does not choose the channel and no registration id is sent. The
 * reply is read as a String and discarded, and the method returns only the status code. It returns
 * null on failure and throws the custom unauthorized exception on 401.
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

/**
 * Classe qui permet de se désabonner d'un channel
 * <p>
 * 
 */
public class RestClientChannelUnsubscribe extends RestClient {

    private static final String SERVICE_PATH = "channel/unsubscribe";
    /**
     * Sent as the channel form field on every call, so changing it changes the channel that every
     * unsubscribe targets.
     */
    private static final String CHANNEL = "29";

    public RestClientChannelUnsubscribe(String deviceId) {
        super(deviceId);
    }

    /**
     * The caller supplies only the header token; the body is always channel=29.
     */
    public HttpStatus unsubscribe(String token) throws HttpClientErrorException, ApecUnauthorizedException {
        Log.i("RestClient", "channel unsubscribe");
        ResponseEntity<String> result;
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
            MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
            form.add("channel", CHANNEL);
            // FormHttpMessageConverter writes this form body as application/x-www-form-urlencoded.
            HttpEntity<?> requestEntity = new HttpEntity<Object>(form,
                    headers);
            // Initiate the rest template
            RestTemplate template = new RestTemplate();
            // Set the FormHttpMessage converter as message converter
            template.getMessageConverters().add(new FormHttpMessageConverter());
            //jackson converter json
            MappingJackson2HttpMessageConverter jacksonHttpJsonMessageConverter = new MappingJackson2HttpMessageConverter();
            //configuration des features du converter jacksonHttpMessageConverter
            jacksonHttpJsonMessageConverter.getObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
            // The reply is typed String, and the template uses the first converter in its list
            // that can read String, so Jackson is tried only after the defaults.
            template.getMessageConverters().add(jacksonHttpJsonMessageConverter);
            // Execute the service unsubscribe
            result = template.exchange(url, HttpMethod.POST, requestEntity,
                    String.class);
        } catch (HttpMessageNotReadableException e) {
            // The POST was already sent when the reply proved unreadable; the method still returns
            // null.
            Log.e("HttpMessageNotReadableException", e.getMessage());
            e.printStackTrace();
            return null;
        } catch (HttpClientErrorException e) {
            Log.e("HttpClientErrorException", e.getMessage());
            HttpStatus status = e.getStatusCode();
            // 401 becomes the custom exception, while other client errors print their stack trace
            // and return null. This catch precedes the RestClientException catch because it
            // handles a subclass.
            if (HttpStatus.UNAUTHORIZED.equals(status)) {
                throw new ApecUnauthorizedException();
            } else {
                e.printStackTrace();
                return null;
            }
        } catch (RestClientException e) {
            // Server errors and connection failures end here and yield null.
            Log.e("ClientProtocolException", e.getMessage());
            e.printStackTrace();
            return null;
        }

        // result is set whenever this line runs, since every catch returns or throws.
        Log.i("unsubscribe", result.getStatusCode().toString());
        return result.getStatusCode();
    }
}
