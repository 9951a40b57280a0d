/*
 * Wraps one int protection-type code, which is 0 by default and stored without checks.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ProtectionType extends XDRStruct
{
	private int value;

	public ProtectionType()
	{
	}

	public ProtectionType(int value)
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
