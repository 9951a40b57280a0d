/*
 * Holds the code as a single int, which is 0 after the no-argument constructor and has no check on
 * the value set.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

/**
 * The outcome of a remote communication check.
 */
public class RemoteCommunicationTestStatus extends XDRStruct
{
	private int value;

	public RemoteCommunicationTestStatus()
	{
	}

	public RemoteCommunicationTestStatus(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}
}
