/*
 * Loads the device-management message bundle for the default locale. ResourceBundle caches it, and
 * a missing bundle throws MissingResourceException.
 */
package com.dalritra.devicemgt;

import java.util.ResourceBundle;

/**
 * Gives the device-management strings (DeviceMgmtResources.properties in this package).
 */
public class DeviceMgmtResourceBundle {

	public static ResourceBundle getBundle() {
		return ResourceBundle.getBundle("com.dalritra.devicemgt.DeviceMgmtResources");
	}
}
