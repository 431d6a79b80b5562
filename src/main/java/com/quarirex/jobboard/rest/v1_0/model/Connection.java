package com.quarirex.jobboard.rest.v1_0.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

/**
 * Session returned by user/login. toString gives the JSON that is stored in the preferences and
 * read back with a plain ObjectMapper, so every property written here can be read back.
 */
public class Connection {

	private String token;

	private String signature;

	private String timestamp;

	/**
	 * Last day of the session, written yyyy-MM-ddZ (for example 2014-03-12+0100).
	 */
	private String validity;

	private User user;

	public String getToken() {
		return token;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getValidity() {
		return validity;
	}

	public User getUser() {
		return user;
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

	public Connection() {

	}
}
