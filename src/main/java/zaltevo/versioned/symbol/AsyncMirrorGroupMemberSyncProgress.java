/*
 * Sends the member reference, then percentComplete and timeToCompletion as plain XDR ints.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupMemberSyncProgress extends XDRStruct
{
	private AsyncMirrorGroupMemberRef mirrorRef;
	/**
	 * No range check: any 32-bit value, including one above 100 or below zero, is sent as given.
	 */
	private int percentComplete;
	private int timeToCompletion;

	public AsyncMirrorGroupMemberRef getMirrorRef()
	{
		return mirrorRef;
	}

	public void setMirrorRef(AsyncMirrorGroupMemberRef mirrorRef)
	{
		this.mirrorRef = mirrorRef;
	}

	public int getPercentComplete()
	{
		return percentComplete;
	}

	public void setPercentComplete(int percentComplete)
	{
		this.percentComplete = percentComplete;
	}

	public int getTimeToCompletion()
	{
		return timeToCompletion;
	}

	public void setTimeToCompletion(int timeToCompletion)
	{
		this.timeToCompletion = timeToCompletion;
	}
}
