/*
 * Hardware queries reached through StorageDevice.getService. Each may fail with the unchecked
 * SanModelException.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.TargetPortal;

import java.util.List;

/**
 * The array's hardware: storage-system ports, iSCSI target portals and supported features.
 */
public interface HardwareManagementService extends FeatureService {

	List<HbaPort> getStoragePorts() throws SanModelException;

	/**
	 * iscsiName selects which iSCSI target's portals are listed.
	 */
	List<TargetPortal> getTargetPortals(String iscsiName) throws SanModelException;

	List<PremiumFeatureType> getSupportedFeatures() throws SanModelException;
}
