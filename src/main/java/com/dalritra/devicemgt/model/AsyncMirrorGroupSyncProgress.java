/*
 * Carries the sync progress of a whole asynchronous mirror group: its percent, time to completion
 * and id, plus a list of per-member progress entries. Callers fill it through setters and can read
 * back the percent and the id.
 */
package com.dalritra.devicemgt.model;

import java.util.List;

/**
 * Synchronization progress of an asynchronous mirror group, by group ref.
 */
public class AsyncMirrorGroupSyncProgress {

	private int groupPercentComplete;
	private long groupTimeToCompletion;
	private byte[] id;
	/**
	 * The member list is kept by reference as given and stays null until setModelAmgMemProgList is
	 * called.
	 */
	private List<AsyncMirrorGroupMemberSyncProgress> modelAmgMemProgList;

	public int getGroupPercentComplete() {
		return groupPercentComplete;
	}

	public void setGroupPercentComplete(int groupPercentComplete) {
		this.groupPercentComplete = groupPercentComplete;
	}

	public void setGroupTimeToCompletion(long groupTimeToCompletion) {
		this.groupTimeToCompletion = groupTimeToCompletion;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getId() {
		return id;
	}

	public void setId(byte[] id) {
		this.id = id;
	}

	public void setModelAmgMemProgList(List<AsyncMirrorGroupMemberSyncProgress> modelAmgMemProgList) {
		this.modelAmgMemProgList = modelAmgMemProgList;
	}
}
