/*
 * Wraps one int access-mode code. It is 0 after the no-argument constructor and has no range
 * check.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PITViewAccessMode extends XDRStruct
{
	private int value;

	public PITViewAccessMode()
	{
	}

	public PITViewAccessMode(int value)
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
