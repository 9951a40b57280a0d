/*
 * Describes a host to create: a label and a cluster reference given directly, plus a
 * HostChangeableProperties object for further settings.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class HostCreationDescriptor extends XDRStruct
{
	private UserAssignedLabel label;
	private ClusterRef clusterRef;
	/**
	 * This object has its own label and clusterRef arrays alongside the fields above. This class
	 * keeps both as given and does not compare them.
	 */
	private HostChangeableProperties settings;

	public UserAssignedLabel getLabel()
	{
		return label;
	}

	public void setLabel(UserAssignedLabel label)
	{
		this.label = label;
	}

	public ClusterRef getClusterRef()
	{
		return clusterRef;
	}

	public void setClusterRef(ClusterRef clusterRef)
	{
		this.clusterRef = clusterRef;
	}

	public HostChangeableProperties getSettings()
	{
		return settings;
	}

	public void setSettings(HostChangeableProperties settings)
	{
		this.settings = settings;
	}
}
