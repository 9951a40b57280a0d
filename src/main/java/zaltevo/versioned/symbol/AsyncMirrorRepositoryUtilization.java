/*
 * Holds one 64-bit byte count. The long keeps values above 2,147,483,647 from overflowing, and
 * negative values are not rejected.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorRepositoryUtilization extends XDRStruct
{
	private long bytesAvailable;

	public long getBytesAvailable()
	{
		return bytesAvailable;
	}

	public void setBytesAvailable(long bytesAvailable)
	{
		this.bytesAvailable = bytesAvailable;
	}
}
