/*
 * Pairs a ReturnCode with an array of SYMbolRef, which may mix ref subclasses. The array is kept
 * and returned by reference.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ReturnCodeWithRefList extends XDRStruct
{
	private ReturnCode returnCode;
	private SYMbolRef[] refList;

	public ReturnCode getReturnCode()
	{
		return returnCode;
	}

	public void setReturnCode(ReturnCode returnCode)
	{
		this.returnCode = returnCode;
	}

	public SYMbolRef[] getRefList()
	{
		return refList;
	}

	public void setRefList(SYMbolRef[] refList)
	{
		this.refList = refList;
	}
}
