/*
 * An immutable record, apart from the args array itself, of one failure: a return code, a message
 * tag and the arguments that fill the tag's message.
 */
package com.dalritra.devicemgt.exceptions;

/**
 * What a SanModelException reports: the array's return code (0 when none was given), the message
 * tag and the arguments of its message.
 */
public class MsgInfo {

	private final long code;
	private final EnumeratedMsgTag tag;
	private final Object[] args;

	public MsgInfo(EnumeratedMsgTag tag, Object... args) {
		// A tag alone gets code 0.
		this(0L, tag, args);
	}

	public MsgInfo(long code, EnumeratedMsgTag tag, Object... args) {
		this.code = code;
		this.tag = tag;
		// A null passed as the whole varargs array becomes an empty array, so getArgs never
		// returns null.
		this.args = args == null ? new Object[0] : args;
	}

	public long getCode() {
		return code;
	}

	public EnumeratedMsgTag getTag() {
		return tag;
	}

	public Object[] getArgs() {
		return args;
	}
}
