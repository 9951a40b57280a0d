/*
 * Carries the sync progress of one mirror group member: a percent, a time to completion and a raw
 * byte id, filled only through setters.
 */
package com.dalritra.devicemgt.model;

/**
 * Synchronization progress of one asynchronous mirror group member, by member ref.
 */
public class AsyncMirrorGroupMemberSyncProgress {

	private int percentComplete;
	private long timeToCompletion;
	/**
	 * The id array is stored by reference, so later changes to the caller's array show through
	 * here.
	 */
	private byte[] id;

	public void setPercentComplete(int percentComplete) {
		this.percentComplete = percentComplete;
	}

	public void setTimeToCompletion(long timeToCompletion) {
		this.timeToCompletion = timeToCompletion;
	}

	public void setId(byte[] id) {
		this.id = id;
	}
}
