/*
 * Typed SYMbolRef for PIT groups; both constructors defer to SYMbolRef.
 */
package zaltevo.versioned.symbol;

public class PITGroupRef extends SYMbolRef
{
	public PITGroupRef()
	{
	}

	public PITGroupRef(byte[] refToken)
	{
		super(refToken);
	}
}
