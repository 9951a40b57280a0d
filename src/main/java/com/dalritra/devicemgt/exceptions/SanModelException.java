/*
 * The common base of the device-management exceptions. Catching it covers every subclass shown,
 * and getMsgInfo gives the code and tag where the exception has them. Because it is unchecked, the
 * throws clauses on the service methods only document it.
 */
package com.dalritra.devicemgt.exceptions;

/**
 * Failure of a device-management call. Those made by SanModelExceptionFactory carry a MsgInfo and
 * its translated message; every subclass keeps the (MsgInfo, String, Throwable) constructor the
 * factory uses. Unchecked, as SymbolHelperFunctions.findFreeExtentCandidate catches it around calls
 * that declare none.
 */
public class SanModelException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final MsgInfo msgInfo;

	public SanModelException(String message) {
		// This constructor leaves both msgInfo and the cause null.
		this(null, message, null);
	}

	public SanModelException(MsgInfo msgInfo, String message, Throwable cause) {
		super(message, cause);
		this.msgInfo = msgInfo;
	}

	/**
	 * @return null for an exception made from a message alone
	 */
	public MsgInfo getMsgInfo() {
		return msgInfo;
	}
}
