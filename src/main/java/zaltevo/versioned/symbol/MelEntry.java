/*
 * Holds one entry with a sequence number, an event number, a timestamp and a priority.
 * MelEntryList carries arrays of these.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MelEntry extends XDRStruct
{
	/**
	 * This is a long, the same type as the startingSeqNum and endingSeqNum bounds in MelExtent.
	 */
	private long sequenceNumber;
	private int eventNumber;
	/**
	 * Stored as a raw long; this class does not fix its unit or epoch.
	 */
	private long timeStamp;
	private MelPriority priority;

	public long getSequenceNumber()
	{
		return sequenceNumber;
	}

	public void setSequenceNumber(long sequenceNumber)
	{
		this.sequenceNumber = sequenceNumber;
	}

	public int getEventNumber()
	{
		return eventNumber;
	}

	public void setEventNumber(int eventNumber)
	{
		this.eventNumber = eventNumber;
	}

	public long getTimeStamp()
	{
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp)
	{
		this.timeStamp = timeStamp;
	}

	public MelPriority getPriority()
	{
		return priority;
	}

	public void setPriority(MelPriority priority)
	{
		this.priority = priority;
	}
}
