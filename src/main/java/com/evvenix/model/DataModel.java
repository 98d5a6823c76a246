package com.evvenix.model;

/**
 * A reply of the API: its code ("200" when it went well) and its data.
 */
public class DataModel<T> {

	private String code;
	private T data;

	public String getCode() {
		return code;
	}

	public T getData() {
		return data;
	}
}
