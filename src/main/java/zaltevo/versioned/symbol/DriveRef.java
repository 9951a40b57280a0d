/*
 * Gives SYMbolRef a distinct type for drive references. The byte[] constructor forwards refToken
 * to SYMbolRef.
 */
package zaltevo.versioned.symbol;

public class DriveRef extends SYMbolRef
{
	public DriveRef()
	{
	}

	public DriveRef(byte[] refToken)
	{
		super(refToken);
	}
}
