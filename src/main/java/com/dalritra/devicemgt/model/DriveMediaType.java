/*
 * The media kinds stored on a DiskDrive, with unknown beside hdd and ssd.
 */
package com.dalritra.devicemgt.model;

/**
 * Media of a disk drive.
 */
public enum DriveMediaType {
	hdd, ssd, unknown
}
