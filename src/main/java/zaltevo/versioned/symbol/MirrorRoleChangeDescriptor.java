/*
 * Names a mirror proxy and the role it should move to, plus a forced flag. forced is a primitive
 * boolean, so it stays false unless it is set.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MirrorRoleChangeDescriptor extends XDRStruct
{
	private MirrorProxyRef mirrorProxy;
	/**
	 * This is the same type as MirrorProxyVolume's localRole.
	 */
	private MirrorProxyRole toRole;
	private boolean forced;

	public MirrorProxyRef getMirrorProxy()
	{
		return mirrorProxy;
	}

	public void setMirrorProxy(MirrorProxyRef mirrorProxy)
	{
		this.mirrorProxy = mirrorProxy;
	}

	public MirrorProxyRole getToRole()
	{
		return toRole;
	}

	public void setToRole(MirrorProxyRole toRole)
	{
		this.toRole = toRole;
	}

	public boolean getForced()
	{
		return forced;
	}

	public void setForced(boolean forced)
	{
		this.forced = forced;
	}
}
