/*
 * Made by StoragePlatform.makeDiscoverDevicesWorker. It returns one ArrayMetaData per array found,
 * and network failures surface as IOException.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.model.ArrayMetaData;

import java.io.IOException;
import java.util.List;

/**
 * Finds arrays on the network.
 */
public interface DiscoverDevicesWorker {

	List<ArrayMetaData> autoDiscoverDevices(String start, String end) throws IOException;
}
