/*
 * Holds host port settings as arrays, following the same pattern HostChangeableProperties uses for
 * hosts. HostPortCreateDescriptor nests one of these.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

/**
 * Host port settings; each array holds the one value to set, or none.
 */
public class HostPortMutableProperties extends XDRStruct
{
	/**
	 * These are array forms of HostPort's hostRef, label and portId fields, so a settings object
	 * can carry any subset of them.
	 */
	private HostRef[] hostRef;
	private UserAssignedLabel[] label;
	private SCSIInitiatorPortId[] portId;

	public HostRef[] getHostRef()
	{
		return hostRef;
	}

	public void setHostRef(HostRef[] hostRef)
	{
		this.hostRef = hostRef;
	}

	public UserAssignedLabel[] getLabel()
	{
		return label;
	}

	public void setLabel(UserAssignedLabel[] label)
	{
		this.label = label;
	}

	public SCSIInitiatorPortId[] getPortId()
	{
		return portId;
	}

	public void setPortId(SCSIInitiatorPortId[] portId)
	{
		this.portId = portId;
	}
}
