/*
 * Identifies an initiator port by an IOInterfaceType plus three name fields: a raw portName byte
 * array, an IbGlobalId and a SasAddress.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class SCSIInitiatorPortId extends XDRStruct
{
	/**
	 * Nothing here ties the interface type to which name field is filled, so all three may be set,
	 * or all null, at once.
	 */
	private IOInterfaceType ioInterfaceType;
	private byte[] portName;
	private IbGlobalId ibPortName;
	private SasAddress sasPortName;

	public IOInterfaceType getIoInterfaceType()
	{
		return ioInterfaceType;
	}

	public void setIoInterfaceType(IOInterfaceType ioInterfaceType)
	{
		this.ioInterfaceType = ioInterfaceType;
	}

	public byte[] getPortName()
	{
		return portName;
	}

	public void setPortName(byte[] portName)
	{
		this.portName = portName;
	}

	public IbGlobalId getIbPortName()
	{
		return ibPortName;
	}

	public void setIbPortName(IbGlobalId ibPortName)
	{
		this.ibPortName = ibPortName;
	}

	public SasAddress getSasPortName()
	{
		return sasPortName;
	}

	public void setSasPortName(SasAddress sasPortName)
	{
		this.sasPortName = sasPortName;
	}
}
