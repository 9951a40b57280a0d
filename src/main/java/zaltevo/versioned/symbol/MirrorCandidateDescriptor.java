/*
 * Pairs a base volume reference with a remote node WWN held as raw bytes. The byte array is stored
 * as given and shared with the caller.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MirrorCandidateDescriptor extends XDRStruct
{
	private AbstractVolRef baseVolume;
	private byte[] remoteNodeWWN;

	public AbstractVolRef getBaseVolume()
	{
		return baseVolume;
	}

	public void setBaseVolume(AbstractVolRef baseVolume)
	{
		this.baseVolume = baseVolume;
	}

	public byte[] getRemoteNodeWWN()
	{
		return remoteNodeWWN;
	}

	public void setRemoteNodeWWN(byte[] remoteNodeWWN)
	{
		this.remoteNodeWWN = remoteNodeWWN;
	}
}
