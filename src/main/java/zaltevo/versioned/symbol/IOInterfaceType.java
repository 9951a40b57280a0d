/*
 * Wraps an int interface type code. The no-argument constructor leaves it at 0, and the other
 * constructor sets it directly.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class IOInterfaceType extends XDRStruct
{
	private int value;

	public IOInterfaceType()
	{
	}

	public IOInterfaceType(int value)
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
