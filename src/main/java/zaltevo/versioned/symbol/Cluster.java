/*
 * Pairs a ClusterRef with a UserAssignedLabel. Both fields are null until set and are stored by
 * reference.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class Cluster extends XDRStruct
{
	private ClusterRef clusterRef;
	private UserAssignedLabel label;

	public ClusterRef getClusterRef()
	{
		return clusterRef;
	}

	public void setClusterRef(ClusterRef clusterRef)
	{
		this.clusterRef = clusterRef;
	}

	public UserAssignedLabel getLabel()
	{
		return label;
	}

	public void setLabel(UserAssignedLabel label)
	{
		this.label = label;
	}
}
