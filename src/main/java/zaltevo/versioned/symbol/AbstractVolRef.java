/*
 * Only a distinct type over SYMbolRef, adding no fields or behaviour.
 */
package zaltevo.versioned.symbol;

public class AbstractVolRef extends SYMbolRef
{
	public AbstractVolRef()
	{
	}

	public AbstractVolRef(byte[] refToken)
	{
		super(refToken);
	}
}
