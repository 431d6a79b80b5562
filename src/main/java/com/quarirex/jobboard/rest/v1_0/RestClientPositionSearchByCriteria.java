/*
 * Queries the position search service for one page of offers and returns the parsed
 * PositionSearchResponse, or null when the call fails for any reason other than an HTTP 401.
 * getOfferPage first hands every filter to prepareGetParams, which turns the non-null ones into a
 * query string. It then appends that string to a path made of the base URL, the service path, the
 * start page and the page size. The signing headers come from RestClient fields rather than from
 * arguments, so they must already hold their values when a call is made. A 401 becomes
 * ApecUnauthorizedException, and other failures are logged and swallowed.
 */
package com.quarirex.jobboard.rest.v1_0;

import android.util.Log;

import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.rest.v1_0.model.PositionSearchResponse;
import com.fasterxml.jackson.databind.DeserializationFeature;

import java.util.ArrayList;
import java.util.Arrays;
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

public class RestClientPositionSearchByCriteria extends RestClient {

    /**
     * Ends in a slash because the start page follows directly; with startPage 0 and maxResults 20
     * the path becomes position/searchByCriteria/0/20.
     */
    private static final String SERVICE_PATH = "position/searchByCriteria/";


    public RestClientPositionSearchByCriteria(String uid)
    {
        super(uid);
    }

    // appel API services
    public PositionSearchResponse getOfferPage(
            Integer startPage,
            Integer maxResults,
            String accountId,
            Boolean localizable,
            String keyword,
            List<Long> location,
            List<Long> jobcode,
            List<Long> nafcode,
            Long contracttype,
            Integer minimumwage,
            Integer maximumwage,
            List<Long> experience,
            Long periodcode,
            String latitude,
            String longitude,
            List<String> sort,
            Boolean activatefiltering,
            Boolean activatehighlighting,
            String typeclient,
            Long contractDuration,
            Long positionStatus,
            List<Long> conventionTypes
    ) throws HttpClientErrorException, ApecUnauthorizedException
    {
        // The query string is built before the try, so a failure while building it, such as a null
        // element in one of the lists, propagates to the caller instead of being logged as a
        // request failure.
        Log.i("RestClientPositionSearchByCriteria", "PositionSearchResponse");

        // TODO gestion des bads request etc

        // appel WS
        String getParams = prepareGetParams(
                accountId,
                localizable,
                keyword,
                location,
                jobcode,
                nafcode,
                contracttype,
                minimumwage,
                maximumwage,
                experience,
                periodcode,
                latitude,
                longitude,
                sort,
                activatefiltering,
                activatehighlighting,
                typeclient,
                contractDuration,
                positionStatus,
                conventionTypes);

        // Stays null if any of the caught exceptions occurs, which is what the null check after
        // the try relies on.
        ResponseEntity<PositionSearchResponse> resp = null;
        try
        {

            // Example: startPage 0, maxResults 20, keyword "dev" and location [75, 92] give base +
            // position/searchByCriteria/0/20?keyword={keyword}&location=75&location=92. A null
            // startPage or maxResults would be written as the text null.
            String url = SERVICES_BASE_URL + SERVICE_PATH + startPage + "/" + maxResults + getParams;
            Log.i("request", url);

            final HttpHeaders requestHeaders = new HttpHeaders();

            List<MediaType> acceptableMediaTypes = new ArrayList<>();
            acceptableMediaTypes.add(MediaType.APPLICATION_JSON);
            requestHeaders.setAccept(acceptableMediaTypes);
            requestHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
            requestHeaders.add("Accept-Encoding", "gzip");

            // deviceId, timeStamp and signature are not parameters of this method; they are read
            // from RestClient state, so their values at call time are what the server receives.
            requestHeaders.add("device_id", deviceId);
            requestHeaders.add("device_type", DEVICE_TYPE);
            requestHeaders.add("timestamp", timeStamp);
            requestHeaders.add("signature", signature);

            HttpEntity<?> requestEntity = new HttpEntity<>(requestHeaders);

            // A fresh RestTemplate is built for each call, and the two converters are appended
            // after its defaults, so a default converter that can read the response type is tried
            // before them.
            RestTemplate restTemplate = new RestTemplate();
            restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
            MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
            // Lets Jackson read a single JSON value as a one-element list where the response model
            // expects a collection.
            converter.getObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
            restTemplate.getMessageConverters().add(converter);

            // The trailing keyword argument fills the {keyword} placeholder that prepareGetParams
            // put into the URL, so the keyword text itself is never concatenated into the string.
            resp = restTemplate.exchange(url, HttpMethod.GET, requestEntity, PositionSearchResponse.class, keyword);

        } catch(HttpMessageNotReadableException e) {
            // A body that cannot be parsed leaves resp null, so the method returns null rather
            // than throwing.
            Log.e("HttpMessageNotReadableException", e.getMessage()); // exception de parsing ?
            e.printStackTrace();
        } catch(HttpClientErrorException e) {
            Log.e("HttpClientErrorException", e.getMessage());
            // Only a 401 is escalated to the caller; other 4xx statuses are logged and end in a
            // null result. This catch must come before RestClientException because
            // HttpClientErrorException is a subclass of it.
            if(HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
                throw new ApecUnauthorizedException();
            }else{
                e.printStackTrace();
            }
        } catch(RestClientException e) {
            // Catches the remaining Spring client failures, such as 5xx responses or I/O errors,
            // and also leaves resp null.
            Log.e("ClientProtocolException", e.getMessage());
            e.printStackTrace();
        }

        // Null means the request failed; a successful response with an empty body also yields null
        // from getBody.
        if(resp == null) return null;
        else return resp.getBody();
    }

    /**
     * Builds the query string. Each non-null scalar becomes name=value, and each list becomes one
     * name=value per element; the keyword goes as the {keyword} variable, which exchange fills in
     * encoded. When every argument is null or an empty list, it returns "", so the
     * URL gets no '?'.
     */
    private String prepareGetParams(
            String accountId,
            Boolean localizable,
            String keyword,
            List<Long> location,
            List<Long> jobcode,
            List<Long> nafcode,
            Long contracttype,
            Integer minimumwage,
            Integer maximumwage,
            List<Long> experience,
            Long periodcode,
            String latitude,
            String longitude,
            List<String> sort,
            Boolean activatefiltering,
            Boolean activatehighlighting,
            String typeclient,
            Long contractDuration,
            Long positionStatus,
            List<Long> conventionTypes
    ){

        // Each fragment is either null, meaning the filter is omitted, or name=value text without
        // a leading separator.
        String accountIdParam;
        String localizableParam;
        String keywordParam;
        String locationParam;
        String jobcodeParam;
        String nafcodeParam;
        String contracttypeParam;
        String minimumwageParam;
        String maximumwageParam;
        String experienceParam;
        String periodcodeParam;
        String latitudeParam;
        String longitudeParam;
        String sortParam;
        String activatefilteringParam;
        String activatehighlightingParam;
        String typeclientParam;
        String contractDurationParam;
        String positionStatusParam;
        String conventionTypesParam;

        if(accountId == null) accountIdParam = null; else accountIdParam = "accountId=" + accountId;
        if(localizable == null) localizableParam = null; else localizableParam = "localizable=" + localizable.toString();
        if(keyword == null) keywordParam = null; else keywordParam = "keyword={keyword}";

        // Each list becomes repeated name=value pairs, so [75, 92] gives location=75&location=92.
        // An empty list gives an empty string, which the join loop drops. An element must not be
        // null, because toString is called on it.
        if(location == null) locationParam = null;
        else{
            StringBuffer sb = new StringBuffer();
            for(Long t : location){
                if(sb.length()>0) sb.append("&");
                sb.append("location="+t.toString());
            }
            locationParam = sb.toString();
        }

        if(jobcode == null) jobcodeParam = null;
        else{
            StringBuffer sb = new StringBuffer();
            for(Long t : jobcode){
                if(sb.length()>0) sb.append("&");
                sb.append("jobcode="+t.toString());
            }
            jobcodeParam = sb.toString();
        }

        if(nafcode == null) nafcodeParam = null;
        else{
            StringBuffer sb = new StringBuffer();
            for(Long t : nafcode){
                if(sb.length()>0) sb.append("&");
                sb.append("nafcode="+t.toString());
            }
            nafcodeParam = sb.toString();
        }

        if(contracttype == null) contracttypeParam = null;
        else{
            contracttypeParam = "contracttype="+contracttype.toString();
        }

        if(minimumwage == null) minimumwageParam = null;
        else{
            minimumwageParam = "minimumwage="+minimumwage.toString();
        }

        if(maximumwage == null) maximumwageParam = null;
        else{
            maximumwageParam = "maximumwage="+maximumwage.toString();
        }

        if(experience == null) experienceParam = null;
        else {
            StringBuffer sb = new StringBuffer();
            for(Long t : experience){
                if(sb.length()>0) sb.append("&");
                sb.append("experience="+t.toString());
            }
            experienceParam = sb.toString();
        }

        if(periodcode == null) periodcodeParam = null;
        else{
            periodcodeParam = "periodcode="+periodcode.toString();
        }

        if(latitude == null) latitudeParam = null; else latitudeParam = "latitude=" + latitude;
        if(longitude == null) longitudeParam = null; else longitudeParam = "longitude=" + longitude;

        if(sort == null) sortParam = null;
        else {
            StringBuffer sb = new StringBuffer();

            for(String t : sort){
                if(sb.length()>0) sb.append("&");
                sb.append("sort="+t);
            }
            sortParam = sb.toString();
        }

        if(activatefiltering == null) activatefilteringParam = null;
        else{
            activatefilteringParam = "activatefiltering="+activatefiltering.toString();
        }

        if(activatehighlighting == null) activatehighlightingParam = null;
        else{
            activatehighlightingParam = "activatehighlighting="+activatehighlighting.toString();
        }

        if(typeclient == null) typeclientParam = null;
        else{
            // Unlike the other filters, typeclient is used whole with no name= prefix, so the
            // caller's string must already be a complete query fragment.
            typeclientParam = typeclient;
        }

        if(contractDuration == null) contractDurationParam = null;
        else{
            contractDurationParam = "contractDuration="+contractDuration.toString();
        }

        if(positionStatus == null) positionStatusParam = null;
        else{
            positionStatusParam = "positionStatus="+positionStatus.toString();
        }

        if(conventionTypes == null) conventionTypesParam = null;
        else {
            StringBuffer sb = new StringBuffer();
            for(Long t : conventionTypes){
                if(sb.length()>0) sb.append("&");
                sb.append("conventionTypes="+t.toString());
            }
            conventionTypesParam = sb.toString();
        }

        // The order of this list fixes the order of the parameters in the URL; Arrays.asList
        // accepts the null entries, and the loop below skips them.
        List<String> paramList = Arrays.asList(accountIdParam,localizableParam,keywordParam,locationParam,jobcodeParam,nafcodeParam,contracttypeParam,minimumwageParam,maximumwageParam,experienceParam,periodcodeParam,latitudeParam,longitudeParam,sortParam,activatefilteringParam,activatehighlightingParam,typeclientParam,contractDurationParam,positionStatusParam,conventionTypesParam);

        // first non-empty parameter opens the query string, the others are joined with '&'
        StringBuffer paramString = new StringBuffer();
        // Example: if only keyword and maximumwage 3000 are set, the result is
        // ?keyword={keyword}&maximumwage=3000.
        for(String param : paramList){
            if(param != null && !param.isEmpty()){
                if(paramString.length() > 0)
                    paramString.append("&").append(param);
                else
                    paramString.append("?").append(param);
            }
        }

        // The result is either empty or starts with '?', so the caller can append it straight
        // after the page size.
        return paramString.toString();
    }
}
