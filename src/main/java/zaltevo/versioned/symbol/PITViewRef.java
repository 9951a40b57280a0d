/*
 * Extends AbstractVolRef rather than SYMbolRef directly, so a view can pass as a volume reference.
 */
package zaltevo.versioned.symbol;

public class PITViewRef extends AbstractVolRef
{
	public PITViewRef()
	{
	}

	public PITViewRef(byte[] refToken)
	{
		super(refToken);
	}
}
