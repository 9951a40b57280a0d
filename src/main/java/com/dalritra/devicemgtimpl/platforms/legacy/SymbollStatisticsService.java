/*
 * Serves the device's statistics through the async statistics interface. It is built from the
 * device, the shared graph cache and the debug log, and keeps only the firmware flag that the
 * device sets.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ASyncStatisticService;

import java.util.logging.Logger;

/**
 * The device's statistics service, for both StatisticService and ASyncStatisticService.
 */
public class SymbollStatisticsService implements ASyncStatisticService {

	/**
	 * Whether the array's firmware offers the later APIs (see LegacyStorageDevice.doInitialDataLoad).
	 */
	private boolean postFreemont;

	public SymbollStatisticsService(LegacyStorageDevice device, ObjectBundleCache2 objectBundleCache, Logger debugLog) {
	}

	public void setPostFreemont(boolean postFreemont) {
		this.postFreemont = postFreemont;
	}
}
