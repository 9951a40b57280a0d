/*
 * Lets a caller tell a refused password apart from other SanModelExceptions.
 */
package com.dalritra.devicemgt.exceptions;

/**
 * The array refused the password (return code 30).
 */
public class SecurityException extends SanModelException {

	private static final long serialVersionUID = 1L;

	public SecurityException(MsgInfo msgInfo, String message, Throwable cause) {
		super(msgInfo, message, cause);
	}
}
