/*
 * Holds a list of TargetPortal entries. The array may be null, empty or of any length, and is
 * stored as given.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class IscsiInitiatorTargetBaseParameters extends XDRStruct
{
	private TargetPortal[] portals;

	public TargetPortal[] getPortals()
	{
		return portals;
	}

	public void setPortals(TargetPortal[] portals)
	{
		this.portals = portals;
	}
}
