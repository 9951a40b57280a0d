/*
 * Plain holder of a mirror group's state, encoded and decoded by XDRStruct reflection in
 * declaration order. The order of the fourteen field declarations is therefore the wire layout and
 * must stay as it is. Accessors store and return values as given. The byte array is not copied, so
 * a caller who changes it later changes what the next encode sends.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroup extends XDRStruct
{
	private AsyncMirrorGroupRef groupRef;
	private ScsiNodeRef mirrorChannelRemoteTarget;
	/**
	 * Variable opaque: length, bytes, then zero padding to four bytes. Null goes out as length 0
	 * and decodes as an empty array, not null.
	 */
	private byte[] worldWideName;
	private UserAssignedLabel label;
	private AsyncMirrorGroupState groupState;
	private AsyncMirrorSyncActivity syncActivity;
	/**
	 * The local and remote roles share one type and are told apart only by their position on the
	 * wire.
	 */
	private MirrorProxyRole localRole;
	private MirrorProxyRole remoteRole;
	private AsyncMirrorGroupRoleChangeProgress roleChangeProgress;
	/**
	 * An XDR bool; decoding treats any nonzero int as true.
	 */
	private boolean orphanGroup;
	/**
	 * The four counts below are 32-bit ints sent with no range check, so a negative value goes out
	 * unchanged.
	 */
	private int syncIntervalMinutes;
	private int syncCompletionTimeAlertThresholdMinutes;
	private int recoveryPointAgeAlertThresholdMinutes;
	private int repositoryUtilizationWarnThreshold;

	public AsyncMirrorGroupRef getGroupRef()
	{
		return groupRef;
	}

	public void setGroupRef(AsyncMirrorGroupRef groupRef)
	{
		this.groupRef = groupRef;
	}

	public ScsiNodeRef getMirrorChannelRemoteTarget()
	{
		return mirrorChannelRemoteTarget;
	}

	public void setMirrorChannelRemoteTarget(ScsiNodeRef mirrorChannelRemoteTarget)
	{
		this.mirrorChannelRemoteTarget = mirrorChannelRemoteTarget;
	}

	public byte[] getWorldWideName()
	{
		return worldWideName;
	}

	/**
	 * Keeps the caller's array itself, so later edits to it reach the next encode.
	 */
	public void setWorldWideName(byte[] worldWideName)
	{
		this.worldWideName = worldWideName;
	}

	public UserAssignedLabel getLabel()
	{
		return label;
	}

	public void setLabel(UserAssignedLabel label)
	{
		this.label = label;
	}

	public AsyncMirrorGroupState getGroupState()
	{
		return groupState;
	}

	public void setGroupState(AsyncMirrorGroupState groupState)
	{
		this.groupState = groupState;
	}

	public AsyncMirrorSyncActivity getSyncActivity()
	{
		return syncActivity;
	}

	public void setSyncActivity(AsyncMirrorSyncActivity syncActivity)
	{
		this.syncActivity = syncActivity;
	}

	public MirrorProxyRole getLocalRole()
	{
		return localRole;
	}

	public void setLocalRole(MirrorProxyRole localRole)
	{
		this.localRole = localRole;
	}

	public MirrorProxyRole getRemoteRole()
	{
		return remoteRole;
	}

	public void setRemoteRole(MirrorProxyRole remoteRole)
	{
		this.remoteRole = remoteRole;
	}

	public AsyncMirrorGroupRoleChangeProgress getRoleChangeProgress()
	{
		return roleChangeProgress;
	}

	public void setRoleChangeProgress(AsyncMirrorGroupRoleChangeProgress roleChangeProgress)
	{
		this.roleChangeProgress = roleChangeProgress;
	}

	public boolean getOrphanGroup()
	{
		return orphanGroup;
	}

	public void setOrphanGroup(boolean orphanGroup)
	{
		this.orphanGroup = orphanGroup;
	}

	public int getSyncIntervalMinutes()
	{
		return syncIntervalMinutes;
	}

	public void setSyncIntervalMinutes(int syncIntervalMinutes)
	{
		this.syncIntervalMinutes = syncIntervalMinutes;
	}

	public int getSyncCompletionTimeAlertThresholdMinutes()
	{
		return syncCompletionTimeAlertThresholdMinutes;
	}

	public void setSyncCompletionTimeAlertThresholdMinutes(int syncCompletionTimeAlertThresholdMinutes)
	{
		this.syncCompletionTimeAlertThresholdMinutes = syncCompletionTimeAlertThresholdMinutes;
	}

	public int getRecoveryPointAgeAlertThresholdMinutes()
	{
		return recoveryPointAgeAlertThresholdMinutes;
	}

	public void setRecoveryPointAgeAlertThresholdMinutes(int recoveryPointAgeAlertThresholdMinutes)
	{
		this.recoveryPointAgeAlertThresholdMinutes = recoveryPointAgeAlertThresholdMinutes;
	}

	public int getRepositoryUtilizationWarnThreshold()
	{
		return repositoryUtilizationWarnThreshold;
	}

	public void setRepositoryUtilizationWarnThreshold(int repositoryUtilizationWarnThreshold)
	{
		this.repositoryUtilizationWarnThreshold = repositoryUtilizationWarnThreshold;
	}
}
