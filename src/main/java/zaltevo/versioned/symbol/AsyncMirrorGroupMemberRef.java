/*
 * A distinct type over SYMbolRef, adding no fields or behaviour.
 */
package zaltevo.versioned.symbol;

public class AsyncMirrorGroupMemberRef extends SYMbolRef
{
	public AsyncMirrorGroupMemberRef()
	{
	}

	public AsyncMirrorGroupMemberRef(byte[] refToken)
	{
		super(refToken);
	}
}
