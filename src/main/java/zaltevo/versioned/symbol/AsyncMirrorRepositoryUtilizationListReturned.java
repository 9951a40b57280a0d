/*
 * Pairs a ReturnCode with a utilization list. Each field is set on its own, so utilization may be
 * null whatever returnCode holds, and nothing here links the two.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorRepositoryUtilizationListReturned extends XDRStruct
{
	private ReturnCode returnCode;
	private AsyncMirrorRepositoryUtilizationList utilization;

	public ReturnCode getReturnCode()
	{
		return returnCode;
	}

	public void setReturnCode(ReturnCode returnCode)
	{
		this.returnCode = returnCode;
	}

	public AsyncMirrorRepositoryUtilizationList getUtilization()
	{
		return utilization;
	}

	public void setUtilization(AsyncMirrorRepositoryUtilizationList utilization)
	{
		this.utilization = utilization;
	}
}
