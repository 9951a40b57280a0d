/*
 * Wraps a single HostPort array, stored and returned as the same instance.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class UnlabeledHostPorts extends XDRStruct
{
	private HostPort[] value;

	public HostPort[] getValue()
	{
		return value;
	}

	public void setValue(HostPort[] value)
	{
		this.value = value;
	}
}
