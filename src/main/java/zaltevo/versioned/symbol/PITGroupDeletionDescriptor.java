/*
 * Names the PIT group to delete and carries one flag, retainRepositoryMembers, which stays false
 * unless setRetainRepositoryMembers(true) is called. The reference is null until it is set.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PITGroupDeletionDescriptor extends XDRStruct
{
	private PITGroupRef pitGroupRef;
	private boolean retainRepositoryMembers;

	public PITGroupRef getPitGroupRef()
	{
		return pitGroupRef;
	}

	public void setPitGroupRef(PITGroupRef pitGroupRef)
	{
		this.pitGroupRef = pitGroupRef;
	}

	public boolean getRetainRepositoryMembers()
	{
		return retainRepositoryMembers;
	}

	public void setRetainRepositoryMembers(boolean retainRepositoryMembers)
	{
		this.retainRepositoryMembers = retainRepositoryMembers;
	}
}
