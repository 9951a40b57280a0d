/*
 * Holds one member's state within an asynchronous mirror group: its own WWN, its ArvmMemberState,
 * its timing and warning values, the local and remote volumes it pairs, and its repository. WWNs
 * are kept as text, while the member and repository refs are kept as the array's bytes. Every
 * field is set through its setter, and only some can be read back.
 */
package com.dalritra.devicemgt.model;

/**
 * A member of an asynchronous mirror group.
 */
public class AmgMember extends ManagedObject {

	/**
	 * Held as text. A WWN written by ByteUtils.getWwnString has its form set by wwnUseColons at
	 * that moment, so two strings made under different settings do not compare equal.
	 */
	private String wwn;
	/**
	 * Null until setMemberState is called.
	 */
	private ArvmMemberState memberState;
	private long lastRecoveryPointTime;
	private long overUtilWarnThreshold;
	private long localCapacity;
	private long volumeHandle;
	private boolean repositoryFull;
	/**
	 * The member's ref as bytes, stored as given without copying.
	 */
	private byte[] amgMemberRef;
	/**
	 * The group is named by a string id, not by the AsyncMirrorGroup object.
	 */
	private String groupId;
	/**
	 * The setter is named setIsPrimary, so bean tools see a property called isPrimary.
	 */
	private boolean isPrimary;
	/**
	 * The local and remote volumes are each held as a WWN and a name, both as text.
	 */
	private String localVolumeWwn;
	private String localVolumeName;
	/**
	 * The repository ref as bytes, stored as given without copying.
	 */
	private byte[] repositoryRef;
	private long repositoryCapacity;
	private String remoteVolumeWwn;
	private String remoteVolumeName;
	/**
	 * Kept apart from repositoryCapacity, which is the repository's total.
	 */
	private long availableRepositoryCapacity;

	public String getWwn() {
		return wwn;
	}

	public void setWwn(String wwn) {
		this.wwn = wwn;
	}

	public void setMemberState(ArvmMemberState memberState) {
		this.memberState = memberState;
	}

	public void setLastRecoveryPointTime(long lastRecoveryPointTime) {
		this.lastRecoveryPointTime = lastRecoveryPointTime;
	}

	public void setOverUtilWarnThreshold(long overUtilWarnThreshold) {
		this.overUtilWarnThreshold = overUtilWarnThreshold;
	}

	public void setLocalCapacity(long localCapacity) {
		this.localCapacity = localCapacity;
	}

	public void setVolumeHandle(long volumeHandle) {
		this.volumeHandle = volumeHandle;
	}

	public void setRepositoryFull(boolean repositoryFull) {
		this.repositoryFull = repositoryFull;
	}

	public byte[] getAmgMemberRef() {
		return amgMemberRef;
	}

	public void setAmgMemberRef(byte[] amgMemberRef) {
		this.amgMemberRef = amgMemberRef;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setIsPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}

	public String getLocalVolumeWwn() {
		return localVolumeWwn;
	}

	public void setLocalVolumeWwn(String localVolumeWwn) {
		this.localVolumeWwn = localVolumeWwn;
	}

	public void setLocalVolumeName(String localVolumeName) {
		this.localVolumeName = localVolumeName;
	}

	public void setRepositoryRef(byte[] repositoryRef) {
		this.repositoryRef = repositoryRef;
	}

	public void setRepositoryCapacity(long repositoryCapacity) {
		this.repositoryCapacity = repositoryCapacity;
	}

	public String getRemoteVolumeWwn() {
		return remoteVolumeWwn;
	}

	public void setRemoteVolumeWwn(String remoteVolumeWwn) {
		this.remoteVolumeWwn = remoteVolumeWwn;
	}

	public String getRemoteVolumeName() {
		return remoteVolumeName;
	}

	public void setRemoteVolumeName(String remoteVolumeName) {
		this.remoteVolumeName = remoteVolumeName;
	}

	public void setAvailableRepositoryCapacity(long availableRepositoryCapacity) {
		this.availableRepositoryCapacity = availableRepositoryCapacity;
	}
}
