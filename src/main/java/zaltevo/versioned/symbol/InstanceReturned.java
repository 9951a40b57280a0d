/*
 * Holds a single ReturnCode, which stays null until setReturnCode runs.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class InstanceReturned extends XDRStruct
{
	private ReturnCode returnCode;

	public ReturnCode getReturnCode()
	{
		return returnCode;
	}

	public void setReturnCode(ReturnCode returnCode)
	{
		this.returnCode = returnCode;
	}
}
