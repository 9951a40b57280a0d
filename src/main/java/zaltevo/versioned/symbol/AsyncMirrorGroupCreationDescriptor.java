/*
 * Seven values go out in declaration order. Here the recovery point age threshold comes before the
 * sync completion time threshold, the reverse of AsyncMirrorGroup; the wire follows each class's
 * own declarations.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

/**
 * The connection descriptor starts out empty, so that callers can fill it in place.
 */
public class AsyncMirrorGroupCreationDescriptor extends XDRStruct
{
	private UserAssignedLabel groupLabel;
	/**
	 * Plain XDR int, sent without range checks.
	 */
	private int syncIntervalMinutes;
	/**
	 * Sent before syncCompletionTimeAlertThresholdMinutes; swapping the declarations would swap
	 * the two ints on the wire.
	 */
	private int recoveryPointAgeAlertThresholdMinutes;
	private int syncCompletionTimeAlertThresholdMinutes;
	private int repositoryUtilizationWarnThreshold;
	/**
	 * It is never null unless a caller sets it so, and so it always encodes as present: a true
	 * flag, then its three fields. Decoding replaces it with a fresh instance, or with null when
	 * the flag is false.
	 */
	private AsyncMirrorGroupMirrorConnectionDescriptor connectionDescriptor = new AsyncMirrorGroupMirrorConnectionDescriptor();
	/**
	 * Sent last, after the connection descriptor.
	 */
	private RemoteArrayAuthenticator remotePassword;

	public UserAssignedLabel getGroupLabel()
	{
		return groupLabel;
	}

	public void setGroupLabel(UserAssignedLabel groupLabel)
	{
		this.groupLabel = groupLabel;
	}

	public int getSyncIntervalMinutes()
	{
		return syncIntervalMinutes;
	}

	public void setSyncIntervalMinutes(int syncIntervalMinutes)
	{
		this.syncIntervalMinutes = syncIntervalMinutes;
	}

	public int getRecoveryPointAgeAlertThresholdMinutes()
	{
		return recoveryPointAgeAlertThresholdMinutes;
	}

	public void setRecoveryPointAgeAlertThresholdMinutes(int recoveryPointAgeAlertThresholdMinutes)
	{
		this.recoveryPointAgeAlertThresholdMinutes = recoveryPointAgeAlertThresholdMinutes;
	}

	public int getSyncCompletionTimeAlertThresholdMinutes()
	{
		return syncCompletionTimeAlertThresholdMinutes;
	}

	public void setSyncCompletionTimeAlertThresholdMinutes(int syncCompletionTimeAlertThresholdMinutes)
	{
		this.syncCompletionTimeAlertThresholdMinutes = syncCompletionTimeAlertThresholdMinutes;
	}

	public int getRepositoryUtilizationWarnThreshold()
	{
		return repositoryUtilizationWarnThreshold;
	}

	public void setRepositoryUtilizationWarnThreshold(int repositoryUtilizationWarnThreshold)
	{
		this.repositoryUtilizationWarnThreshold = repositoryUtilizationWarnThreshold;
	}

	public AsyncMirrorGroupMirrorConnectionDescriptor getConnectionDescriptor()
	{
		return connectionDescriptor;
	}

	public void setConnectionDescriptor(AsyncMirrorGroupMirrorConnectionDescriptor connectionDescriptor)
	{
		this.connectionDescriptor = connectionDescriptor;
	}

	public RemoteArrayAuthenticator getRemotePassword()
	{
		return remotePassword;
	}

	public void setRemotePassword(RemoteArrayAuthenticator remotePassword)
	{
		this.remotePassword = remotePassword;
	}
}
