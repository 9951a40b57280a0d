/*
 * Holds only a remote volume WWN as raw bytes, the same form MirrorCreationDescriptor takes in
 * remoteVolWWN.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MirrorVolumeCandidate extends XDRStruct
{
	private byte[] remoteVolWWN;

	public byte[] getRemoteVolWWN()
	{
		return remoteVolWWN;
	}

	public void setRemoteVolWWN(byte[] remoteVolWWN)
	{
		this.remoteVolWWN = remoteVolWWN;
	}
}
