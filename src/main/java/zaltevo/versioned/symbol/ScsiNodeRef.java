/*
 * A typed SYMbolRef for node references; both constructors defer to the superclass.
 */
package zaltevo.versioned.symbol;

public class ScsiNodeRef extends SYMbolRef
{
	public ScsiNodeRef()
	{
	}

	public ScsiNodeRef(byte[] refToken)
	{
		super(refToken);
	}
}
