/*
 * Wraps one TypedReference, which is null until setTypedReference runs; the class keeps no other
 * state.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class LocationParent extends XDRStruct
{
	private TypedReference typedReference;

	public TypedReference getTypedReference()
	{
		return typedReference;
	}

	public void setTypedReference(TypedReference typedReference)
	{
		this.typedReference = typedReference;
	}
}
