/*
 * Bundles a group reference, a target MirrorProxyRole and two flags into one XDRStruct. The object
 * fields start null and both flags start false, so any value other than false must be set
 * explicitly. Each getter returns exactly what its setter stored.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupRoleChangeDescriptor extends XDRStruct
{
	private AsyncMirrorGroupRef groupRef;
	private MirrorProxyRole toRole;
	/**
	 * Both flags are plain stored values, and nothing in this class ties force or noSync to any
	 * particular toRole.
	 */
	private boolean force;
	private boolean noSync;

	public AsyncMirrorGroupRef getGroupRef()
	{
		return groupRef;
	}

	public void setGroupRef(AsyncMirrorGroupRef groupRef)
	{
		this.groupRef = groupRef;
	}

	public MirrorProxyRole getToRole()
	{
		return toRole;
	}

	public void setToRole(MirrorProxyRole toRole)
	{
		this.toRole = toRole;
	}

	public boolean getForce()
	{
		return force;
	}

	public void setForce(boolean force)
	{
		this.force = force;
	}

	public boolean getNoSync()
	{
		return noSync;
	}

	public void setNoSync(boolean noSync)
	{
		this.noSync = noSync;
	}
}
