/*
 * Holds a start and an end sequence number as longs. The setters do not check that the start is no
 * greater than the end.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MelExtent extends XDRStruct
{
	private long startingSeqNum;
	private long endingSeqNum;

	public long getStartingSeqNum()
	{
		return startingSeqNum;
	}

	public void setStartingSeqNum(long startingSeqNum)
	{
		this.startingSeqNum = startingSeqNum;
	}

	public long getEndingSeqNum()
	{
		return endingSeqNum;
	}

	public void setEndingSeqNum(long endingSeqNum)
	{
		this.endingSeqNum = endingSeqNum;
	}
}
