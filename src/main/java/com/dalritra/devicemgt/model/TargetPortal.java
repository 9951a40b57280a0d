/*
 * Holds one iSCSI portal's group tag, TCP listen port and raw IP address bytes, each readable and
 * writable.
 */
package com.dalritra.devicemgt.model;

/**
 * An iSCSI target portal: group tag, TCP port and IP address bytes (4 or 16).
 */
public class TargetPortal {

	private int groupTag;
	/**
	 * The port is a long, wide enough for the whole unsigned 16-bit range.
	 */
	private long tcpListenPort;
	/**
	 * The address bytes are stored by reference, and their length is not checked here.
	 */
	private byte[] ipAddress;

	public int getGroupTag() {
		return groupTag;
	}

	public void setGroupTag(int groupTag) {
		this.groupTag = groupTag;
	}

	public long getTcpListenPort() {
		return tcpListenPort;
	}

	public void setTcpListenPort(long tcpListenPort) {
		this.tcpListenPort = tcpListenPort;
	}

	public byte[] getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(byte[] ipAddress) {
		this.ipAddress = ipAddress;
	}
}
