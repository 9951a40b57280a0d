package com.dalritra.devicemgt.model;

/**
 * Access mode of a PIT view.
 */
public enum PitViewMode {
	readwrite, readonly, unknown
}
