/*
 * Header names for a signed request, each constant holding the lowercase key that SignatureGen
 * uses in its header map.
 */
package com.quarirex.jobboard.service.signature;

public enum HeaderParamEnum {
	SIGNATURE("signature"), TOKEN("token"), TIMESTAMP("timestamp"), DEVICE_ID("device_id"), DEVICE_TYPE("device_type");

	private HeaderParamEnum(String headerParamName) {
		this.headerParamName = headerParamName;
	}

	private String headerParamName = null;

	public String getHeaderParamName() {
		return headerParamName;
	}

}
