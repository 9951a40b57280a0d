/*
 * Declares the copy-service calls reached through StorageDevice.getService. Each may fail with the
 * unchecked SanModelException.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteMirrorPair;

/**
 * Copy services: snapshots, volume copies and remote volume mirrors.
 */
public interface CopyServicesService extends FeatureService {

	RemoteArrayData getRemoteArrayData() throws SanModelException;

	boolean isRemoteVolumeMirrorActive() throws SanModelException;

	/**
	 * remoteDevice is the StorageDevice of the array at the pair's other end.
	 */
	void setMirrorParams(RemoteMirrorPair pair, StorageDevice remoteDevice) throws SanModelException;
}
