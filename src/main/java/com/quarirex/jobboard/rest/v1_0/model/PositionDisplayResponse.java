/*
 * Holds the position/{id} answer as Jackson reads it; toString prints it back as indented JSON.
 */
package com.quarirex.jobboard.rest.v1_0.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

/**
 * Answer of position/{id}: one offer with its detail, {"position": {...}}.
 */
public class PositionDisplayResponse {

	private Position position;

	public Position getPosition() {
		return position;
	}

	@Override
	public String toString() {
		ObjectMapper mapper = new ObjectMapper();
		ObjectWriter ow = mapper.writer().withDefaultPrettyPrinter();
		String json = null;
		try {
			// The offer is printed through Position's own getters and nested parts; null is
			// returned if Jackson throws.
			json = ow.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return json;
	}
}
