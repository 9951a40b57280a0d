/*
 * Typed SYMbolRef for a PIT; both constructors defer to SYMbolRef.
 */
package zaltevo.versioned.symbol;

public class PITRef extends SYMbolRef
{
	public PITRef()
	{
	}

	public PITRef(byte[] refToken)
	{
		super(refToken);
	}
}
