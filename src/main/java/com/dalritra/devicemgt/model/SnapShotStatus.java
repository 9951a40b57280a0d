package com.dalritra.devicemgt.model;

/**
 * State of a snapshot volume.
 */
public enum SnapShotStatus {
	active, failed, disabled, offline, unknown
}
