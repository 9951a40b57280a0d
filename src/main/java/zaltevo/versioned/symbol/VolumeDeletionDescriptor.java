/*
 * Names one volume through a VolumeRef, plus a flag that is false by default for deleting the
 * group with its last volume; both are stored as given.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeDeletionDescriptor extends XDRStruct
{
	private VolumeRef volumeRef;
	private boolean deleteGroupOnLastVolDeletion;

	public VolumeRef getVolumeRef()
	{
		return volumeRef;
	}

	public void setVolumeRef(VolumeRef volumeRef)
	{
		this.volumeRef = volumeRef;
	}

	public boolean getDeleteGroupOnLastVolDeletion()
	{
		return deleteGroupOnLastVolDeletion;
	}

	public void setDeleteGroupOnLastVolDeletion(boolean deleteGroupOnLastVolDeletion)
	{
		this.deleteGroupOnLastVolDeletion = deleteGroupOnLastVolDeletion;
	}
}
