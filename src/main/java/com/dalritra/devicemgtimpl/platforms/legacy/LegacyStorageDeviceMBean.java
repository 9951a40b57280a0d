/*
 * JMX management interface declaring a legacy device's refresh and token attributes and its
 * forceRefresh operation.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

public interface LegacyStorageDeviceMBean {

	boolean isCacheRefreshRunning();
	int getCurrentTokenCount();
	String getLastRefreshTime();
	long getLastRefreshDuration();
	void forceRefresh();
	String getLastChangeStateError();
}
