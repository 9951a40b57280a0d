package com.dalritra.devicemgt.model;

/**
 * State of a PIT image or PIT group.
 */
public enum PitStatus {
	optimal, degraded, failed, purged, unknown
}
