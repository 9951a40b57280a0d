/*
 * Argument of the client's recreateSnapshot: snapRef names the snapshot, and the policy and
 * threshold repeat those of SnapshotCreationDescriptor; warnThreshold starts at 0 and snapRef at
 * null.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class SnapshotParamsUpdateDescriptor extends XDRStruct
{
	private SnapshotRef snapRef;
	private RepositoryFullPolicy repFullPolicy;
	private int warnThreshold;

	public SnapshotRef getSnapRef()
	{
		return snapRef;
	}

	public void setSnapRef(SnapshotRef snapRef)
	{
		this.snapRef = snapRef;
	}

	public RepositoryFullPolicy getRepFullPolicy()
	{
		return repFullPolicy;
	}

	public void setRepFullPolicy(RepositoryFullPolicy repFullPolicy)
	{
		this.repFullPolicy = repFullPolicy;
	}

	public int getWarnThreshold()
	{
		return warnThreshold;
	}

	public void setWarnThreshold(int warnThreshold)
	{
		this.warnThreshold = warnThreshold;
	}
}
