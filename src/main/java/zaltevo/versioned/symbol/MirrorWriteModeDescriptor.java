/*
 * Names a mirror proxy and a write mode for it, and carries a consistency group reference with
 * them. MirrorCreationDescriptor uses the same pair of fields when a mirror is set up.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MirrorWriteModeDescriptor extends XDRStruct
{
	private MirrorProxyRef mirrorProxy;
	private MirrorProxyWriteMode writeMode;
	/**
	 * Null until set. This class does not tie whether the reference is present to the write mode
	 * value.
	 */
	private ConsistencyGroupRef consistencyGroupRef;

	public MirrorProxyRef getMirrorProxy()
	{
		return mirrorProxy;
	}

	public void setMirrorProxy(MirrorProxyRef mirrorProxy)
	{
		this.mirrorProxy = mirrorProxy;
	}

	public MirrorProxyWriteMode getWriteMode()
	{
		return writeMode;
	}

	public void setWriteMode(MirrorProxyWriteMode writeMode)
	{
		this.writeMode = writeMode;
	}

	public ConsistencyGroupRef getConsistencyGroupRef()
	{
		return consistencyGroupRef;
	}

	public void setConsistencyGroupRef(ConsistencyGroupRef consistencyGroupRef)
	{
		this.consistencyGroupRef = consistencyGroupRef;
	}
}
