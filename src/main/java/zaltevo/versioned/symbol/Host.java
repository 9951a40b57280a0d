/*
 * Holds one host record: its own reference, a cluster reference, a label and an integer host type
 * index, each with a plain getter and setter.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class Host extends XDRStruct
{
	private HostRef hostRef;
	private ClusterRef clusterRef;
	private UserAssignedLabel label;
	/**
	 * Primitive, so it reads 0 until set, and an unset value can't be told from an explicit 0.
	 */
	private int hostTypeIndex;

	public HostRef getHostRef()
	{
		return hostRef;
	}

	public void setHostRef(HostRef hostRef)
	{
		this.hostRef = hostRef;
	}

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

	public int getHostTypeIndex()
	{
		return hostTypeIndex;
	}

	public void setHostTypeIndex(int hostTypeIndex)
	{
		this.hostTypeIndex = hostTypeIndex;
	}
}
