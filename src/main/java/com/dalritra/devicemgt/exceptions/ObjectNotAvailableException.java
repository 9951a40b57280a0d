/*
 * Lets a caller tell a missing or not-yet-present object apart from other SanModelExceptions.
 */
package com.dalritra.devicemgt.exceptions;

/**
 * An object the call needs is not (yet) on the array.
 */
public class ObjectNotAvailableException extends SanModelException {

	private static final long serialVersionUID = 1L;

	public ObjectNotAvailableException(MsgInfo msgInfo, String message, Throwable cause) {
		super(msgInfo, message, cause);
	}
}
