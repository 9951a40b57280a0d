package com.dalritra.devicemgt;

/**
 * LUN mappings.
 */
public interface LunManagementService extends FeatureService {
}
