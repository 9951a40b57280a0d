/*
 * One counted array: its length as an int, then each reference; null is sent as count 0.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupMemberRefList extends XDRStruct
{
	private AsyncMirrorGroupMemberRef[] mirrorRef;

	public AsyncMirrorGroupMemberRef[] getMirrorRef()
	{
		return mirrorRef;
	}

	public void setMirrorRef(AsyncMirrorGroupMemberRef[] mirrorRef)
	{
		this.mirrorRef = mirrorRef;
	}
}
