/*
 * Pairs a VolumeGroupRef with a new UserAssignedLabel. Unlike VolumeLabelUpdateDescriptor, it
 * names its target through the group reference type.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeGroupLabelUpdateDescriptor extends XDRStruct
{
	private VolumeGroupRef volumeGroupRef;
	private UserAssignedLabel label;

	public VolumeGroupRef getVolumeGroupRef()
	{
		return volumeGroupRef;
	}

	public void setVolumeGroupRef(VolumeGroupRef volumeGroupRef)
	{
		this.volumeGroupRef = volumeGroupRef;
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
