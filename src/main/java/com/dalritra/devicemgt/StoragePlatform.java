/*
 * Decides from the firmware version bytes whether it manages a discovered array, and makes the
 * worker that discovers arrays.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;

/**
 * A family of arrays this program can manage.
 */
public interface StoragePlatform {

	boolean isDiscoveredDeviceManagedByThisPlatform(byte[] firmwareVersion);

	DiscoverDevicesWorker makeDiscoverDevicesWorker() throws SanModelException;
}
