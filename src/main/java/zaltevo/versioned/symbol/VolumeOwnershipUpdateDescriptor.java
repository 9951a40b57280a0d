/*
 * Pairs a volume, typed as AbstractVolRef, with the ControllerRef given as its manager; both are
 * stored unchanged and may be null.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeOwnershipUpdateDescriptor extends XDRStruct
{
	private AbstractVolRef volumeRef;
	private ControllerRef manager;

	public AbstractVolRef getVolumeRef()
	{
		return volumeRef;
	}

	public void setVolumeRef(AbstractVolRef volumeRef)
	{
		this.volumeRef = volumeRef;
	}

	public ControllerRef getManager()
	{
		return manager;
	}

	public void setManager(ControllerRef manager)
	{
		this.manager = manager;
	}
}
