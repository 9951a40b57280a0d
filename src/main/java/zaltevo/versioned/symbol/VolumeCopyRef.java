/*
 * Subclasses SYMbolRef and passes the reference token straight to the parent constructor.
 */
package zaltevo.versioned.symbol;

public class VolumeCopyRef extends SYMbolRef
{
	public VolumeCopyRef()
	{
	}

	public VolumeCopyRef(byte[] refToken)
	{
		super(refToken);
	}
}
