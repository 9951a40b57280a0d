/*
 * Neither method touches the message, so nothing is written or consumed.
 */
package zaltevo.versioned.jrpc;

/**
 * The empty XDR value: the argument or result of a procedure that has none.
 */
public class XDRvoid implements XDRType
{
	public void xdrEncode(XDRMessageIOV msg)
	{
	}

	public void xdrDecode(XDRMessageIOV msg)
	{
	}
}
