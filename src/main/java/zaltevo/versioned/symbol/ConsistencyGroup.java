/*
 * Holds one ConsistencyGroupRef in an XDRStruct. It is null until set.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ConsistencyGroup extends XDRStruct
{
	private ConsistencyGroupRef groupRef;

	public ConsistencyGroupRef getGroupRef()
	{
		return groupRef;
	}

	public void setGroupRef(ConsistencyGroupRef groupRef)
	{
		this.groupRef = groupRef;
	}
}
