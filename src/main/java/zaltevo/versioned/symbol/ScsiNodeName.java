/*
 * Carries a node name as one interface type plus two name fields and, on decoding, folds an empty
 * WWN into null.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.jrpc.XDRStruct;

/**
 * A node name of the ioInterfaceType: Fibre Channel names carry remoteNodeWWN, iSCSI names
 * iscsiNodeName; a remote target's name carries its peer's remoteNodeWWN over either type.
 */
public class ScsiNodeName extends XDRStruct
{
	/**
	 * Only the type is built eagerly; remoteNodeWWN and iscsiNodeName stay null until set or
	 * decoded.
	 */
	private IOInterfaceType ioInterfaceType = new IOInterfaceType();
	private byte[] remoteNodeWWN;
	private IscsiName iscsiNodeName;

	public IOInterfaceType getIoInterfaceType()
	{
		return ioInterfaceType;
	}

	public void setIoInterfaceType(IOInterfaceType ioInterfaceType)
	{
		this.ioInterfaceType = ioInterfaceType;
	}

	public byte[] getRemoteNodeWWN()
	{
		return remoteNodeWWN;
	}

	public void setRemoteNodeWWN(byte[] remoteNodeWWN)
	{
		this.remoteNodeWWN = remoteNodeWWN;
	}

	public IscsiName getIscsiNodeName()
	{
		return iscsiNodeName;
	}

	public void setIscsiNodeName(IscsiName iscsiNodeName)
	{
		this.iscsiNodeName = iscsiNodeName;
	}

	/**
	 * The WWN arm is optional like the others: one sent empty reads back as absent (null).
	 */
	@Override
	public void xdrDecode(XDRMessageIOV msg) throws RPCError
	{
		super.xdrDecode(msg);
		// Runs after super.xdrDecode, which fills the field; a 0-byte array becomes null while,
		// say, an 8-byte one is kept, so callers need check only for null.
		if (remoteNodeWWN != null && remoteNodeWWN.length == 0)
			remoteNodeWWN = null;
	}
}
