/*
 * Lets a caller tell an array the platform does not manage apart from other failures.
 */
package com.dalritra.devicemgt.exceptions;

/**
 * The platform does not manage the device.
 */
public class DeviceNotManagedByPlatformException extends SanModelException {

	private static final long serialVersionUID = 1L;

	public DeviceNotManagedByPlatformException(MsgInfo msgInfo, String message, Throwable cause) {
		super(msgInfo, message, cause);
	}
}
