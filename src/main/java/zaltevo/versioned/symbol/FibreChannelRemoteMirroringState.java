/*
 * Wraps a single int code in its own XDRStruct type. The default constructor leaves it 0, and
 * neither the constructor nor the setter checks the value.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class FibreChannelRemoteMirroringState extends XDRStruct
{
	private int value;

	public FibreChannelRemoteMirroringState()
	{
	}

	public FibreChannelRemoteMirroringState(int value)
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
