/*
 * Encode appends to the message; decode reads from its cursor in the same order.
 */
package zaltevo.versioned.jrpc;

/**
 * A value that travels in an RPC message in XDR form.
 */
public interface XDRType
{
	void xdrEncode(XDRMessageIOV msg) throws RPCError;

	void xdrDecode(XDRMessageIOV msg) throws RPCError;
}
