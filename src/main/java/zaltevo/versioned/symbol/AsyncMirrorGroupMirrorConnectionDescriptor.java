/*
 * Three values go out in declaration order: candidate type, existing remote target, new remote
 * target.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

/**
 * How an async mirror group reaches its remote array: candidate type 1 uses an existing remote target,
 * 2 a new one. The type and the new target start out empty, so that callers can fill them in place.
 */
public class AsyncMirrorGroupMirrorConnectionDescriptor extends XDRStruct
{
	/**
	 * Starts at value 0, which is neither of the two types named above, until the caller sets it.
	 */
	private AsyncMirrorGroupConnectionCandidateType candidateType = new AsyncMirrorGroupConnectionCandidateType();
	/**
	 * Null by default, unlike the two fields around it.
	 */
	private ScsiNodeRef existingRemoteTarget;
	/**
	 * Non-null by default, so its encoding is sent even when candidate type 1 picks the existing
	 * target.
	 */
	private RemoteTargetCreationDescriptor newRemoteTarget = new RemoteTargetCreationDescriptor();

	public AsyncMirrorGroupConnectionCandidateType getCandidateType()
	{
		return candidateType;
	}

	public void setCandidateType(AsyncMirrorGroupConnectionCandidateType candidateType)
	{
		this.candidateType = candidateType;
	}

	public ScsiNodeRef getExistingRemoteTarget()
	{
		return existingRemoteTarget;
	}

	public void setExistingRemoteTarget(ScsiNodeRef existingRemoteTarget)
	{
		this.existingRemoteTarget = existingRemoteTarget;
	}

	public RemoteTargetCreationDescriptor getNewRemoteTarget()
	{
		return newRemoteTarget;
	}

	public void setNewRemoteTarget(RemoteTargetCreationDescriptor newRemoteTarget)
	{
		this.newRemoteTarget = newRemoteTarget;
	}
}
