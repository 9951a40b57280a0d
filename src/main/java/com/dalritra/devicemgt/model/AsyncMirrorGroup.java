/*
 * Holds one asynchronous mirror group's state: its WWN as bytes, its ArvmAmgState, the local and
 * remote roles, the sync interval, the alert and warning thresholds, the remote array's name and
 * WWN as text, and its ref as bytes. The roles, sync activity and role-change progress are kept as
 * the array's plain ints. Values are set one by one through setters. Only the WWN, the state and
 * the remote array's WWN can be read back.
 */
package com.dalritra.devicemgt.model;

/**
 * An asynchronous mirror group. Its WWN is kept as the array's bytes.
 */
public class AsyncMirrorGroup extends ManagedObject {

	/**
	 * The setter stores the array as given, without copying it. ByteUtils.getWwnString turns it
	 * into text whose form depends on wwnUseColons.
	 */
	private byte[] wwn;
	private int syncActivity;
	private boolean orphanGroup;
	/**
	 * Null until setGroupState is called.
	 */
	private ArvmAmgState groupState;
	private long lastRecoveryPointTime;
	private int localRole;
	private int remoteRole;
	private int roleChangeProgress;
	/**
	 * The three time thresholds are in minutes, as their names state.
	 * repositoryUtilizationWarnThreshold carries no unit in its name.
	 */
	private long syncIntervalMinutes;
	private long syncCompletionTimeAlertThresholdMinutes;
	private long recoveryPointAgeAlertThresholdMinutes;
	private long repositoryUtilizationWarnThreshold;
	private String remoteArrayName;
	/**
	 * Held as text, unlike wwn, so comparing it with this group's own WWN first needs
	 * ByteUtils.getWwnString under the same wwnUseColons setting.
	 */
	private String remoteArrayWwn;
	/**
	 * The group's ref as bytes, stored as given without copying.
	 */
	private byte[] amgRef;
	private boolean fibreConnection;

	public byte[] getWwn() {
		return wwn;
	}

	public void setWwn(byte[] wwn) {
		this.wwn = wwn;
	}

	public void setSyncActivity(int syncActivity) {
		this.syncActivity = syncActivity;
	}

	public void setOrphanGroup(boolean orphanGroup) {
		this.orphanGroup = orphanGroup;
	}

	public ArvmAmgState getGroupState() {
		return groupState;
	}

	public void setGroupState(ArvmAmgState groupState) {
		this.groupState = groupState;
	}

	public void setLastRecoveryPointTime(long lastRecoveryPointTime) {
		this.lastRecoveryPointTime = lastRecoveryPointTime;
	}

	public void setLocalRole(int localRole) {
		this.localRole = localRole;
	}

	public void setRemoteRole(int remoteRole) {
		this.remoteRole = remoteRole;
	}

	public void setRoleChangeProgress(int roleChangeProgress) {
		this.roleChangeProgress = roleChangeProgress;
	}

	public void setSyncIntervalMinutes(long syncIntervalMinutes) {
		this.syncIntervalMinutes = syncIntervalMinutes;
	}

	public void setSyncCompletionTimeAlertThresholdMinutes(long syncCompletionTimeAlertThresholdMinutes) {
		this.syncCompletionTimeAlertThresholdMinutes = syncCompletionTimeAlertThresholdMinutes;
	}

	public void setRecoveryPointAgeAlertThresholdMinutes(long recoveryPointAgeAlertThresholdMinutes) {
		this.recoveryPointAgeAlertThresholdMinutes = recoveryPointAgeAlertThresholdMinutes;
	}

	public void setRepositoryUtilizationWarnThreshold(long repositoryUtilizationWarnThreshold) {
		this.repositoryUtilizationWarnThreshold = repositoryUtilizationWarnThreshold;
	}

	public void setRemoteArrayName(String remoteArrayName) {
		this.remoteArrayName = remoteArrayName;
	}

	public String getRemoteArrayWwn() {
		return remoteArrayWwn;
	}

	public void setRemoteArrayWwn(String remoteArrayWwn) {
		this.remoteArrayWwn = remoteArrayWwn;
	}

	public void setAmgRef(byte[] amgRef) {
		this.amgRef = amgRef;
	}

	public void setFibreConnection(boolean fibreConnection) {
		this.fibreConnection = fibreConnection;
	}
}
