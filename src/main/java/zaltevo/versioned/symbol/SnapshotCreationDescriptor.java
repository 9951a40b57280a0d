/*
 * Argument of the client's createSnapshot; it is only a holder, with no defaults or checks, so
 * every object field goes out as whatever was set, null included.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class SnapshotCreationDescriptor extends XDRStruct
{
	/**
	 * baseVolume accepts any AbstractVolRef, so a SnapshotRef fits here too.
	 */
	private AbstractVolRef baseVolume;
	private VolumeCandidate candidate;
	/**
	 * Primitive fields start at 0, 0 and false, so an unset repositoryCapacity, warnThreshold or
	 * noMapping reads as those values.
	 */
	private long repositoryCapacity;
	/**
	 * Two separate labels; setting one leaves the other null.
	 */
	private UserAssignedLabel snapshotLabel;
	private UserAssignedLabel repositoryLabel;
	/**
	 * Same RepositoryFullPolicy and int threshold as SnapshotParamsUpdateDescriptor carries, so
	 * values can be copied across.
	 */
	private RepositoryFullPolicy repFullPolicy;
	private int warnThreshold;
	private boolean noMapping;

	public AbstractVolRef getBaseVolume()
	{
		return baseVolume;
	}

	public void setBaseVolume(AbstractVolRef baseVolume)
	{
		this.baseVolume = baseVolume;
	}

	public VolumeCandidate getCandidate()
	{
		return candidate;
	}

	public void setCandidate(VolumeCandidate candidate)
	{
		this.candidate = candidate;
	}

	public long getRepositoryCapacity()
	{
		return repositoryCapacity;
	}

	public void setRepositoryCapacity(long repositoryCapacity)
	{
		this.repositoryCapacity = repositoryCapacity;
	}

	public UserAssignedLabel getSnapshotLabel()
	{
		return snapshotLabel;
	}

	public void setSnapshotLabel(UserAssignedLabel snapshotLabel)
	{
		this.snapshotLabel = snapshotLabel;
	}

	public UserAssignedLabel getRepositoryLabel()
	{
		return repositoryLabel;
	}

	public void setRepositoryLabel(UserAssignedLabel repositoryLabel)
	{
		this.repositoryLabel = repositoryLabel;
	}

	public RepositoryFullPolicy getRepFullPolicy()
	{
		return repFullPolicy;
	}

	public void setRepFullPolicy(RepositoryFullPolicy repFullPolicy)
	{
		this.repFullPolicy = repFullPolicy;
	}

	public int getWarnThreshold()
	{
		return warnThreshold;
	}

	public void setWarnThreshold(int warnThreshold)
	{
		this.warnThreshold = warnThreshold;
	}

	public boolean getNoMapping()
	{
		return noMapping;
	}

	public void setNoMapping(boolean noMapping)
	{
		this.noMapping = noMapping;
	}
}
