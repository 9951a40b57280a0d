/*
 * Holds one AsyncMirrorGroupRef as an XDRStruct payload. The reference is null by default and is
 * stored without copying.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupSuspendDescriptor extends XDRStruct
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
