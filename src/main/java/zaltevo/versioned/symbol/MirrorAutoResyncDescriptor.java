/*
 * Names a mirror proxy and carries a flag for it. allowFlag is a primitive boolean, so it reads
 * false until it is set to true.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MirrorAutoResyncDescriptor extends XDRStruct
{
	private MirrorProxyRef mirrorProxy;
	private boolean allowFlag;

	public MirrorProxyRef getMirrorProxy()
	{
		return mirrorProxy;
	}

	public void setMirrorProxy(MirrorProxyRef mirrorProxy)
	{
		this.mirrorProxy = mirrorProxy;
	}

	public boolean getAllowFlag()
	{
		return allowFlag;
	}

	public void setAllowFlag(boolean allowFlag)
	{
		this.allowFlag = allowFlag;
	}
}
