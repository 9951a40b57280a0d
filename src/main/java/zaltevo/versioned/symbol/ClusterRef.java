/*
 * Gives SYMbolRef a distinct type for cluster references. The byte[] constructor hands refToken
 * straight to SYMbolRef.
 */
package zaltevo.versioned.symbol;

public class ClusterRef extends SYMbolRef
{
	public ClusterRef()
	{
	}

	public ClusterRef(byte[] refToken)
	{
		super(refToken);
	}
}
