/*
 * Records a remote array target: its WWN, a raw byte ref, an int interface type and a name; only
 * the name can be read back.
 */
package com.dalritra.devicemgt.model;

/**
 * A remote array target known to the local array.
 */
public class RemoteTarget {

	private String remoteTargetWWN;
	/**
	 * The ref bytes are stored by reference as given.
	 */
	private byte[] remoteRef;
	private int ioInterfaceType;
	private String remoteName;

	public void setRemoteTargetWWN(String remoteTargetWWN) {
		this.remoteTargetWWN = remoteTargetWWN;
	}

	public void setRemoteRef(byte[] remoteRef) {
		this.remoteRef = remoteRef;
	}

	public void setIoInterfaceType(int ioInterfaceType) {
		this.ioInterfaceType = ioInterfaceType;
	}

	public String getRemoteName() {
		return remoteName;
	}

	public void setRemoteName(String remoteName) {
		this.remoteName = remoteName;
	}
}
