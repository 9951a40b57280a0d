/*
 * Wraps a label's raw bytes, which UnicodeTranslator converts to and from a String.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class UserAssignedLabel extends XDRStruct
{
	private byte[] value;

	public byte[] getValue()
	{
		return value;
	}

	public void setValue(byte[] value)
	{
		this.value = value;
	}
}
