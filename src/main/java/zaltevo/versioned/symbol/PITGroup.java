/*
 * Describes one PIT group as reported back: its PITGroupRef, base and repository volumes as
 * AbstractVolRef values, a link to a consistency group, a label, a status and a repository-full
 * policy, plus int and long sizing fields. The record only stores what it is given: each getter
 * returns the field as set, and each setter replaces it without checks. Several fields share their
 * types with the creation and update descriptors, so values read here can be copied straight into
 * those requests.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PITGroup extends XDRStruct
{
	private PITGroupRef pitGroupRef;
	/**
	 * Typed as AbstractVolRef, so any subclass fits here, including PITViewRef, which this package
	 * declares as one.
	 */
	private AbstractVolRef baseVolume;
	private AbstractVolRef repositoryVolume;
	/**
	 * Kept apart from the consistencyGroup flag, and nothing in this class keeps the two in step.
	 * A true flag with a null reference, or the reverse, can be stored.
	 */
	private ConsistencyGroupRef consistencyGroupRef;
	private boolean consistencyGroup;
	private UserAssignedLabel label;
	private PITStatus status;
	private PITRepositoryFullPolicy repFullPolicy;
	/**
	 * The three int fields start at 0 and take any value, including negatives, because the setters
	 * do not check ranges.
	 */
	private int fullWarnThreshold;
	private int autoDeleteLimit;
	private int clusterSize;
	private long maxBaseCapacity;
	private long maxRepositoryCapacity;
	private long unusableRepositoryCapacity;

	public PITGroupRef getPitGroupRef()
	{
		return pitGroupRef;
	}

	public void setPitGroupRef(PITGroupRef pitGroupRef)
	{
		this.pitGroupRef = pitGroupRef;
	}

	public AbstractVolRef getBaseVolume()
	{
		return baseVolume;
	}

	public void setBaseVolume(AbstractVolRef baseVolume)
	{
		this.baseVolume = baseVolume;
	}

	public AbstractVolRef getRepositoryVolume()
	{
		return repositoryVolume;
	}

	public void setRepositoryVolume(AbstractVolRef repositoryVolume)
	{
		this.repositoryVolume = repositoryVolume;
	}

	public ConsistencyGroupRef getConsistencyGroupRef()
	{
		return consistencyGroupRef;
	}

	public void setConsistencyGroupRef(ConsistencyGroupRef consistencyGroupRef)
	{
		this.consistencyGroupRef = consistencyGroupRef;
	}

	public boolean getConsistencyGroup()
	{
		return consistencyGroup;
	}

	public void setConsistencyGroup(boolean consistencyGroup)
	{
		this.consistencyGroup = consistencyGroup;
	}

	public UserAssignedLabel getLabel()
	{
		return label;
	}

	public void setLabel(UserAssignedLabel label)
	{
		this.label = label;
	}

	public PITStatus getStatus()
	{
		return status;
	}

	public void setStatus(PITStatus status)
	{
		this.status = status;
	}

	public PITRepositoryFullPolicy getRepFullPolicy()
	{
		return repFullPolicy;
	}

	public void setRepFullPolicy(PITRepositoryFullPolicy repFullPolicy)
	{
		this.repFullPolicy = repFullPolicy;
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

	public int getClusterSize()
	{
		return clusterSize;
	}

	public void setClusterSize(int clusterSize)
	{
		this.clusterSize = clusterSize;
	}

	public long getMaxBaseCapacity()
	{
		return maxBaseCapacity;
	}

	public void setMaxBaseCapacity(long maxBaseCapacity)
	{
		this.maxBaseCapacity = maxBaseCapacity;
	}

	public long getMaxRepositoryCapacity()
	{
		return maxRepositoryCapacity;
	}

	public void setMaxRepositoryCapacity(long maxRepositoryCapacity)
	{
		this.maxRepositoryCapacity = maxRepositoryCapacity;
	}

	public long getUnusableRepositoryCapacity()
	{
		return unusableRepositoryCapacity;
	}

	public void setUnusableRepositoryCapacity(long unusableRepositoryCapacity)
	{
		this.unusableRepositoryCapacity = unusableRepositoryCapacity;
	}
}
