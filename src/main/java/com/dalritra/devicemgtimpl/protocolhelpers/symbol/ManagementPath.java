/*
 * Holds one address of an array and, optionally, the WWN of the array to pick there; the address
 * is looked up lazily and then cached. The static factories build out-of-band paths from a list,
 * or a single in-band path. SymClientFactory reads getAddress and getArrayWwn when it connects.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.exceptions.DataConnectionException;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * One way to reach an array: the address of a controller (or of the agent in front of it) and,
 * when known, the WWN of the array to bind to there.
 */
public class ManagementPath {
	private final String host;
	private final String arrayWwn;
	/**
	 * Filled on the first getAddress call. Volatile, so a lookup made on one thread is seen by
	 * others, though two threads may both do the lookup.
	 */
	private volatile InetAddress address;

	ManagementPath(String host, String arrayWwn) {
		this.host = host;
		this.arrayWwn = arrayWwn;
	}

	/**
	 * Out-of-band paths, one per address, bound to whichever array answers there.
	 *
	 * @param resolve look each address up now, so that an unknown host fails here rather than on
	 *            the first call
	 */
	public static ManagementPath[] parseAddresses(String[] addresses, boolean resolve) throws SanModelException {
		ManagementPath[] ret = new ManagementPath[addresses.length];
		for (int i = 0; i < addresses.length; i++) {
			// Trimmed so that spaces around an entry of the address list do not break the lookup.
			ret[i] = new ManagementPath(addresses[i].trim(), null);
			if (resolve) {
				ret[i].resolve();
			}
		}
		return ret;
	}

	/**
	 * The path through the agent at address to the array with the given WWN.
	 */
	public static ManagementPath[] parseInbandAddresses(String address, String arrayWwn) throws SanModelException {
		ManagementPath path = new ManagementPath(address.trim(), arrayWwn);
		// Always resolved here, so an unknown host fails when the path is built.
		path.resolve();
		return new ManagementPath[] { path };
	}

	private void resolve() throws SanModelException {
		try {
			getAddress();
		} catch (UnknownHostException e) {
			throw SanModelExceptionFactory.create(DataConnectionException.class, new MsgInfo(EnumeratedMsgTag.ApiError), e);
		}
	}

	InetAddress getAddress() throws UnknownHostException {
		if (address == null) {
			// A failed lookup throws before the assignment, so address stays null and the next
			// call tries again.
			address = InetAddress.getByName(host);
		}
		return address;
	}

	/**
	 * @return null when any array answering at the address will do
	 */
	String getArrayWwn() {
		return arrayWwn;
	}

	@Override
	public String toString() {
		// With a WWN the text is host/wwn; otherwise it is just the host.
		return arrayWwn == null ? host : host + "/" + arrayWwn;
	}
}
