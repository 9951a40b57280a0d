/*
 * Three values go out in declaration order: the incomplete-member reference first, then the local
 * volume and repository candidate. Unlike the primary-member descriptor, it has no group reference
 * or remote password.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupAddSecondaryMemberDescriptor extends XDRStruct
{
	/**
	 * Names the member by its incomplete-member reference rather than by a group reference.
	 */
	private AsyncMirrorGroupIncompleteMemberRef incompleteMemberRef;
	private AbstractVolRef localVolume;
	private ConcatVolumeCreationDescriptor repositoryCandidate;

	public AsyncMirrorGroupIncompleteMemberRef getIncompleteMemberRef()
	{
		return incompleteMemberRef;
	}

	public void setIncompleteMemberRef(AsyncMirrorGroupIncompleteMemberRef incompleteMemberRef)
	{
		this.incompleteMemberRef = incompleteMemberRef;
	}

	public AbstractVolRef getLocalVolume()
	{
		return localVolume;
	}

	public void setLocalVolume(AbstractVolRef localVolume)
	{
		this.localVolume = localVolume;
	}

	public ConcatVolumeCreationDescriptor getRepositoryCandidate()
	{
		return repositoryCandidate;
	}

	public void setRepositoryCandidate(ConcatVolumeCreationDescriptor repositoryCandidate)
	{
		this.repositoryCandidate = repositoryCandidate;
	}
}
