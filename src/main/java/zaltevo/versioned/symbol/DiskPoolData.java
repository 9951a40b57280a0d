/*
 * Holds one 64-bit granularity value. It is stored as given, and zero or negative values are not
 * rejected.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class DiskPoolData extends XDRStruct
{
	private long allocGranularity;

	public long getAllocGranularity()
	{
		return allocGranularity;
	}

	public void setAllocGranularity(long allocGranularity)
	{
		this.allocGranularity = allocGranularity;
	}
}
