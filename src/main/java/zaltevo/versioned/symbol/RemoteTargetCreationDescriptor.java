/*
 * Carries only the initial properties for a new remote target.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

/**
 * The settings start out empty, so that callers can fill them in place.
 */
public class RemoteTargetCreationDescriptor extends XDRStruct
{
	private InitiatorTargetInitialProperties remoteTargetSettings = new InitiatorTargetInitialProperties();

	public InitiatorTargetInitialProperties getRemoteTargetSettings()
	{
		return remoteTargetSettings;
	}

	/**
	 * Passing null here drops the preset object, after which getRemoteTargetSettings returns null.
	 */
	public void setRemoteTargetSettings(InitiatorTargetInitialProperties remoteTargetSettings)
	{
		this.remoteTargetSettings = remoteTargetSettings;
	}
}
