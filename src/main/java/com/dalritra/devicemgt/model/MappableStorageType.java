package com.dalritra.devicemgt.model;

/**
 * Kind of object a LUN mapping maps.
 */
public enum MappableStorageType {
	volume, thinvolume, snapshot, pitview, accessvol, unknown
}
