/*
 * Wraps an array of ConsistencyGroup entries in an XDRStruct. The array is stored by reference and
 * defaults to null.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ConsistencyGroupBundle extends XDRStruct
{
	private ConsistencyGroup[] consistencyGroup;

	public ConsistencyGroup[] getConsistencyGroup()
	{
		return consistencyGroup;
	}

	public void setConsistencyGroup(ConsistencyGroup[] consistencyGroup)
	{
		this.consistencyGroup = consistencyGroup;
	}
}
