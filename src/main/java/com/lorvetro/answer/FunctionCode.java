package com.lorvetro.answer;

/** A function code and name from the functions file. */
public final class FunctionCode {

	private final int code;
	private final String name;

	public FunctionCode(int code, String name) {
		this.code = code;
		this.name = name;
	}
}
