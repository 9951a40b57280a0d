/*
 * An XDR struct that holds one volume ref, with a plain getter and setter.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeCopyCandidate extends XDRStruct
{
	private AbstractVolRef volumeRef;

	public AbstractVolRef getVolumeRef()
	{
		return volumeRef;
	}

	public void setVolumeRef(AbstractVolRef volumeRef)
	{
		this.volumeRef = volumeRef;
	}
}
