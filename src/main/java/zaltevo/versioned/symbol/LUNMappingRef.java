/*
 * A SYMbolRef subtype for mapping references, the type LUNMapping holds in lunMappingRef.
 */
package zaltevo.versioned.symbol;

public class LUNMappingRef extends SYMbolRef
{
	public LUNMappingRef()
	{
	}

	public LUNMappingRef(byte[] refToken)
	{
		super(refToken);
	}
}
