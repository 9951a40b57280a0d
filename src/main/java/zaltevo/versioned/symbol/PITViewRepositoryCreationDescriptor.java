/*
 * Pairs the access mode for a new view with the ConcatVolumeCreationDescriptor for its repository.
 * PITViewCreationDescriptor holds it as its repositoryDescriptor. Both fields are null until set.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PITViewRepositoryCreationDescriptor extends XDRStruct
{
	private PITViewAccessMode accessMode;
	private ConcatVolumeCreationDescriptor repositoryCandidate;

	public PITViewAccessMode getAccessMode()
	{
		return accessMode;
	}

	public void setAccessMode(PITViewAccessMode accessMode)
	{
		this.accessMode = accessMode;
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
