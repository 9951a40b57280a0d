package com.dalritra.devicemgt.model;

/**
 * State of a remote mirror or asynchronous mirror group.
 */
public enum MirrorStatus {
	normal, unsynched, synching, suspended, failed, unknown
}
