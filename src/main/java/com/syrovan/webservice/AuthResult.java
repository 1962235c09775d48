/*
 * Login result: a numeric code and its description, read and written through getters and setters.
 */
package com.syrovan.webservice;

/**
 * 登录结果
 */
public final class AuthResult {
	private int code;
	private String description;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
