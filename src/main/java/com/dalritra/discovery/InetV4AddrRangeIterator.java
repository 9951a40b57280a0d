/*
 * Turns both ends into unsigned 32-bit values held in longs, then counts up from start and turns
 * each value back into four bytes.
 */
package com.dalritra.discovery;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the IPv4 addresses from start to end, both included.
 */
public class InetV4AddrRangeIterator implements Iterator<InetAddress>
{
	private long next;
	private final long last;

	public InetV4AddrRangeIterator(String start, String end) throws UnknownHostException
	{
		next = toLong(start);
		last = toLong(end);
	}

	private static long toLong(String addr) throws UnknownHostException
	{
		InetAddress a = InetAddress.getByName(addr);
		if (!(a instanceof Inet4Address))
			throw new UnknownHostException("not an IPv4 address: " + addr);
		long ret = 0;
		for (byte b : a.getAddress())
			ret = (ret << 8) | (b & 0xff);
		return ret;
	}

	public boolean hasNext()
	{
		// A start after the end gives no addresses at all.
		return next <= last;
	}

	public InetAddress next()
	{
		if (!hasNext())
			throw new NoSuchElementException();
		long v = next++;
		// Each cast keeps the low eight bits, so 0x0A0000C8 gives the bytes of 10, 0, 0 and 200.
		byte[] b = { (byte)(v >> 24), (byte)(v >> 16), (byte)(v >> 8), (byte)v };
		try
		{
			return InetAddress.getByAddress(b);
		} catch (UnknownHostException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
