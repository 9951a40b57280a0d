/*
 * Pairs a ReturnCode with one SYMbolRef. The ref is typed as the base class, so any ref subclass
 * can be returned here.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ReturnCodeWithRef extends XDRStruct
{
	private ReturnCode returnCode;
	private SYMbolRef ref;

	public ReturnCode getReturnCode()
	{
		return returnCode;
	}

	public void setReturnCode(ReturnCode returnCode)
	{
		this.returnCode = returnCode;
	}

	public SYMbolRef getRef()
	{
		return ref;
	}

	public void setRef(SYMbolRef ref)
	{
		this.ref = ref;
	}
}
