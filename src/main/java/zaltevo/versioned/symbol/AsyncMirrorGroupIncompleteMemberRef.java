/*
 * A distinct type over SYMbolRef that adds no fields or behaviour.
 */
package zaltevo.versioned.symbol;

public class AsyncMirrorGroupIncompleteMemberRef extends SYMbolRef
{
	public AsyncMirrorGroupIncompleteMemberRef()
	{
	}

	public AsyncMirrorGroupIncompleteMemberRef(byte[] refToken)
	{
		super(refToken);
	}
}
