/*
 * Requests a communication check against one RemoteVolRef. numSamples is an int that starts at 0
 * and is not checked.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class RemoteCommunicationCheckDescriptor extends XDRStruct
{
	private RemoteVolRef remoteVolume;
	private int numSamples;

	public RemoteVolRef getRemoteVolume()
	{
		return remoteVolume;
	}

	public void setRemoteVolume(RemoteVolRef remoteVolume)
	{
		this.remoteVolume = remoteVolume;
	}

	public int getNumSamples()
	{
		return numSamples;
	}

	public void setNumSamples(int numSamples)
	{
		this.numSamples = numSamples;
	}
}
