/*
 * Fetches one page of the positions attached to a given profile and returns the parsed
 * ProfileDisplayResponse. It returns null on any failure other than HTTP 401, which raises
 * ApecUnauthorizedException. The request is a GET whose path holds the profile number, start index
 * and page size. It is signed with deviceId, timeStamp and signature from RestClient plus the
 * caller's token.
 */
package com.quarirex.jobboard.rest.v1_0;

import android.util.Log;

import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.rest.v1_0.model.ProfileDisplayResponse;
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

public class RestClientProfileListFull extends RestClient {

    private static final String SERVICE_PATH = "profile/";
    /**
     * Joined after the profile number, so the path reads
     * profile/{numProfile}/positions/{startIndex}/{pageSize}.
     */
    private static final String SERVICE_PATH_2 = "positions/";


    public RestClientProfileListFull (String UID)
    {
        super(UID);
    }

    public ProfileDisplayResponse getOfferPage(
            String token,
            Long numProfile,
            Integer startIndex,
            Integer pageSize
    ) throws HttpClientErrorException, ApecUnauthorizedException
    {
        Log.i("RestClientPositionSearchByCriteria", "PositionSearchResponse");

        // TODO gestion des bads request etc

        // appel WS

        ResponseEntity<ProfileDisplayResponse> resp = null;
        try
        {

            // Example: numProfile 12, startIndex 0 and pageSize 20 give base +
            // profile/12/positions/0/20. A null argument would be concatenated as the text null,
            // so all three must be set.
            String url = SERVICES_BASE_URL + SERVICE_PATH + numProfile + "/" + SERVICE_PATH_2 + startIndex + "/" + pageSize;
            Log.i("request", url);

            final HttpHeaders requestHeaders = new HttpHeaders();

            List<MediaType> acceptableMediaTypes = new ArrayList<>();
            acceptableMediaTypes.add(MediaType.APPLICATION_JSON);
            requestHeaders.setAccept(acceptableMediaTypes);
            requestHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
            requestHeaders.add("Accept-Encoding", "gzip");
            requestHeaders.add("device_id", deviceId);
            requestHeaders.add("device_type", DEVICE_TYPE);
            requestHeaders.add("timestamp", timeStamp);
            requestHeaders.add("signature", signature);
            // Only the token comes from the caller; the other signing values are the RestClient
            // fields as they stand at the time of the call.
            requestHeaders.add("token", token);

            HttpEntity<?> requestEntity = new HttpEntity<>(requestHeaders);

            RestTemplate restTemplate = new RestTemplate();
            restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
            MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
            converter.getObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
            restTemplate.getMessageConverters().add(converter);

            // No URI variables are passed, so the URL is used exactly as built.
            resp = restTemplate.exchange(url, HttpMethod.GET, requestEntity, ProfileDisplayResponse.class);

        } catch(HttpMessageNotReadableException e) {
            Log.e("HttpMessageNotReadableException", e.getMessage()); // exception de parsing ?
            // Unlike RestClientProfileList, these catches do not return; they leave resp null and
            // fall through to the null check at the end.
            e.printStackTrace();
        } catch(HttpClientErrorException e) {
            Log.e("HttpClientErrorException", e.getMessage());
            if(HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
                // Only a 401 reaches the caller as an exception; other 4xx statuses end in a null
                // result.
                throw new ApecUnauthorizedException();
            }else{
                e.printStackTrace();
            }
        } catch(RestClientException e) {
            Log.e("ClientProtocolException", e.getMessage());
            e.printStackTrace();
        }

        // Null means the request failed; a successful response with no body also yields null.
        if(resp == null) return null;
        else return resp.getBody();
    }


}
