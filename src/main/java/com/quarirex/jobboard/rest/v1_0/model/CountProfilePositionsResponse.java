package com.quarirex.jobboard.rest.v1_0.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

/**
 * Number of new offers in the user's alert profiles: {"count": "3"}. The count is a string that callers parse with Integer.parseInt.
 */
public class CountProfilePositionsResponse {

	private String count;

	public String getCount() {
		return count;
	}

	@Override
	public String toString() {
		ObjectMapper mapper = new ObjectMapper();
		ObjectWriter ow = mapper.writer().withDefaultPrettyPrinter();
		String json = null;
		try {
			json = ow.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return json;
	}
}
