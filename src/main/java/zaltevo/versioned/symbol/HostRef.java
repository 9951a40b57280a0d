/*
 * A SYMbolRef subtype for host references; the token constructor passes its bytes up to SYMbolRef
 * unchanged.
 */
package zaltevo.versioned.symbol;

public class HostRef extends SYMbolRef
{
	public HostRef()
	{
	}

	public HostRef(byte[] refToken)
	{
		super(refToken);
	}
}
