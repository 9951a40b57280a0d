/*
 * Wraps a single int code in its own XDRStruct type. It defaults to 0, and no range check is made.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ComponentType extends XDRStruct
{
	private int value;

	public ComponentType()
	{
	}

	public ComponentType(int value)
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
