/*
 * Holds an address, an int TCP listen port and a short group tag; no setter checks its input, so
 * an out-of-range port or a null address is stored unchanged.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class TargetPortal extends XDRStruct
{
	private IpVxAddress ipAddress;
	private int tcpListenPort;
	private short groupTag;

	public IpVxAddress getIpAddress()
	{
		return ipAddress;
	}

	public void setIpAddress(IpVxAddress ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	public int getTcpListenPort()
	{
		return tcpListenPort;
	}

	public void setTcpListenPort(int tcpListenPort)
	{
		this.tcpListenPort = tcpListenPort;
	}

	public short getGroupTag()
	{
		return groupTag;
	}

	public void setGroupTag(short groupTag)
	{
		this.groupTag = groupTag;
	}
}
