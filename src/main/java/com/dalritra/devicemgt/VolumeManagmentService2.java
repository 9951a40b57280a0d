package com.dalritra.devicemgt;

/**
 * Volume management of later firmware.
 */
public interface VolumeManagmentService2 extends VolumeManagmentService {
}
