/*
 * Has the same cfgGen and digest layout as RemoteArrayAuthenticator; the digest array is kept by
 * reference.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class RemoteMirrorAuthenticator extends XDRStruct
{
	private long cfgGen;
	private byte[] digest;

	public long getCfgGen()
	{
		return cfgGen;
	}

	public void setCfgGen(long cfgGen)
	{
		this.cfgGen = cfgGen;
	}

	public byte[] getDigest()
	{
		return digest;
	}

	public void setDigest(byte[] digest)
	{
		this.digest = digest;
	}
}
