/*
 * Holds an address type next to separate IPv4 and IPv6 fields, so a caller reads addressType to
 * choose which of the two getters to use.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class IpVxAddress extends XDRStruct
{
	/**
	 * Setting the type neither clears nor fills either address field, so the caller sets the type
	 * and the matching address together.
	 */
	private IpAddressType addressType;
	private IpV4Address ipv4Address;
	private IpV6Address ipv6Address;

	public IpAddressType getAddressType()
	{
		return addressType;
	}

	public void setAddressType(IpAddressType addressType)
	{
		this.addressType = addressType;
	}

	public IpV4Address getIpv4Address()
	{
		return ipv4Address;
	}

	public void setIpv4Address(IpV4Address ipv4Address)
	{
		this.ipv4Address = ipv4Address;
	}

	public IpV6Address getIpv6Address()
	{
		return ipv6Address;
	}

	public void setIpv6Address(IpV6Address ipv6Address)
	{
		this.ipv6Address = ipv6Address;
	}
}
