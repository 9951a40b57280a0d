/*
 * The drive states a DiskDrive can hold, with unknown as the last value.
 */
package com.dalritra.devicemgt.model;

/**
 * State of a disk drive.
 */
public enum DiskStatus {
	optimal, failed, replaced, bypassed, unresponsive, removed, unknown
}
