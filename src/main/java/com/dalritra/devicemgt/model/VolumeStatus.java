/*
 * Names the six states a volume's status can hold, including full and offline.
 */
package com.dalritra.devicemgt.model;

/**
 * State of a volume, thin volume or PIT view.
 */
public enum VolumeStatus {
	optimal, degraded, failed, offline, full, unknown
}
