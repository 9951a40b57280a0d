/*
 * Carries iSCSI initiator settings as arrays and is the settings payload inside
 * InitiatorCreationDescriptor. Every field starts as null, and each is stored exactly as passed to
 * its setter.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

/**
 * iSCSI initiator settings; each array holds the one value to set, or none.
 */
public class InitiatorChangeableProperties extends XDRStruct
{
	private HostRef[] hostRef;
	private UserAssignedLabel[] label;
	/**
	 * This is the same ScsiNodeName type that InitiatorTargetInitialProperties and
	 * MirrorCreationDescriptor use for node names.
	 */
	private ScsiNodeName[] nodeName;
	/**
	 * Unlike the reference and label fields, this holds AuthenticationBundle objects, whose
	 * contents this class does not inspect.
	 */
	private AuthenticationBundle[] configuredAuthMethods;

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

	public ScsiNodeName[] getNodeName()
	{
		return nodeName;
	}

	public void setNodeName(ScsiNodeName[] nodeName)
	{
		this.nodeName = nodeName;
	}

	public AuthenticationBundle[] getConfiguredAuthMethods()
	{
		return configuredAuthMethods;
	}

	public void setConfiguredAuthMethods(AuthenticationBundle[] configuredAuthMethods)
	{
		this.configuredAuthMethods = configuredAuthMethods;
	}
}
