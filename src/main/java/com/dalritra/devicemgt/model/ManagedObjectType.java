package com.dalritra.devicemgt.model;

/**
 * Kind of model object an update event is about.
 */
public enum ManagedObjectType {
	array, controller, disk, hbaport, storagepool, volume, thinvolume, snapshot, volcopypair, rvmpair,
	pitgroup, pitimage, pitview, asyncmirrorgroup, asyncmirrormember, host, hostgroup, lunmapping
}
