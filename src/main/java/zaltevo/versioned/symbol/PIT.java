/*
 * Holds the state reported for one PIT: its own PITRef, the PITGroupRef of its group, a PITStatus
 * wrapper, four long counters and two flags. Every accessor reads or writes one field directly
 * with no checks. An instance that was never filled therefore carries null references, zeros and
 * false.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PIT extends XDRStruct
{
	private PITRef pitRef;
	/**
	 * Has the same type that PITGroup.getPitGroupRef() returns, so the two records can be paired
	 * through this reference.
	 */
	private PITGroupRef pitGroupRef;
	private PITStatus status;
	/**
	 * The four long fields start at 0 and are stored exactly as given; the setters also accept
	 * negative values.
	 */
	private long pitTimestamp;
	private long pitSequenceNumber;
	private long pitCapacity;
	private long repositoryCapacityUtilization;
	private boolean activeCOW;
	private boolean isRollbackSource;

	public PITRef getPitRef()
	{
		return pitRef;
	}

	public void setPitRef(PITRef pitRef)
	{
		this.pitRef = pitRef;
	}

	public PITGroupRef getPitGroupRef()
	{
		return pitGroupRef;
	}

	public void setPitGroupRef(PITGroupRef pitGroupRef)
	{
		this.pitGroupRef = pitGroupRef;
	}

	public PITStatus getStatus()
	{
		return status;
	}

	public void setStatus(PITStatus status)
	{
		this.status = status;
	}

	public long getPitTimestamp()
	{
		return pitTimestamp;
	}

	public void setPitTimestamp(long pitTimestamp)
	{
		this.pitTimestamp = pitTimestamp;
	}

	public long getPitSequenceNumber()
	{
		return pitSequenceNumber;
	}

	public void setPitSequenceNumber(long pitSequenceNumber)
	{
		this.pitSequenceNumber = pitSequenceNumber;
	}

	public long getPitCapacity()
	{
		return pitCapacity;
	}

	public void setPitCapacity(long pitCapacity)
	{
		this.pitCapacity = pitCapacity;
	}

	public long getRepositoryCapacityUtilization()
	{
		return repositoryCapacityUtilization;
	}

	public void setRepositoryCapacityUtilization(long repositoryCapacityUtilization)
	{
		this.repositoryCapacityUtilization = repositoryCapacityUtilization;
	}

	public boolean getActiveCOW()
	{
		return activeCOW;
	}

	public void setActiveCOW(boolean activeCOW)
	{
		this.activeCOW = activeCOW;
	}

	public boolean getIsRollbackSource()
	{
		return isRollbackSource;
	}

	public void setIsRollbackSource(boolean isRollbackSource)
	{
		this.isRollbackSource = isRollbackSource;
	}
}
