/*
 * Wraps a single int code in its own XDRStruct type. The no-argument constructor leaves it 0, and
 * neither the constructor nor setValue checks its range.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupRoleChangeProgress extends XDRStruct
{
	private int value;

	public AsyncMirrorGroupRoleChangeProgress()
	{
	}

	public AsyncMirrorGroupRoleChangeProgress(int value)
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
