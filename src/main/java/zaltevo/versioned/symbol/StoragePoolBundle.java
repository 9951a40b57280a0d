/*
 * Groups five arrays (clusters, hosts, host ports, LUN mappings and remote targets) into one
 * object that extends XDRStruct. The arrays are stored and handed back as given, with no copy. No
 * code here links their entries to one another, and any of them may be null.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class StoragePoolBundle extends XDRStruct
{
	private Cluster[] cluster;
	private Host[] host;
	private HostPort[] hostPort;
	private LUNMapping[] lunMapping;
	private RemoteTarget[] remoteTarget;

	public Cluster[] getCluster()
	{
		return cluster;
	}

	public void setCluster(Cluster[] cluster)
	{
		this.cluster = cluster;
	}

	public Host[] getHost()
	{
		return host;
	}

	public void setHost(Host[] host)
	{
		this.host = host;
	}

	public HostPort[] getHostPort()
	{
		return hostPort;
	}

	public void setHostPort(HostPort[] hostPort)
	{
		this.hostPort = hostPort;
	}

	public LUNMapping[] getLunMapping()
	{
		return lunMapping;
	}

	public void setLunMapping(LUNMapping[] lunMapping)
	{
		this.lunMapping = lunMapping;
	}

	public RemoteTarget[] getRemoteTarget()
	{
		return remoteTarget;
	}

	public void setRemoteTarget(RemoteTarget[] remoteTarget)
	{
		this.remoteTarget = remoteTarget;
	}
}
