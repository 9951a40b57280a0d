/*
 * Pairs a ReturnCode with a progress list. The two are set independently, so nothing in this class
 * keeps progress non-null or ties it to any particular returnCode.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupSyncProgressListReturned extends XDRStruct
{
	private ReturnCode returnCode;
	private AsyncMirrorGroupSyncProgressList progress;

	public ReturnCode getReturnCode()
	{
		return returnCode;
	}

	public void setReturnCode(ReturnCode returnCode)
	{
		this.returnCode = returnCode;
	}

	public AsyncMirrorGroupSyncProgressList getProgress()
	{
		return progress;
	}

	public void setProgress(AsyncMirrorGroupSyncProgressList progress)
	{
		this.progress = progress;
	}
}
