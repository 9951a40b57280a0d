/*
 * Sends the group reference, then force as an XDR int of 1 or 0; any nonzero int decodes as true.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupDeletionDescriptor extends XDRStruct
{
	private AsyncMirrorGroupRef groupRef;
	private boolean force;

	public AsyncMirrorGroupRef getGroupRef()
	{
		return groupRef;
	}

	public void setGroupRef(AsyncMirrorGroupRef groupRef)
	{
		this.groupRef = groupRef;
	}

	public boolean getForce()
	{
		return force;
	}

	public void setForce(boolean force)
	{
		this.force = force;
	}
}
