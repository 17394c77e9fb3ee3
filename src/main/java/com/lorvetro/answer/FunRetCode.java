package com.lorvetro.answer;

/** A function return code and name from the return codes file. */
public final class FunRetCode {

	private final int code;
	private final String name;

	public FunRetCode(int code, String name) {
		this.code = code;
		this.name = name;
	}
}
