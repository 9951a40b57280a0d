package com.dalritra.devicemgt;

/**
 * Saving the array's configuration.
 */
public interface SaveConfigService extends FeatureService {
}
