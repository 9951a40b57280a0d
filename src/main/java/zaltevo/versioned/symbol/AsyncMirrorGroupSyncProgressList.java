/*
 * Wraps an array of AsyncMirrorGroupSyncProgress entries in its own XDRStruct. The array is held
 * by reference and stays null until set.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupSyncProgressList extends XDRStruct
{
	private AsyncMirrorGroupSyncProgress[] syncProgress;

	public AsyncMirrorGroupSyncProgress[] getSyncProgress()
	{
		return syncProgress;
	}

	public void setSyncProgress(AsyncMirrorGroupSyncProgress[] syncProgress)
	{
		this.syncProgress = syncProgress;
	}
}
