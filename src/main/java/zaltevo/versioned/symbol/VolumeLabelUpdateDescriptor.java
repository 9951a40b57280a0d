/*
 * Pairs a volume reference with a label. The reference is typed as AbstractVolRef, so a VolumeRef
 * or another subclass can be given.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeLabelUpdateDescriptor extends XDRStruct
{
	private AbstractVolRef volumeRef;
	private UserAssignedLabel label;

	public AbstractVolRef getVolumeRef()
	{
		return volumeRef;
	}

	public void setVolumeRef(AbstractVolRef volumeRef)
	{
		this.volumeRef = volumeRef;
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
