/*
 * Wraps one HostPortMutableProperties as the settings for creating a host port; the field stays
 * null until setSettings is called.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class HostPortCreateDescriptor extends XDRStruct
{
	private HostPortMutableProperties settings;

	public HostPortMutableProperties getSettings()
	{
		return settings;
	}

	public void setSettings(HostPortMutableProperties settings)
	{
		this.settings = settings;
	}
}
