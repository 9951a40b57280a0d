package com.dalritra.devicemgt;

/**
 * Hosts, host groups and host ports.
 */
public interface HostManagementService extends FeatureService {
}
