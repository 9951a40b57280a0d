/*
 * Carries host settings as arrays, so any field can be left out. HostCreationDescriptor nests one
 * of these as its settings.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

/**
 * Changeable host settings; each array holds the one value to set, or none.
 */
public class HostChangeableProperties extends XDRStruct
{
	private UserAssignedLabel[] label;
	private ClusterRef[] clusterRef;
	/**
	 * An int array rather than the plain int Host uses, so it can be null or empty as well as hold
	 * a value.
	 */
	private int[] hostTypeIndex;

	public UserAssignedLabel[] getLabel()
	{
		return label;
	}

	public void setLabel(UserAssignedLabel[] label)
	{
		this.label = label;
	}

	public ClusterRef[] getClusterRef()
	{
		return clusterRef;
	}

	public void setClusterRef(ClusterRef[] clusterRef)
	{
		this.clusterRef = clusterRef;
	}

	public int[] getHostTypeIndex()
	{
		return hostTypeIndex;
	}

	public void setHostTypeIndex(int[] hostTypeIndex)
	{
		this.hostTypeIndex = hostTypeIndex;
	}
}
