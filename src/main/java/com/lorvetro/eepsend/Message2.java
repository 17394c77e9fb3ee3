package com.lorvetro.eepsend;

import java.io.Serializable;

/**
 * One step of a message sequence, as SweepThread runs it: a pause (type -1, delay in ms), a jump
 * to the first step named target (type -2) or a telegram (type 0, ERP1 data sent as it is). The
 * name labels the step as a jump target. Steps files hold a Vector of these.
 */
public final class Message2 implements Serializable {

	private static final long serialVersionUID = 1L;

	int type;

	long delay;

	String target;

	String name;

	byte[] data;

	Message2(int type, String name, long delay, String target, byte[] data) {
		this.type = type;
		this.name = name;
		this.delay = delay;
		this.target = target;
		this.data = data;
	}
}
