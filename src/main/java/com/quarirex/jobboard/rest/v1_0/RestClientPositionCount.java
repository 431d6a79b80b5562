/*
 * Asks the position count service how many offers match a set of search criteria. getPositionCount
 * first builds a query string from the criteria with prepareGetParams and appends it to the
 * service URL. It then issues a GET whose keyword value is filled in by RestTemplate through the
 * {keyword} placeholder. The parsed CountPositionSearchResponse is returned only on a 200 reply. A
 * 401 reply becomes ApecUnauthorizedException, and every other failure is logged and yields null.
 */
package com.quarirex.jobboard.rest.v1_0;

import android.util.Log;

import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.rest.v1_0.model.CountPositionSearchResponse;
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

public class RestClientPositionCount extends RestClient {

	/**
	 * The query string from prepareGetParams is appended directly after this path.
	 */
	private static final String SERVICE_PATH = "position/countByCriteria";

	public RestClientPositionCount(String uid) {
		super(uid);
	}

	/**
	 * 
	 * @param keyword
	 * @param location
	 * @param jobcode
	 * @param nafcode
	 * @param contracttype
	 * @param minimumwage
	 * @param experience
	 * @param periodcode
	 * @return le nombre d'offres correspondant aux critères, null en cas d'erreur
	 * @throws HttpClientErrorException
	 * @throws ApecUnauthorizedException
	 */
	public CountPositionSearchResponse getPositionCount(Boolean localizable,
			String keyword, List<Long> location, List<Long> jobcode,
			List<Long> nafcode, Long contracttype, Integer minimumwage,
			Integer maximumwage, List<Long> experience, Long periodcode,
			String typeclient,Long contractDuration,Long positionStatus,
			List<Long> conventionTypes)
			throws HttpClientErrorException, ApecUnauthorizedException {

		Log.i("RestClientPositionCount", "getPositionCount");
		
		// récupération des paramètres au format string
		String getParams = prepareGetParams(localizable,keyword, 
						location, jobcode, nafcode, contracttype, 
						minimumwage, maximumwage, experience, periodcode,
						typeclient,contractDuration,positionStatus,conventionTypes);
		

		ResponseEntity<CountPositionSearchResponse> result = null;
		try {
			// getParams is either "" or starts with "?", so when no criteria are given the URL is
			// just the base plus the path.
			final String url = SERVICES_BASE_URL + SERVICE_PATH + getParams;

			// formatage de l'entête
			HttpHeaders headers = new HttpHeaders();
			// demande une réponse Json
			List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
			acceptableMediaTypes.add(MediaType.APPLICATION_JSON);
			headers.setAccept(acceptableMediaTypes);

			headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
			headers.add("Accept-Encoding", "gzip");
			headers.add("device_id", deviceId);
			headers.add("device_type", DEVICE_TYPE);
			headers.add("timestamp", timeStamp);
			headers.add("signature", signature);

			// on crée la request entité
			HttpEntity<?> requestEntity = new HttpEntity<Object>(headers);

			RestTemplate restTemplate = new RestTemplate();

			restTemplate.getMessageConverters().add(
					new StringHttpMessageConverter());

			// Add the Jackson message converter
			MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
			converter.getObjectMapper()
					.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
			restTemplate.getMessageConverters().add(converter);

			// The trailing keyword argument expands the {keyword} placeholder, encoded by
			// RestTemplate; when keyword is null the placeholder is absent and the extra variable
			// is unused.
			result = restTemplate.exchange(url, HttpMethod.GET,
					requestEntity, CountPositionSearchResponse.class, keyword);
			Log.i("result body ", String.valueOf(result.getBody()));
			Log.i("result staut ", result.getStatusCode().toString());
			Log.i("result string ", result.toString());

		} catch (HttpMessageNotReadableException e) {
			// None of these handlers returns, so after a logged error result stays null and the
			// check below returns null.
			Log.e("HttpMessageNotReadableException", e.getMessage());
			e.printStackTrace();
		} catch (HttpClientErrorException e) {
			Log.e("HttpClientErrorException", e.getMessage());
			if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode()))
				throw new ApecUnauthorizedException();
			e.printStackTrace();
		} catch (RestClientException e) {
			Log.e("ClientProtocolException", e.getMessage());
			e.printStackTrace();
		}
		// Only exactly 200 yields the body; any other non-error status, such as 204, also returns
		// null.
		if (result != null
				&& (result.getStatusCode() == HttpStatus.OK)) {
			return result.getBody();
		} else {
			return null;
		}
	}

	/**
	 * Builds the query string from the criteria. A null argument is left out, and a list adds one
	 * name=value pair per element, in list order. For example, keyword "dev", location [75, 92]
	 * and minimumwage 40000 give "?keyword={keyword}&location=75&location=92&minimumwage=40000",
	 * and exchange fills in the keyword encoded. With every argument null the result is "".
	 */
	private String prepareGetParams(Boolean localizable,
			String keyword, List<Long> location, List<Long> jobcode,
			List<Long> nafcode, Long contracttype, Integer minimumwage,
			Integer maximumwage, List<Long> experience, Long periodcode,
			String typeclient,Long contractDuration,Long positionStatus,
			List<Long> conventionTypes) {

		// Boolean.toString gives "true" or "false", so the pair is "localizable=true" or
		// "localizable=false".
		String localizableParam = (localizable == null) ? null : "localizable="
				+ localizable.toString();

		// The raw keyword is not inserted here, so it is never concatenated unencoded into the
		// URL; exchange substitutes it into the placeholder.
		String keywordParam = (keyword == null) ? null : "keyword={keyword}";

		String locationParam = null;
		// An empty list builds "", which the final loop drops like null. Elements must be non-null
		// because each is converted with toString.
		if (location != null) {
			StringBuffer buff = new StringBuffer();
			for (Long loc : location) {
				if (buff.length() > 0)
					buff.append("&");
				buff.append("location=" + loc.toString());
			}
			locationParam = buff.toString();
		}

		String jobcodeParam = null;
		if (jobcode != null) {
			StringBuffer buff = new StringBuffer();
			for (Long job : jobcode) {
				if (buff.length() > 0)
					buff.append("&");
				buff.append("jobcode=" + job.toString());
			}
			jobcodeParam = buff.toString();
		}

		String nafcodeParam = null;
		if (nafcode != null) {
			StringBuffer buff = new StringBuffer();
			for (Long naf : nafcode) {
				if (buff.length() > 0)
					buff.append("&");
				buff.append("nafcode=" + naf.toString());
			}
			nafcodeParam = buff.toString();
		}

		String contracttypeParam = (contracttype == null) ? null
				: "contracttype=" + contracttype.toString();

		String minimumwageParam = (minimumwage == null) ? null : "minimumwage="
				+ minimumwage.toString();

		String maximumwageParam = (maximumwage == null) ? null : "maximumwage="
				+ maximumwage.toString();

		String experienceParam = null;
		if (experience != null) {
			StringBuffer buff = new StringBuffer();
			for (Long exp : experience) {
				if (buff.length() > 0)
					buff.append("&");
				buff.append("experience=" + exp.toString());
			}
			experienceParam = buff.toString();
		}

		String periodcodeParam = (periodcode == null) ? null : "periodcode="
				+ periodcode.toString();
		
		// The value is appended verbatim with no "name=" prefix, so the caller must pass the
		// complete pair text.
		String typeclientParam = (typeclient == null) ? null : typeclient;
		
		String contractDurationParam = (contractDuration == null) ? null : 
			"contractDuration=" + contractDuration.toString();
		
		String positionStatusParam = (positionStatus == null) ? null : 
			"positionStatus=" + positionStatus.toString();
		
		String conventionTypesParam = null;
		if (conventionTypes != null) {
			StringBuffer buff = new StringBuffer();
			for (Long conv : conventionTypes) {
				if (buff.length() > 0)
					buff.append("&");
				buff.append("conventionTypes=" + conv.toString());
			}
			conventionTypesParam = buff.toString();
		}
		
		
		// This fixed order decides the order of pairs in the URL.
		List<String> paramList = Arrays.asList(localizableParam, keywordParam,
				locationParam, jobcodeParam, nafcodeParam, contracttypeParam,
				minimumwageParam, maximumwageParam, experienceParam,
				periodcodeParam, typeclientParam, contractDurationParam, 
				positionStatusParam,conventionTypesParam);

		StringBuffer paramString = new StringBuffer();

		for (String param : paramList) {
			// Skips both null criteria and empty lists, so neither leaves a stray "&" or "?".
			if (param == null || param.isEmpty())
				continue;
			if (paramString.length() > 0) {
				paramString.append("&").append((param));
			} else {
				// The first kept pair gets "?" and each later one "&"; for example, localizable
				// true followed by contracttype 3 gives "?localizable=true&contracttype=3".
				paramString.append("?").append(param);
			}

		}
		return paramString.toString();
	}
}
