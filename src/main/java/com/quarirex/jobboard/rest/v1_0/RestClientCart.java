/*
 * Fetches the cart with an HTTP GET on the cart service and asks for JSON, sending the device and
 * signature headers from RestClient plus the caller's token. Jackson maps the reply body into a
 * GetCartResponse, which is returned as it is. A 401 becomes the custom unauthorized exception,
 * and every other failure returns null.
 */
package com.quarirex.jobboard.rest.v1_0;

import android.util.Log;

import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.rest.v1_0.model.GetCartResponse;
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
 * Classe qui permet de récupérer le panier
 * <p/>
 * <p/>
 * 
 */
public class RestClientCart extends RestClient {

    private static final String SERVICE_PATH = "cart";

    public RestClientCart(String deviceId) {
        super(deviceId);
    }

    /**
     * Appel du WS cart avec la méthode HTTP GET.
     * 
     * @return le panier, ou null en cas d'erreur
     * @throws HttpClientErrorException
     */
    public GetCartResponse getCart(String token) throws HttpClientErrorException, ApecUnauthorizedException {
        Log.d("getCartResponse", "getCart");
        ResponseEntity<GetCartResponse> response;
        try {
            String url = SERVICES_BASE_URL + SERVICE_PATH;
            HttpHeaders headers = new HttpHeaders();
            // Accept lists only JSON, so the server is asked for a body the Jackson converter can
            // read. The form content type is set even though this GET sends no body.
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
            // The converters are appended after the defaults. Jackson maps the JSON into
            // GetCartResponse, and ACCEPT_SINGLE_VALUE_AS_ARRAY lets a lone JSON value fill a
            // field typed as a collection, read as a one-element collection.
            template.getMessageConverters().add(jacksonHttpMessageConverter);

            // Execute the service cart
            response = template.exchange(url, HttpMethod.GET, requestEntity,
                    GetCartResponse.class);
        } catch (HttpMessageNotReadableException e) {
            // A body that cannot be mapped into GetCartResponse ends here and yields null.
            Log.e("HttpMessageNotReadableException", e.getMessage());
            return null;
        } catch (HttpClientErrorException e) {
            Log.e("HttpClientErrorException", e.getMessage());
            HttpStatus status = e.getStatusCode();
            // Only 401 becomes the custom exception. This catch must stay ahead of the
            // RestClientException catch, which is its parent type.
            if (HttpStatus.UNAUTHORIZED.equals(status)) {
                throw new ApecUnauthorizedException();
            } else {
                e.printStackTrace();
                return null;
            }
        } catch (RestClientException e) {
            Log.e("ClientProtocolException", e.getMessage());
            // Server errors and connection failures yield null, just like unreadable replies.
            return null;
        }
        // The body itself may be null if the server sent no content, so a null return does not
        // always mean an exception occurred.
        return response.getBody();
    }
}
