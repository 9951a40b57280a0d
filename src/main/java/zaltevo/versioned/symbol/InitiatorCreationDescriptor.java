/*
 * Wraps the InitiatorChangeableProperties used to create an initiator. There is no constructor, so
 * settings stays null until setSettings runs.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class InitiatorCreationDescriptor extends XDRStruct
{
	private InitiatorChangeableProperties settings;

	public InitiatorChangeableProperties getSettings()
	{
		return settings;
	}

	public void setSettings(InitiatorChangeableProperties settings)
	{
		this.settings = settings;
	}
}
