/*
 * Holds the interface type and the iSCSI parameters as objects created at construction, so the
 * getters return live objects the caller can change in place.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

/**
 * A union on the interface type; the iSCSI arm holds the target portals. Both start out empty, so
 * that callers can fill them in place.
 */
public class ScsiInitiatorTargetBaseProperties extends XDRStruct
{
	private IOInterfaceType ioInterfaceType = new IOInterfaceType();
	private IscsiInitiatorTargetBaseParameters iscsiInitiatorTargetBaseParameters = new IscsiInitiatorTargetBaseParameters();

	public IOInterfaceType getIoInterfaceType()
	{
		return ioInterfaceType;
	}

	/**
	 * Replacing either object detaches any reference a caller took earlier from the getter, and
	 * passing null makes the getter return null afterwards.
	 */
	public void setIoInterfaceType(IOInterfaceType ioInterfaceType)
	{
		this.ioInterfaceType = ioInterfaceType;
	}

	public IscsiInitiatorTargetBaseParameters getISCSIInitiatorTargetBaseParameters()
	{
		return iscsiInitiatorTargetBaseParameters;
	}

	public void setISCSIInitiatorTargetBaseParameters(IscsiInitiatorTargetBaseParameters iscsiInitiatorTargetBaseParameters)
	{
		this.iscsiInitiatorTargetBaseParameters = iscsiInitiatorTargetBaseParameters;
	}
}
