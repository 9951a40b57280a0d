/*
 * Sends the group and member references, then two XDR bools, retainRepositoryMembers before force.
 * Reordering the declarations would swap the two bools on the wire.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupRemoveMemberDescriptor extends XDRStruct
{
	private AsyncMirrorGroupRef groupRef;
	private AsyncMirrorGroupMemberRef memberRef;
	private boolean retainRepositoryMembers;
	/**
	 * Each bool is sent as 1 or 0; any nonzero int decodes as true.
	 */
	private boolean force;

	public AsyncMirrorGroupRef getGroupRef()
	{
		return groupRef;
	}

	public void setGroupRef(AsyncMirrorGroupRef groupRef)
	{
		this.groupRef = groupRef;
	}

	public AsyncMirrorGroupMemberRef getMemberRef()
	{
		return memberRef;
	}

	public void setMemberRef(AsyncMirrorGroupMemberRef memberRef)
	{
		this.memberRef = memberRef;
	}

	public boolean getRetainRepositoryMembers()
	{
		return retainRepositoryMembers;
	}

	public void setRetainRepositoryMembers(boolean retainRepositoryMembers)
	{
		this.retainRepositoryMembers = retainRepositoryMembers;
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
