/*
 * Holds three int cache settings for a storage array through accessors that check nothing; each
 * stays zero until its setter runs, and StorageArray.getCache returns an instance of it.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class StorageArrayCache extends XDRStruct
{
	private int cacheBlkSize;
	private int demandFlushThreshold;
	private int demandFlushAmount;

	public int getCacheBlkSize()
	{
		return cacheBlkSize;
	}

	public void setCacheBlkSize(int cacheBlkSize)
	{
		this.cacheBlkSize = cacheBlkSize;
	}

	public int getDemandFlushThreshold()
	{
		return demandFlushThreshold;
	}

	public void setDemandFlushThreshold(int demandFlushThreshold)
	{
		this.demandFlushThreshold = demandFlushThreshold;
	}

	public int getDemandFlushAmount()
	{
		return demandFlushAmount;
	}

	public void setDemandFlushAmount(int demandFlushAmount)
	{
		this.demandFlushAmount = demandFlushAmount;
	}
}
