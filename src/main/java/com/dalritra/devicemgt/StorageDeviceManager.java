/*
 * A process-wide registry of the managed devices, keyed by id in the order they were added. Every
 * access locks the map, so the host may add devices while copy services list them.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The devices this process manages, by id. The host adds each device it manages; copy services
 * look remote arrays up here.
 */
public class StorageDeviceManager {

	private static final StorageDeviceManager INSTANCE = new StorageDeviceManager();

	private final Map<String, StorageDevice> devices = new LinkedHashMap<String, StorageDevice>();

	public static StorageDeviceManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Adds the device, replacing one with the same id.
	 */
	public void addDevice(StorageDevice device) {
		synchronized (devices) {
			// Putting an existing id replaces the device but keeps that id's first place in the
			// order. A null id is kept under the null key.
			devices.put(device.getId(), device);
		}
	}

	public Collection<StorageDevice> listDevice() throws SanModelException {
		synchronized (devices) {
			// Returns a copy, so callers can iterate it while devices are being added.
			return new ArrayList<StorageDevice>(devices.values());
		}
	}
}
