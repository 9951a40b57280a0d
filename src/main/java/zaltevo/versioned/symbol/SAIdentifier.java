/*
 * Identifies an array by a single worldWideName byte array, which is held and returned without
 * copying.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class SAIdentifier extends XDRStruct
{
	private byte[] worldWideName;

	public byte[] getWorldWideName()
	{
		return worldWideName;
	}

	public void setWorldWideName(byte[] worldWideName)
	{
		this.worldWideName = worldWideName;
	}
}
