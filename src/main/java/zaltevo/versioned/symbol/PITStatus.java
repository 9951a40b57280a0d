/*
 * Wraps one int status code, which is 0 until set and has no range check.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PITStatus extends XDRStruct
{
	private int value;

	public PITStatus()
	{
	}

	public PITStatus(int value)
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
