/*
 * Collects the inputs for creating a PIT group: the base volume, a label, a
 * ConcatVolumeCreationDescriptor for the repository, the full policy, a rollback priority and two
 * int limits. Unlike the deletion and update descriptors, it carries no PITGroupRef.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PITGroupCreationDescriptor extends XDRStruct
{
	private AbstractVolRef baseVolume;
	private UserAssignedLabel pitGroupLabel;
	/**
	 * A nested creation descriptor, not a volume reference. It is stored as passed, so later
	 * changes to that object show through this one.
	 */
	private ConcatVolumeCreationDescriptor repositoryCandidate;
	private PITRepositoryFullPolicy repFullPolicy;
	private RollbackPriority rollbackPriority;
	/**
	 * Both limits stay 0 if they are never set.
	 */
	private int fullWarnThreshold;
	private int autoDeleteLimit;

	public AbstractVolRef getBaseVolume()
	{
		return baseVolume;
	}

	public void setBaseVolume(AbstractVolRef baseVolume)
	{
		this.baseVolume = baseVolume;
	}

	public UserAssignedLabel getPitGroupLabel()
	{
		return pitGroupLabel;
	}

	public void setPitGroupLabel(UserAssignedLabel pitGroupLabel)
	{
		this.pitGroupLabel = pitGroupLabel;
	}

	public ConcatVolumeCreationDescriptor getRepositoryCandidate()
	{
		return repositoryCandidate;
	}

	public void setRepositoryCandidate(ConcatVolumeCreationDescriptor repositoryCandidate)
	{
		this.repositoryCandidate = repositoryCandidate;
	}

	public PITRepositoryFullPolicy getRepFullPolicy()
	{
		return repFullPolicy;
	}

	public void setRepFullPolicy(PITRepositoryFullPolicy repFullPolicy)
	{
		this.repFullPolicy = repFullPolicy;
	}

	public RollbackPriority getRollbackPriority()
	{
		return rollbackPriority;
	}

	public void setRollbackPriority(RollbackPriority rollbackPriority)
	{
		this.rollbackPriority = rollbackPriority;
	}

	public int getFullWarnThreshold()
	{
		return fullWarnThreshold;
	}

	public void setFullWarnThreshold(int fullWarnThreshold)
	{
		this.fullWarnThreshold = fullWarnThreshold;
	}

	public int getAutoDeleteLimit()
	{
		return autoDeleteLimit;
	}

	public void setAutoDeleteLimit(int autoDeleteLimit)
	{
		this.autoDeleteLimit = autoDeleteLimit;
	}
}
