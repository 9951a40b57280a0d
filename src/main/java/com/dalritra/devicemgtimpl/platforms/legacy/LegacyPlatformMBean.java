/*
 * Exposes a count of registered NIO channels, two check-time readings and two operations that take
 * no arguments and return nothing.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

/**
 * Attributes and operations that JMX exposes for the legacy platform.
 */
public interface LegacyPlatformMBean {

	int getNumberOfNIOChannelsRegistered();
	long getMaxCheckTime();
	long getLastCheckTime();
	void addMemoryLeak();
	void removeMemoryLeak();
}
