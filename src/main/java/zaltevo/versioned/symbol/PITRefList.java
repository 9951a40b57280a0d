/*
 * Wraps a PITRef array, which is stored and returned as the same array object.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PITRefList extends XDRStruct
{
	private PITRef[] pitRef;

	public PITRef[] getPitRef()
	{
		return pitRef;
	}

	public void setPitRef(PITRef[] pitRef)
	{
		this.pitRef = pitRef;
	}
}
