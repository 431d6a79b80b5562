/*
 * Holds the user/login answer; toString prints it as indented JSON, session included.
 */
package com.quarirex.jobboard.rest.v1_0.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

/**
 * Answer of user/login: {"connection": {...}}.
 */
public class ResponseLogin {

	private Connection connection;

	public Connection getConnection() {
		return connection;
	}

	@Override
	public String toString() {
		ObjectMapper mapper = new ObjectMapper();
		ObjectWriter ow = mapper.writer().withDefaultPrettyPrinter();
		String json = null;
		try {
			// Connection is written through its getters as a nested object; if Jackson throws,
			// null is returned.
			json = ow.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return json;
	}
}
