package com.dalritra.devicemgt.model;

/**
 * Kind of model object an update event is about.
 */
public enum ManagedObjectType {
	array, hbaport, storagepool, volume, snapshot, volcopypair, rvmpair, pitgroup, pitimage, pitview,
	asyncmirrorgroup, asyncmirrormember, host, hostgroup, lunmapping
}
