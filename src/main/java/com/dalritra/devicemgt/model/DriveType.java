/*
 * The interface kinds stored on a DiskDrive; each SSD variant is a value of its own.
 */
package com.dalritra.devicemgt.model;

/**
 * Interface of a disk drive, with its SSD variants.
 */
public enum DriveType {
	fibre, fibre520b, fibreSSD, sas, sasSSD, sata, sataSSD, scsi, scsiSSD, unknown
}
