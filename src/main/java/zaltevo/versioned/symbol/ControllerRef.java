/*
 * Gives SYMbolRef a distinct type for controller references. The byte[] constructor passes
 * refToken to SYMbolRef.
 */
package zaltevo.versioned.symbol;

public class ControllerRef extends SYMbolRef
{
	public ControllerRef()
	{
	}

	public ControllerRef(byte[] refToken)
	{
		super(refToken);
	}
}
