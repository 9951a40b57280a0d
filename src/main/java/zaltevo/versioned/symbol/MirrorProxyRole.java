/*
 * Wraps an int role code. MirrorProxyVolume holds the current role in localRole, and
 * MirrorRoleChangeDescriptor carries a target role.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MirrorProxyRole extends XDRStruct
{
	private int value;

	public MirrorProxyRole()
	{
	}

	public MirrorProxyRole(int value)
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
