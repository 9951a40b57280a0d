/*
 * Wraps an opaque token; subclasses such as ScsiNodeRef and SnapshotRef add only typed
 * constructors, and the no-argument constructor leaves the token null.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

/**
 * A reference to an object on the array: the opaque token the array gave it.
 */
public class SYMbolRef extends XDRStruct
{
	private byte[] refToken;

	public SYMbolRef()
	{
	}

	public SYMbolRef(byte[] refToken)
	{
		this.refToken = refToken;
	}

	public byte[] getRefToken()
	{
		return refToken;
	}

	public void setRefToken(byte[] refToken)
	{
		this.refToken = refToken;
	}
}
