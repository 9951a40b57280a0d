/*
 * Lists the six states a copy pair's status can take, unknown among them.
 */
package com.dalritra.devicemgt.model;

/**
 * State of a volume copy pair.
 */
public enum VolumeCopyStatus {
	inProgress, complete, halted, failed, pending, unknown
}
