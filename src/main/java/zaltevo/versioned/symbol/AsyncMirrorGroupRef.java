/*
 * A distinct type over SYMbolRef with no fields or behaviour of its own.
 */
package zaltevo.versioned.symbol;

public class AsyncMirrorGroupRef extends SYMbolRef
{
	public AsyncMirrorGroupRef()
	{
	}

	public AsyncMirrorGroupRef(byte[] refToken)
	{
		super(refToken);
	}
}
