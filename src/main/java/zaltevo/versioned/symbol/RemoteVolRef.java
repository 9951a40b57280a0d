/*
 * Typed SYMbolRef for a remote volume; both constructors defer to SYMbolRef.
 */
package zaltevo.versioned.symbol;

public class RemoteVolRef extends SYMbolRef
{
	public RemoteVolRef()
	{
	}

	public RemoteVolRef(byte[] refToken)
	{
		super(refToken);
	}
}
