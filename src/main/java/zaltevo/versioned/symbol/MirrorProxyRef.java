/*
 * A SYMbolRef subtype that the role, priority, write-mode and auto-resync descriptors use to name
 * the proxy they act on.
 */
package zaltevo.versioned.symbol;

public class MirrorProxyRef extends SYMbolRef
{
	public MirrorProxyRef()
	{
	}

	public MirrorProxyRef(byte[] refToken)
	{
		super(refToken);
	}
}
