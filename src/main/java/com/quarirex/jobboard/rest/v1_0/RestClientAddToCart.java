/*
 * Adds a position to the cart with an HTTP PUT to cart/addPosition/, putting the account id both
 * at the end of the URL and in a form field. The device id, DEVICE_TYPE, the timestamp and
 * signature prepared by the RestClient constructor, and the caller's token all travel as headers.
 * The method returns the response status. A 401 becomes the custom unauthorized exception so
 * callers can tell it apart, and every other failure returns null.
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
 * Classe permettant d'ajouter une annonce au panier
 * <p/>
 * 
 */
public class RestClientAddToCart extends RestClient {

    private static final String SERVICE_PATH = "cart/addPosition/";

    public RestClientAddToCart(String deviceId) {
        super(deviceId);
    }

    /**
     * The URL is plain concatenation, so SERVICES_BASE_URL must end with a slash; for example,
     * base "…/" with id "123" gives "…/cart/addPosition/123".
     */
    public HttpStatus addToCart(String token, String accountid) throws HttpClientErrorException, ApecUnauthorizedException {
        Log.i("RestClient", "add to cart :" + accountid);
        ResponseEntity<String> result;
        try {
            String url = SERVICES_BASE_URL + SERVICE_PATH + accountid;

            HttpHeaders headers = new HttpHeaders();
            // The body is sent form-urlencoded, which the FormHttpMessageConverter added below can
            // write from the MultiValueMap.
            headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
            headers.add("Accept-Encoding", "gzip");
            headers.add("device_id", deviceId);
            headers.add("device_type", DEVICE_TYPE);
            headers.add("timestamp", timeStamp);
            headers.add("signature", signature);
            headers.add("token", token);
            MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
            form.add("accountId", accountid);
            HttpEntity<?> requestEntity = new HttpEntity<Object>(form, headers);
            // Initiate the rest template
            RestTemplate template = new RestTemplate();
            // Set the FormHttpMessage converter as message converter
            template.getMessageConverters().add(new FormHttpMessageConverter());
            //jackson converter json
            MappingJackson2HttpMessageConverter jacksonHttpJsonMessageConverter = new MappingJackson2HttpMessageConverter();
            //configuration des features du converter jacksonHttpMessageConverter
            jacksonHttpJsonMessageConverter.getObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
            // These converters are appended after the template's defaults, and RestTemplate tries
            // converters in list order. The Jackson converter is set to accept a single JSON value
            // where an array is expected.
            template.getMessageConverters().add(jacksonHttpJsonMessageConverter);
            // Execute the service addPosition
            result = template.exchange(url, HttpMethod.PUT, requestEntity,
                    String.class);
        } catch (HttpMessageNotReadableException e) {
            // The reply could not be read even though the PUT was already sent; the method logs
            // this and reports null.
            Log.e("HttpMessageNotReadableException", e.getMessage());
            return null;
        } catch (HttpClientErrorException e) {
            // This handler must stay before the RestClientException one: HttpClientErrorException
            // is its subclass, and Java rejects a catch that an earlier, broader one makes
            // unreachable.
            Log.e("HttpClientErrorException", e.getMessage());
            HttpStatus status = e.getStatusCode();
            // Only 401 leaves as an exception; other 4xx codes print their stack trace and map to
            // null.
            if (HttpStatus.UNAUTHORIZED.equals(status)) {
                throw new ApecUnauthorizedException();
            } else {
                e.printStackTrace();
                return null;
            }
        } catch (RestClientException e) {
            // Server errors (5xx) and connection failures are other RestClientException
            // subclasses; they end here and yield null.
            Log.e("ClientProtocolException", e.getMessage());
            return null;
        }

        // result is non-null here, because every catch either returns or throws. Any non-error
        // status, such as 200 or 204, is returned as it is.
        Log.d("add to cart result :", result.getStatusCode().toString());
        return result.getStatusCode();
    }

}
