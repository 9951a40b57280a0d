/*
 * Wraps an int that IpVxAddress holds as its addressType; the no-argument constructor leaves the
 * value at 0.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class IpAddressType extends XDRStruct
{
	private int value;

	public IpAddressType()
	{
	}

	public IpAddressType(int value)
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
