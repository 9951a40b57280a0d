/*
 * Wraps an int write-mode code used by MirrorProxyVolume, MirrorCreationDescriptor and
 * MirrorWriteModeDescriptor; it defaults to 0.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MirrorProxyWriteMode extends XDRStruct
{
	private int value;

	public MirrorProxyWriteMode()
	{
	}

	public MirrorProxyWriteMode(int value)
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
