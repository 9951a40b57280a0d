package com.dalritra.devicemgt;

/**
 * A service a storage device offers through StorageDevice.getService.
 */
public interface FeatureService {
}
