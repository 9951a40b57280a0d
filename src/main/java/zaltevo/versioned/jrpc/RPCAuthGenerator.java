/*
 * Asked again each time RPCClientGeneric builds a call message.
 */
package zaltevo.versioned.jrpc;

/**
 * Supplies the credential that goes with each call: an auth flavor and its opaque body.
 */
public interface RPCAuthGenerator
{
	int getFlavor();

	byte[] getCredential();
}
