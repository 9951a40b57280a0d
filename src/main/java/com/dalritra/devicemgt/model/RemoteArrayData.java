/*
 * Carries what a mirror peer needs to reach an array: its WWN, the remote node WWN, a
 * configuration generation number and a password, all through plain accessors.
 */
package com.dalritra.devicemgt.model;

/**
 * What a mirror peer needs of an array: its WWN, remote node WWN, configuration generation and
 * password.
 */
public class RemoteArrayData {

	private long cfgGen;
	private String wwn;
	private String remoteNodeWwn;
	/**
	 * The password is held in memory as a plain String and getPassword returns it as is.
	 */
	private String password;

	public long getCfgGen() {
		return cfgGen;
	}

	public void setCfgGen(long cfgGen) {
		this.cfgGen = cfgGen;
	}

	public String getWwn() {
		return wwn;
	}

	public void setWwn(String wwn) {
		this.wwn = wwn;
	}

	public String getRemoteNodeWwn() {
		return remoteNodeWwn;
	}

	public void setRemoteNodeWwn(String remoteNodeWwn) {
		this.remoteNodeWwn = remoteNodeWwn;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
