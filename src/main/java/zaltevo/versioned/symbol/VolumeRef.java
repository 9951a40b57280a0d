/*
 * Subclasses AbstractVolRef and hands the reference token to the parent constructor unchanged.
 */
package zaltevo.versioned.symbol;

public class VolumeRef extends AbstractVolRef
{
	public VolumeRef()
	{
	}

	public VolumeRef(byte[] refToken)
	{
		super(refToken);
	}
}
