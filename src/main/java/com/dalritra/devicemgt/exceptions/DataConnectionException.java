/*
 * Lets a caller tell a failed connection apart from other SanModelExceptions.
 */
package com.dalritra.devicemgt.exceptions;

/**
 * The connection to the array failed.
 */
public class DataConnectionException extends SanModelException {

	private static final long serialVersionUID = 1L;

	public DataConnectionException(MsgInfo msgInfo, String message, Throwable cause) {
		super(msgInfo, message, cause);
	}
}
