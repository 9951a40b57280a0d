/*
 * Four values go out in declaration order: group reference, local volume, repository candidate,
 * then remote password. Reordering the fields would change the wire layout, and the accessors pass
 * objects through without copying them.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupAddPrimaryMemberDescriptor extends XDRStruct
{
	private AsyncMirrorGroupRef groupRef;
	private AbstractVolRef localVolume;
	private ConcatVolumeCreationDescriptor repositoryCandidate;
	/**
	 * Encoded like the other fields, with no special handling here.
	 */
	private RemoteArrayAuthenticator remotePassword;

	public AsyncMirrorGroupRef getGroupRef()
	{
		return groupRef;
	}

	public void setGroupRef(AsyncMirrorGroupRef groupRef)
	{
		this.groupRef = groupRef;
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

	public RemoteArrayAuthenticator getRemotePassword()
	{
		return remotePassword;
	}

	public void setRemotePassword(RemoteArrayAuthenticator remotePassword)
	{
		this.remotePassword = remotePassword;
	}
}
