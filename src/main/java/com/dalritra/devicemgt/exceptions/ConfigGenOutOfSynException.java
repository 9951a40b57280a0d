/*
 * Lets a caller tell an array whose configuration changed under the call apart from other
 * SanModelExceptions.
 */
package com.dalritra.devicemgt.exceptions;

/**
 * The array's configuration changed under the call (return code 29).
 */
public class ConfigGenOutOfSynException extends SanModelException {

	private static final long serialVersionUID = 1L;

	public ConfigGenOutOfSynException(MsgInfo msgInfo, String message, Throwable cause) {
		super(msgInfo, message, cause);
	}
}
