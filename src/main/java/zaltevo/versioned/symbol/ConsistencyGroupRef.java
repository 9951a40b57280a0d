/*
 * Gives SYMbolRef a distinct type for consistency group references. The byte[] constructor
 * forwards refToken to SYMbolRef.
 */
package zaltevo.versioned.symbol;

public class ConsistencyGroupRef extends SYMbolRef
{
	public ConsistencyGroupRef()
	{
	}

	public ConsistencyGroupRef(byte[] refToken)
	{
		super(refToken);
	}
}
