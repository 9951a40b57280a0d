/*
 * Pairs an AbstractVolRef with a 64-bit capacity. The capacity is stored as given, and nothing
 * here sums or checks it against any members.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ConcatVolume extends XDRStruct
{
	private AbstractVolRef concatVolRef;
	private long aggregateCapacity;

	public AbstractVolRef getConcatVolRef()
	{
		return concatVolRef;
	}

	public void setConcatVolRef(AbstractVolRef concatVolRef)
	{
		this.concatVolRef = concatVolRef;
	}

	public long getAggregateCapacity()
	{
		return aggregateCapacity;
	}

	public void setAggregateCapacity(long aggregateCapacity)
	{
		this.aggregateCapacity = aggregateCapacity;
	}
}
