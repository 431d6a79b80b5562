/*
 * Holds the cart answer as Jackson reads it; toString writes the whole object back as indented
 * JSON.
 */
package com.quarirex.jobboard.rest.v1_0.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

/**
 * Answer of cart: the user's saved offers, {"cart": {"open": [...], "closed": [...]}}.
 */
public class GetCartResponse {

	private Cart cart;

	public Cart getCart() {
		return cart;
	}

	@Override
	public String toString() {
		ObjectMapper mapper = new ObjectMapper();
		ObjectWriter ow = mapper.writer().withDefaultPrettyPrinter();
		String json = null;
		try {
			// Serialises through the getters, so the cart and its lists come out as nested JSON;
			// if Jackson throws, the trace is printed and null is returned.
			json = ow.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return json;
	}
}
