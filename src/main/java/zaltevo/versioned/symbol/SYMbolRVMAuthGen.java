/*
 * Supplies the password credential for calls and, separately, builds a SHA-256 digest from the
 * array's world-wide name, cfgGen, a label and a password.
 */
package zaltevo.versioned.symbol;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import zaltevo.versioned.jrpc.RPCAuthGenerator;
import zaltevo.versioned.jrpc.RPCError;

/**
 * The array's passwords. As an RPCAuthGenerator it sends the password to use with every call:
 * the credential is the password in UTF-8, empty when there is none. encodeRemoteAuthenticator
 * makes the digest that a remote array checks before it joins a mirror.
 */
public class SYMbolRVMAuthGen implements RPCAuthGenerator
{
	/** The auth flavor under which a call carries the password. */
	public static final int FLAVOR = 0x53594d;
	/**
	 * Never null: the constructor turns a null password into a zero-length array.
	 */
	private final byte[] credential;

	public SYMbolRVMAuthGen()
	{
		// Same as passing null, giving an empty credential.
		this(null);
	}

	public SYMbolRVMAuthGen(String password)
	{
		credential = password == null ? new byte[0] : password.getBytes(StandardCharsets.UTF_8);
	}

	public int getFlavor()
	{
		return FLAVOR;
	}

	public byte[] getCredential()
	{
		return credential;
	}

	/**
	 * SHA-256 over the array's world-wide name, cfgGen (eight bytes, big-endian), the label's bytes
	 * and the password in UTF-8 (none counts as empty).
	 */
	public static byte[] encodeRemoteAuthenticator(SAIdentifier array, long cfgGen, UserAssignedLabel label,
			String password) throws RPCError
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(array.getWorldWideName());
			// ByteBuffer defaults to big-endian, so cfgGen 1 becomes seven zero bytes followed by
			// 0x01.
			md.update(ByteBuffer.allocate(8).putLong(cfgGen).array());
			md.update(label.getValue());
			// The order of updates is part of the digest: swapping any two steps yields a
			// different result.
			if (password != null)
				md.update(password.getBytes(StandardCharsets.UTF_8));
			return md.digest();
		} catch (NoSuchAlgorithmException e)
		{
			// Wraps the checked exception so callers need handle only RPCError.
			throw new RPCError("No SHA-256 for the remote authenticator", e);
		}
	}
}
