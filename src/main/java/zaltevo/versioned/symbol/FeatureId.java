/*
 * Wraps a single int code in its own XDRStruct type. It is 0 after the default constructor and
 * accepts any int.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class FeatureId extends XDRStruct
{
	private int value;

	public FeatureId()
	{
	}

	public FeatureId(int value)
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
