/*
 * Holds what is known of a secondary-side member that still has no local volume: the primary
 * volume's WWN, capacity and label, its RAID level, its protection and security types, whether it
 * is an orphan, and the refs of its group and of itself. getAmgIncompleteMembersLite returns
 * these, and addAsyncMirrorGroupSecondaryMember takes one back together with the pool and volume
 * to use.
 */
package com.dalritra.devicemgt.model;

/**
 * A secondary-side member of an asynchronous mirror group that has no local volume yet.
 */
public class AmgIncompleteMember extends ManagedObject {

	/**
	 * The WWN as raw bytes. ByteUtils.getWwnString turns it into text. The setter stores the array
	 * as given, without copying it, so later changes to that array show here.
	 */
	private byte[] primaryVolumeWwn;
	private long primaryVolCapacity;
	private int raidLevel;
	private int protectionType;
	private int securityType;
	private boolean orphanIncompleteMember;
	private String primaryVolumeLabel;
	/**
	 * Refs are the array's bytes. ByteUtils.getHexString gives their upper-case hex, two digits
	 * per byte. The setters store the given arrays without copying them.
	 */
	private byte[] amgRef;
	private byte[] amgMemberRef;

	public byte[] getPrimaryVolumeWwn() {
		return primaryVolumeWwn;
	}

	public void setPrimaryVolumeWwn(byte[] primaryVolumeWwn) {
		this.primaryVolumeWwn = primaryVolumeWwn;
	}

	public void setPrimaryVolCapacity(long primaryVolCapacity) {
		this.primaryVolCapacity = primaryVolCapacity;
	}

	public void setRaidLevel(int raidLevel) {
		this.raidLevel = raidLevel;
	}

	public void setProtectionType(int protectionType) {
		this.protectionType = protectionType;
	}

	public void setSecurityType(int securityType) {
		this.securityType = securityType;
	}

	public void setOrphanIncompleteMember(boolean orphanIncompleteMember) {
		this.orphanIncompleteMember = orphanIncompleteMember;
	}

	public void setPrimaryVolumeLabel(String primaryVolumeLabel) {
		this.primaryVolumeLabel = primaryVolumeLabel;
	}

	public void setAmgRef(byte[] amgRef) {
		this.amgRef = amgRef;
	}

	public void setAmgMemberRef(byte[] amgMemberRef) {
		this.amgMemberRef = amgMemberRef;
	}
}
