/*
 * call is the synchronous path: it draws a fresh xid, builds the call message, hands it to the
 * subclass's transact, and checks the reply against that xid before decoding it into the result.
 * buildRequestMsg and processReplyMsg can also be used on their own.
 */
package zaltevo.versioned.jrpc;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ONC RPC version 2 calls for one program and version: builds call messages with the auth
 * generator's credential and reads replies. Subclasses move the messages.
 */
public abstract class RPCClientGeneric
{
	/**
	 * One counter for all clients, starting from a point taken from nanoTime; past
	 * Integer.MAX_VALUE it wraps to negative values, which are still distinct 32-bit tags.
	 */
	private static final AtomicInteger xids = new AtomicInteger((int) System.nanoTime());
	protected final int prog;
	protected final int vers;
	private RPCAuthGenerator authGenerator;

	public RPCClientGeneric(int prog, int vers)
	{
		this.prog = prog;
		this.vers = vers;
	}

	public int getNextXid()
	{
		return xids.incrementAndGet();
	}

	public void setAuthGenerator(RPCAuthGenerator generator)
	{
		authGenerator = generator;
	}

	public XDRMessageIOV buildRequestMsg(int proc, int xid, XDRType arg) throws RPCError
	{
		XDRMessageIOV msg = new XDRMessageIOV();
		msg.putInt(xid);
		msg.putInt(0); // CALL
		msg.putInt(2); // RPC version
		msg.putInt(prog);
		msg.putInt(vers);
		msg.putInt(proc);
		// With no generator, the credential is flavor 0, AUTH_NONE, with a null body.
		if (authGenerator == null)
		{
			msg.putInt(0);
			msg.putOpaque(null);
		}
		else
		{
			msg.putInt(authGenerator.getFlavor());
			msg.putOpaque(authGenerator.getCredential());
		}
		msg.putInt(0); // verifier: AUTH_NONE
		msg.putOpaque(null);
		arg.xdrEncode(msg);
		return msg;
	}

	public void processReplyMsg(XDRMessageIOV reply, int xid, XDRType result) throws RPCError
	{
		int rxid = reply.getInt();
		if (rxid != xid)
			throw new RPCError("RPC reply for xid " + rxid + ", expected " + xid);
		// After the xid, a reply has type 1, REPLY, then 0 for MSG_ACCEPTED; on a denial the next
		// int goes into the error.
		if (reply.getInt() != 1)
			throw new RPCError("RPC message is not a reply");
		if (reply.getInt() != 0)
			throw new RPCError("RPC call denied: " + reply.getInt());
		reply.getInt(); // verifier
		reply.getOpaque();
		int acceptStat = reply.getInt();
		// accept_stat 0 is SUCCESS; any other value fails before the result is decoded.
		if (acceptStat != 0)
			throw new RPCError("RPC call not accepted: " + acceptStat);
		result.xdrDecode(reply);
	}

	public abstract XDRMessageIOV transact(XDRMessageIOV callMsg, int xid) throws RPCError, IOException;

	/** Calls proc with arg and decodes its reply into result. */
	public void call(int proc, XDRType arg, XDRType result) throws RPCError, IOException
	{
		int xid = getNextXid();
		XDRMessageIOV reply = transact(buildRequestMsg(proc, xid, arg), xid);
		processReplyMsg(reply, xid, result);
	}
}
