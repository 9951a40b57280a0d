/*
 * Wraps an int status code; MirrorProxyVolume holds two of these, one for the local side and one
 * for the remote side.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MirrorProxyStatus extends XDRStruct
{
	private int value;

	public MirrorProxyStatus()
	{
	}

	public MirrorProxyStatus(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}
}
