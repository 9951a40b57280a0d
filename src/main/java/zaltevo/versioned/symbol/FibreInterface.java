/*
 * Holds two byte arrays for one interface.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

/**
 * A controller's Fibre Channel host interface: its port WWN (addressId) and node name.
 */
public class FibreInterface extends XDRStruct
{
	/**
	 * Both arrays are stored by reference with no length check, so their size is whatever the
	 * caller supplies.
	 */
	private byte[] addressId;
	private byte[] nodeName;

	public byte[] getAddressId()
	{
		return addressId;
	}

	public void setAddressId(byte[] addressId)
	{
		this.addressId = addressId;
	}

	public byte[] getNodeName()
	{
		return nodeName;
	}

	public void setNodeName(byte[] nodeName)
	{
		this.nodeName = nodeName;
	}
}
