/*
 * Holds the inputs for creating a PIT view: the PITRef it is based on, a label, a nested
 * repository descriptor and a full-warning threshold.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PITViewCreationDescriptor extends XDRStruct
{
	private PITRef basePIT;
	private UserAssignedLabel viewLabel;
	/**
	 * The access mode lives inside this nested descriptor, not here. Leaving this field null
	 * leaves both the mode and the repository candidate unset.
	 */
	private PITViewRepositoryCreationDescriptor repositoryDescriptor;
	private int fullWarnThreshold;

	public PITRef getBasePIT()
	{
		return basePIT;
	}

	public void setBasePIT(PITRef basePIT)
	{
		this.basePIT = basePIT;
	}

	public UserAssignedLabel getViewLabel()
	{
		return viewLabel;
	}

	public void setViewLabel(UserAssignedLabel viewLabel)
	{
		this.viewLabel = viewLabel;
	}

	public PITViewRepositoryCreationDescriptor getRepositoryDescriptor()
	{
		return repositoryDescriptor;
	}

	public void setRepositoryDescriptor(PITViewRepositoryCreationDescriptor repositoryDescriptor)
	{
		this.repositoryDescriptor = repositoryDescriptor;
	}

	public int getFullWarnThreshold()
	{
		return fullWarnThreshold;
	}

	public void setFullWarnThreshold(int fullWarnThreshold)
	{
		this.fullWarnThreshold = fullWarnThreshold;
	}
}
