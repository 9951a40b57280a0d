/*
 * Lets a caller tell a request to try the other controller apart from other SanModelExceptions.
 */
package com.dalritra.devicemgt.exceptions;

/**
 * The controller asks for the other controller to be tried (return codes 5 and 13).
 */
public class TryAltControllerException extends SanModelException {

	private static final long serialVersionUID = 1L;

	public TryAltControllerException(MsgInfo msgInfo, String message, Throwable cause) {
		super(msgInfo, message, cause);
	}
}
