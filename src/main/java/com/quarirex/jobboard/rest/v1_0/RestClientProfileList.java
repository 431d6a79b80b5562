/*
 * Fetches the profile list with a GET and returns the parsed ProfileListResponse, or null when the
 * request fails with anything but an HTTP 401, which becomes ApecUnauthorizedException. Unlike the
 * clients that sign with RestClient fields, getProfileList takes the device id, token, signature
 * and timestamp as arguments and sends those values in the headers.
 */
package com.quarirex.jobboard.rest.v1_0;

import android.util.Log;

import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.rest.v1_0.model.ProfileListResponse;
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

public class RestClientProfileList extends RestClient {

    /**
     * The query string is part of the constant, so the URL gets no further parameters and always
     * asks with nboffres=2.
     */
    private static final String SERVICE_PATH = "profile/list?nboffres=2";

    public RestClientProfileList( String UID)
    {
        super(UID);
    }

    /**
     * getProfileList
     * --------------------
     * Récupérer la liste des profils.
     * L'API renvoie null en cas d'échec, ou bien une liste de profils.
     */
    public ProfileListResponse getProfileList(String UID, String token, String signature, String timeStamp) throws HttpClientErrorException, ApecUnauthorizedException
    {
        Log.d("Alertes Offers", "getProfileList");
        //GESTION D'ERREURS "CLASSIQUES" & REQUETE HTTPS
        ResponseEntity<ProfileListResponse> resp = null;
        try
        {
            String url = SERVICES_BASE_URL + SERVICE_PATH;

            //HEADER
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.APPLICATION_JSON);
            requestHeaders.setAccept(acceptableMediaTypes);
            requestHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
            requestHeaders.add("Accept-Encoding", "gzip");

            // These headers use the method's own arguments. The signature and timeStamp parameters
            // shadow the same-named RestClient fields that the other clients send, and device_id
            // comes from the UID argument.
            requestHeaders.add("device_id", UID);
            requestHeaders.add("device_type", DEVICE_TYPE);
            requestHeaders.add("timestamp", timeStamp);
            requestHeaders.add("signature", signature);
            requestHeaders.add("token", token);

            HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
            RestTemplate restTemplate = new RestTemplate();
            restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
            MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
            // Lets a single JSON value be read as a one-element list where the model expects a
            // collection.
            converter.getObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
            restTemplate.getMessageConverters().add(converter);

            resp = restTemplate.exchange(url, HttpMethod.GET, requestEntity, ProfileListResponse.class);
        } catch(HttpMessageNotReadableException e) {
            Log.e("HttpMessageNotReadableException", e.getMessage()); // exception de parsing ?
            e.printStackTrace();
            return null;
        } catch(HttpClientErrorException e) {
            Log.e("HttpClientErrorException", e.getMessage());
            if(HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
                // A 401 is the only status passed to the caller; other client errors give null.
                // This catch must precede RestClientException, of which HttpClientErrorException
                // is a subclass.
                throw new ApecUnauthorizedException();
            }else{
                e.printStackTrace();
                return null;
            }
        } catch(RestClientException e) {
            Log.e("ClientProtocolException", e.getMessage());
            e.printStackTrace();
            return null;
        }

        // Reached only after exchange returned, because every catch either returns null or throws;
        // the body itself may still be null.
        return resp.getBody();
    }
}
