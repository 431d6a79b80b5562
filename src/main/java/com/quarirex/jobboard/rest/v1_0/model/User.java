package com.quarirex.jobboard.rest.v1_0.model;

/**
 * The logged-in user carried by a Connection.
 */
public class User {

	private String name;

	private TypeClientEnum typeClient;

	public String getName() {
		return name;
	}

	public TypeClientEnum getTypeClient() {
		return typeClient;
	}

	public User() {

	}
}
