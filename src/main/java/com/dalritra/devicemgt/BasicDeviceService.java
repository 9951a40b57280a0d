package com.dalritra.devicemgt;

/**
 * Basic device information.
 */
public interface BasicDeviceService extends FeatureService {
}
