/*
 * Fills the device's premium feature service with a class that holds no state; its constructor
 * takes the device, the shared graph cache and the debug log.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import java.util.logging.Logger;

/**
 * The device's premium feature service. No code calls a member of it; the features an array
 * supports are listed by HardwareService.getSupportedFeatures.
 */
public class PremiumFeatureService implements com.dalritra.devicemgt.PremiumFeatureService {

	public PremiumFeatureService(LegacyStorageDevice device, ObjectBundleCache2 objectBundleCache, Logger debugLog) {
	}
}
