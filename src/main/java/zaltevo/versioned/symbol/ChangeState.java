/*
 * Two 64-bit counters that are only stored and returned. Nothing here increments or compares them,
 * so any ordering between successive instances is up to the code that fills and reads them.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

/**
 * What the array reports on each change-state poll: configGeneration rises with every
 * configuration change, lastCriticalMelSeqNumber with every critical event.
 */
public class ChangeState extends XDRStruct
{
	/**
	 * Being a long, it holds values past the int limit of 2,147,483,647 without wrapping.
	 */
	private long configGeneration;
	private long lastCriticalMelSeqNumber;

	public long getConfigGeneration()
	{
		return configGeneration;
	}

	public void setConfigGeneration(long configGeneration)
	{
		this.configGeneration = configGeneration;
	}

	public long getLastCriticalMelSeqNumber()
	{
		return lastCriticalMelSeqNumber;
	}

	public void setLastCriticalMelSeqNumber(long lastCriticalMelSeqNumber)
	{
		this.lastCriticalMelSeqNumber = lastCriticalMelSeqNumber;
	}
}
