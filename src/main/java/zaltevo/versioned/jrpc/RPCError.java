/*
 * Checked exception the XDR code throws for short or malformed data and for unsupported types; the
 * two-argument form keeps the cause.
 */
package zaltevo.versioned.jrpc;

/**
 * An RPC call that could not be made or whose reply was refused or could not be read.
 */
public class RPCError extends Exception
{
	private static final long serialVersionUID = 1L;

	public RPCError(String msg)
	{
		super(msg);
	}

	public RPCError(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
