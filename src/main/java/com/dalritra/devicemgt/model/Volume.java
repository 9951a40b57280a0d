/*
 * Describes a standard volume as a MappableObject, adding its layout, cache, protection and role
 * details. Its volume type starts as standardVolume and changes only through setVolumeType. A
 * mirror status, asynchronous mirror group and member states, and flags for copy source, copy
 * target and PIT base record the roles it plays. Each of these is set independently, so several
 * roles can be present at once.
 */
package com.dalritra.devicemgt.model;

/**
 * A standard volume as the array reports it; remote volumes of a mirror use it too. The type
 * stays standardVolume unless the volume plays another role.
 */
public class Volume extends MappableObject {

	private VolumeStatus status;
	/**
	 * Segment size, sector offset and read-ahead multiplier are longs stored as given, with no
	 * unit applied here.
	 */
	private long segmentSize;
	private String preferedControllerId;
	/**
	 * The pool is kept both as an id and, separately, as a volume group name; nothing here keeps
	 * the two matching.
	 */
	private String storagePoolId;
	private String systemName;
	private RaidLevel raidLevel;
	private boolean builtOnCrushPool;
	private String volumeGroupName;
	private long sectorOffset;
	private boolean readCacheEnabled;
	private boolean writeCacheEnabled;
	private boolean cacheWithMirroring;
	private boolean cacheWithoutBattery;
	private long readAheadMultiplier;
	/**
	 * Protection type is a raw int, readable and writable, with no range check here.
	 */
	private int protectionType;
	/**
	 * Because of this default, a new Volume reports standardVolume even if setVolumeType is never
	 * called; setting null makes getVolumeType return null.
	 */
	private VolumeType volumeType = VolumeType.standardVolume;
	private MirrorStatus mirrorStatus;
	/**
	 * The group and member states use their own types, separate from MirrorStatus.
	 */
	private ArvmAmgState arvmAmgStatus;
	private ArvmMemberState arvmMemberStatus;
	/**
	 * The copy and PIT base flags start false and are independent, so any mix of them can be true.
	 */
	private boolean volumeCopyTarget;
	private boolean volumeCopySource;
	private boolean pitBase;

	public void setStatus(VolumeStatus status) {
		this.status = status;
	}

	public void setSegmentSize(long segmentSize) {
		this.segmentSize = segmentSize;
	}

	public void setPreferedControllerId(String preferedControllerId) {
		this.preferedControllerId = preferedControllerId;
	}

	public void setStoragePoolId(String storagePoolId) {
		this.storagePoolId = storagePoolId;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public void setRaidLevel(RaidLevel raidLevel) {
		this.raidLevel = raidLevel;
	}

	public void setBuiltOnCrushPool(boolean builtOnCrushPool) {
		this.builtOnCrushPool = builtOnCrushPool;
	}

	public void setVolumeGroupName(String volumeGroupName) {
		this.volumeGroupName = volumeGroupName;
	}

	public void setSectorOffset(long sectorOffset) {
		this.sectorOffset = sectorOffset;
	}

	public void setReadCacheEnabled(boolean readCacheEnabled) {
		this.readCacheEnabled = readCacheEnabled;
	}

	public void setWriteCacheEnabled(boolean writeCacheEnabled) {
		this.writeCacheEnabled = writeCacheEnabled;
	}

	public void setCacheWithMirroring(boolean cacheWithMirroring) {
		this.cacheWithMirroring = cacheWithMirroring;
	}

	public void setCacheWithoutBattery(boolean cacheWithoutBattery) {
		this.cacheWithoutBattery = cacheWithoutBattery;
	}

	public void setReadAheadMultiplier(long readAheadMultiplier) {
		this.readAheadMultiplier = readAheadMultiplier;
	}

	public int getProtectionType() {
		return protectionType;
	}

	public void setProtectionType(int protectionType) {
		this.protectionType = protectionType;
	}

	public VolumeType getVolumeType() {
		return volumeType;
	}

	public void setVolumeType(VolumeType volumeType) {
		this.volumeType = volumeType;
	}

	public void setMirrorStatus(MirrorStatus mirrorStatus) {
		this.mirrorStatus = mirrorStatus;
	}

	public void setArvmAmgStatus(ArvmAmgState arvmAmgStatus) {
		this.arvmAmgStatus = arvmAmgStatus;
	}

	public void setArvmMemberStatus(ArvmMemberState arvmMemberStatus) {
		this.arvmMemberStatus = arvmMemberStatus;
	}

	public boolean isVolumeCopyTarget() {
		return volumeCopyTarget;
	}

	public void setVolumeCopyTarget(boolean volumeCopyTarget) {
		this.volumeCopyTarget = volumeCopyTarget;
	}

	public boolean isVolumeCopySource() {
		return volumeCopySource;
	}

	public void setVolumeCopySource(boolean volumeCopySource) {
		this.volumeCopySource = volumeCopySource;
	}

	public boolean isPitBase() {
		return pitBase;
	}

	public void setPitBase(boolean pitBase) {
		this.pitBase = pitBase;
	}
}
