/*
 * StorageDevice's two-argument constructor calls setStorageDevice. StorageDevice.getService
 * forwards to getService here.
 */
package com.dalritra.devicemgt;

/**
 * The platform's side of a managed array: it connects, keeps the array's state and serves the
 * feature services. Its StorageDevice hands itself over with setStorageDevice.
 */
public interface StorageDeviceWorker {

	void init();

	void deinit();

	void setStorageDevice(StorageDevice device);

	<T extends FeatureService> T getService(Class<T> serviceInterface);
}
