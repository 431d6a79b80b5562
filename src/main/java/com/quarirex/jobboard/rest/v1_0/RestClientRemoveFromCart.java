/*
 * Removes one entry from the cart by sending a DELETE to cart/removePosition/ followed by
 * accountId, with accountId also sent as a form-encoded body, and returns the HTTP status of the
 * reply. The stock Apache DELETE request cannot carry a body, so RemoveFromCart installs a request
 * factory that builds HttpEntityEnclosingDeleteRequest for DELETE calls. A 401 raises
 * ApecUnauthorizedException, and other failures return null.
 */
package com.quarirex.jobboard.rest.v1_0;

import android.util.Log;

import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.fasterxml.jackson.databind.DeserializationFeature;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class RestClientRemoveFromCart extends RestClient {

    private static final String SERVICE_PATH = "cart/removePosition/";

    public RestClientRemoveFromCart( String UID) {
        super(UID);
    }

    public HttpStatus RemoveFromCart(String token, String accountId) throws HttpClientErrorException, ApecUnauthorizedException {



        Log.i("RestClient", "remove from cart :" + accountId);
        //GESTION D'ERREURS "CLASSIQUES" & REQUETE HTTPS
        ResponseEntity<String> resp = null;
        try {
            String url = SERVICES_BASE_URL + SERVICE_PATH + accountId;

            //HEADER
            final HttpHeaders requestHeaders = new HttpHeaders();
            // Matches the FormHttpMessageConverter added below, which writes the MultiValueMap
            // body as name=value pairs.
            requestHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
            requestHeaders.add("Accept-Encoding", "gzip");

            requestHeaders.add("device_id", deviceId);
            requestHeaders.add("device_type", DEVICE_TYPE);
            requestHeaders.add("timestamp", timeStamp);
            requestHeaders.add("signature", signature);
            requestHeaders.add("token", token);

            MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            map.add("accountId", accountId); //add accountId param

            // The form is sent as the body of the DELETE request
            HttpEntity<?> requestEntity = new HttpEntity<Object>(map, requestHeaders);
            RestTemplate restTemplate = new RestTemplate();
            // DELETE requests are built with an entity-enclosing request so that a body can be attached
            restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory() {
                @Override protected HttpUriRequest createHttpRequest(HttpMethod httpMethod, URI uri) {
                    if (HttpMethod.DELETE == httpMethod) {
                        return new HttpEntityEnclosingDeleteRequest(uri);
                    }
                    // Any method other than DELETE keeps the factory's default request type.
                    return super.createHttpRequest(httpMethod, uri);
                }
            });

            // Needed to write the MultiValueMap body; the Jackson converter is added too, although
            // the reply is read as a String.
            restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
            MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
            converter.getObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
            restTemplate.getMessageConverters().add(converter);

            // The reply body is read as a String and not used, and only the status is kept. With
            // RestTemplate's default error handling a 4xx or 5xx throws, so any returned status
            // lies outside those ranges.
            resp = restTemplate.exchange(url, HttpMethod.DELETE, requestEntity, String.class);

        } catch (HttpMessageNotReadableException e) {
            Log.e("HttpMessageNotReadableException", e.getMessage()); // exception de parsing ?
            // Unlike the other clients, failures here are logged without a stack trace and return
            // null.
            return null;
        } catch (HttpClientErrorException e) {
            Log.e("HttpClientErrorException", e.getMessage());
            if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
                // Only a 401 is passed on as an exception; this catch precedes RestClientException
                // because HttpClientErrorException is a subclass of it.
                throw new ApecUnauthorizedException();
            } else {
                return null;
            }
        } catch (RestClientException e) {
            Log.e("ClientProtocolException", e.getMessage());
            return null;
        }
        Log.d("remove from cart result :", resp.getStatusCode().toString());
        // Callers get the status of a completed exchange, or null from one of the catches above.
        return resp.getStatusCode();
    }

    /**
     * A request that reports DELETE as its method but, by extending the entity-enclosing base, can
     * carry a body.
     */
    public static class HttpEntityEnclosingDeleteRequest extends HttpEntityEnclosingRequestBase {

        /**
         * Only sets the target URI; the form body is attached later, when the request is executed.
         */
        public HttpEntityEnclosingDeleteRequest(final URI uri) {
            super();
            setURI(uri);
        }

        @Override
        public String getMethod() { return "DELETE"; }
    }

}
