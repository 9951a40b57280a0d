/*
 * Holds an iSCSI name, an IPv4 address, a TCP listen port and a group tag, each with a plain
 * getter and setter.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

/**
 * A controller's iSCSI host interface: the array's iSCSI name and the portal it listens on.
 */
public class IscsiInterface extends XDRStruct
{
	private IscsiName iqn;
	private IpV4Address ipv4Address;
	/**
	 * An int, so any value fits here. TCP ports run from 0 to 65535, and nothing in this class
	 * rejects values outside that range.
	 */
	private int tcpListenPort;
	/**
	 * A short, so values above 32767 read back negative; for example, (short) 40000 reads as
	 * -25536. Mask with 0xFFFF if the tag is to be treated as unsigned.
	 */
	private short groupTag;

	public IscsiName getIqn()
	{
		return iqn;
	}

	public void setIqn(IscsiName iqn)
	{
		this.iqn = iqn;
	}

	public IpV4Address getIpv4Address()
	{
		return ipv4Address;
	}

	public void setIpv4Address(IpV4Address ipv4Address)
	{
		this.ipv4Address = ipv4Address;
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
