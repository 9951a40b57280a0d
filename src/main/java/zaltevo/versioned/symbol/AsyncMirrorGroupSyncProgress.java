/*
 * Carries one group's sync status: its reference, two int figures for the whole group and an array
 * of per-member entries. Every value is only stored and returned. Nothing here computes the
 * percentage or the time, or checks that they agree with memberProgress.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupSyncProgress extends XDRStruct
{
	private AsyncMirrorGroupRef groupRef;
	/**
	 * No check holds this within 0 to 100; any int set here is returned as is.
	 */
	private int groupPercentComplete;
	private int groupTimeToCompletion;
	private AsyncMirrorGroupMemberSyncProgress[] memberProgress;

	public AsyncMirrorGroupRef getGroupRef()
	{
		return groupRef;
	}

	public void setGroupRef(AsyncMirrorGroupRef groupRef)
	{
		this.groupRef = groupRef;
	}

	public int getGroupPercentComplete()
	{
		return groupPercentComplete;
	}

	public void setGroupPercentComplete(int groupPercentComplete)
	{
		this.groupPercentComplete = groupPercentComplete;
	}

	public int getGroupTimeToCompletion()
	{
		return groupTimeToCompletion;
	}

	public void setGroupTimeToCompletion(int groupTimeToCompletion)
	{
		this.groupTimeToCompletion = groupTimeToCompletion;
	}

	public AsyncMirrorGroupMemberSyncProgress[] getMemberProgress()
	{
		return memberProgress;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through
	 * getMemberProgress. null is accepted and is the default.
	 */
	public void setMemberProgress(AsyncMirrorGroupMemberSyncProgress[] memberProgress)
	{
		this.memberProgress = memberProgress;
	}
}
