/*
 * Describes one standard volume: its references, identity, label, size and layout figures, RAID
 * level, status, protection type and cache settings. Each is set and read unchanged through plain
 * accessors on a class that extends XDRStruct. Object fields stay null and numeric fields stay
 * zero until set.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class Volume extends XDRStruct
{
	private VolumeRef volumeRef;
	/**
	 * volumeGroupRef is a separate reference from volumeRef, and nothing here ties this volume to
	 * the group it names.
	 */
	private VolumeGroupRef volumeGroupRef;
	private ControllerRef preferredManager;
	private ControllerRef currentManager;
	/**
	 * The world wide name array is stored and returned without copying, so writes through the
	 * returned array change this volume.
	 */
	private byte[] worldWideName;
	private UserAssignedLabel label;
	/**
	 * capacity, blkSize, sectorOffset and segmentSize are accepted with no checks on their sign or
	 * on how they relate to one another.
	 */
	private long capacity;
	private int blkSize;
	private long sectorOffset;
	private int segmentSize;
	private RAIDLevel raidLevel;
	private VolumeStatus status;
	private ProtectionType protectionType;
	/**
	 * cache is a shared reference, so editing the VolumeCache from getCache edits this volume's
	 * settings.
	 */
	private VolumeCache cache;

	public VolumeRef getVolumeRef()
	{
		return volumeRef;
	}

	public void setVolumeRef(VolumeRef volumeRef)
	{
		this.volumeRef = volumeRef;
	}

	public VolumeGroupRef getVolumeGroupRef()
	{
		return volumeGroupRef;
	}

	public void setVolumeGroupRef(VolumeGroupRef volumeGroupRef)
	{
		this.volumeGroupRef = volumeGroupRef;
	}

	public ControllerRef getPreferredManager()
	{
		return preferredManager;
	}

	public void setPreferredManager(ControllerRef preferredManager)
	{
		this.preferredManager = preferredManager;
	}

	public ControllerRef getCurrentManager()
	{
		return currentManager;
	}

	public void setCurrentManager(ControllerRef currentManager)
	{
		this.currentManager = currentManager;
	}

	public byte[] getWorldWideName()
	{
		return worldWideName;
	}

	public void setWorldWideName(byte[] worldWideName)
	{
		this.worldWideName = worldWideName;
	}

	public UserAssignedLabel getLabel()
	{
		return label;
	}

	public void setLabel(UserAssignedLabel label)
	{
		this.label = label;
	}

	public long getCapacity()
	{
		return capacity;
	}

	public void setCapacity(long capacity)
	{
		this.capacity = capacity;
	}

	public int getBlkSize()
	{
		return blkSize;
	}

	public void setBlkSize(int blkSize)
	{
		this.blkSize = blkSize;
	}

	public long getSectorOffset()
	{
		return sectorOffset;
	}

	public void setSectorOffset(long sectorOffset)
	{
		this.sectorOffset = sectorOffset;
	}

	public int getSegmentSize()
	{
		return segmentSize;
	}

	public void setSegmentSize(int segmentSize)
	{
		this.segmentSize = segmentSize;
	}

	public RAIDLevel getRaidLevel()
	{
		return raidLevel;
	}

	public void setRaidLevel(RAIDLevel raidLevel)
	{
		this.raidLevel = raidLevel;
	}

	public VolumeStatus getStatus()
	{
		return status;
	}

	public void setStatus(VolumeStatus status)
	{
		this.status = status;
	}

	public ProtectionType getProtectionType()
	{
		return protectionType;
	}

	public void setProtectionType(ProtectionType protectionType)
	{
		this.protectionType = protectionType;
	}

	public VolumeCache getCache()
	{
		return cache;
	}

	public void setCache(VolumeCache cache)
	{
		this.cache = cache;
	}
}
