/*
 * Wraps a single int code in its own XDRStruct type. It defaults to 0, and any int is accepted.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ControllerStatus extends XDRStruct
{
	private int value;

	public ControllerStatus()
	{
	}

	public ControllerStatus(int value)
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
