/*
 * Describes one host port: its own reference, the reference of its host, a label, an initiator
 * port id and a port name.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class HostPort extends XDRStruct
{
	/**
	 * Typed as the general SYMbolRef, unlike hostRef, which uses the HostRef subclass.
	 */
	private SYMbolRef hostPortRef;
	private HostRef hostRef;
	private UserAssignedLabel label;
	private SCSIInitiatorPortId portId;
	/**
	 * HostPortName wraps a byte array, so the name is held as bytes, not as a String.
	 */
	private HostPortName hostPortName;

	public SYMbolRef getHostPortRef()
	{
		return hostPortRef;
	}

	public void setHostPortRef(SYMbolRef hostPortRef)
	{
		this.hostPortRef = hostPortRef;
	}

	public HostRef getHostRef()
	{
		return hostRef;
	}

	public void setHostRef(HostRef hostRef)
	{
		this.hostRef = hostRef;
	}

	public UserAssignedLabel getLabel()
	{
		return label;
	}

	public void setLabel(UserAssignedLabel label)
	{
		this.label = label;
	}

	public SCSIInitiatorPortId getPortId()
	{
		return portId;
	}

	public void setPortId(SCSIInitiatorPortId portId)
	{
		this.portId = portId;
	}

	public HostPortName getHostPortName()
	{
		return hostPortName;
	}

	public void setHostPortName(HostPortName hostPortName)
	{
		this.hostPortName = hostPortName;
	}
}
