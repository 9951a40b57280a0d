/*
 * Wraps an array of PITGroupRef; the getter returns the stored array itself, not a copy.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PITGroupRefList extends XDRStruct
{
	private PITGroupRef[] pitGroupRef;

	public PITGroupRef[] getPitGroupRef()
	{
		return pitGroupRef;
	}

	public void setPitGroupRef(PITGroupRef[] pitGroupRef)
	{
		this.pitGroupRef = pitGroupRef;
	}
}
