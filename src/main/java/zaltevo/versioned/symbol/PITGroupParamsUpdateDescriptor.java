/*
 * Carries changed settings for an existing PIT group: the PITGroupRef that picks the group, then
 * the label, full policy, rollback priority and the two int limits that PITGroupCreationDescriptor
 * also holds. Nothing here marks which fields were changed, so an unset int reads as 0 and an
 * unset object as null.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PITGroupParamsUpdateDescriptor extends XDRStruct
{
	/**
	 * Selects the target group; this is the only field that PITGroupCreationDescriptor lacks.
	 */
	private PITGroupRef pitGroupRef;
	private UserAssignedLabel pitGroupLabel;
	private PITRepositoryFullPolicy repFullPolicy;
	private RollbackPriority rollbackPriority;
	private int fullWarnThreshold;
	private int autoDeleteLimit;

	public PITGroupRef getPitGroupRef()
	{
		return pitGroupRef;
	}

	public void setPitGroupRef(PITGroupRef pitGroupRef)
	{
		this.pitGroupRef = pitGroupRef;
	}

	public UserAssignedLabel getPitGroupLabel()
	{
		return pitGroupLabel;
	}

	public void setPitGroupLabel(UserAssignedLabel pitGroupLabel)
	{
		this.pitGroupLabel = pitGroupLabel;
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
