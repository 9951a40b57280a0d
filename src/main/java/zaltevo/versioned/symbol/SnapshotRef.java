/*
 * A SnapshotRef is an AbstractVolRef, so it fits any call that takes one.
 */
package zaltevo.versioned.symbol;

public class SnapshotRef extends AbstractVolRef
{
	public SnapshotRef()
	{
	}

	public SnapshotRef(byte[] refToken)
	{
		super(refToken);
	}
}
