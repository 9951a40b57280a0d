/*
 * Wraps one array of ScsiNodeName values; the array passed in is the same one later returned, and
 * it may be null or empty.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class UnconfiguredInitiatorsReturned extends XDRStruct
{
	private ScsiNodeName[] unconfiguredInitiators;

	public ScsiNodeName[] getUnconfiguredInitiators()
	{
		return unconfiguredInitiators;
	}

	public void setUnconfiguredInitiators(ScsiNodeName[] unconfiguredInitiators)
	{
		this.unconfiguredInitiators = unconfiguredInitiators;
	}
}
