/*
 * Pairs the VolumeCandidate to build a group from with the label to give it, the same first two
 * inputs that VolumeCreationDescriptor holds.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeGroupCreationDescriptor extends XDRStruct
{
	private VolumeCandidate candidate;
	private UserAssignedLabel label;

	public VolumeCandidate getCandidate()
	{
		return candidate;
	}

	public void setCandidate(VolumeCandidate candidate)
	{
		this.candidate = candidate;
	}

	public UserAssignedLabel getLabel()
	{
		return label;
	}

	public void setLabel(UserAssignedLabel label)
	{
		this.label = label;
	}
}
