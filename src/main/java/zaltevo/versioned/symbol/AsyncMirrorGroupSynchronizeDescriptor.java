/*
 * Holds one AsyncMirrorGroupRef as an XDRStruct payload. It is null until set and is stored by
 * reference.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupSynchronizeDescriptor extends XDRStruct
{
	private AsyncMirrorGroupRef groupRef;

	public AsyncMirrorGroupRef getGroupRef()
	{
		return groupRef;
	}

	public void setGroupRef(AsyncMirrorGroupRef groupRef)
	{
		this.groupRef = groupRef;
	}
}
