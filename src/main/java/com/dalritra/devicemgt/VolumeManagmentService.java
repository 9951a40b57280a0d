/*
 * Offers getVolumes through StorageDevice.getService. Failures surface as the unchecked
 * SanModelException.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.Volume;

import java.util.List;

/**
 * Volume management.
 */
public interface VolumeManagmentService extends FeatureService {

	List<Volume> getVolumes() throws SanModelException;
}
