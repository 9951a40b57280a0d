/*
 * Describes one volume group: its reference, world wide name, label, RAID level and a
 * VolumeGroupData holder, all reached through plain accessors. The name array and the nested
 * objects are held by reference, so changing what a getter returns changes this group.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeGroup extends XDRStruct
{
	private VolumeGroupRef volumeGroupRef;
	private byte[] worldWideName;
	private UserAssignedLabel label;
	private RAIDLevel raidLevel;
	/**
	 * VolumeGroupData in turn wraps a DiskPoolData.
	 */
	private VolumeGroupData volumeGroupData;

	public VolumeGroupRef getVolumeGroupRef()
	{
		return volumeGroupRef;
	}

	public void setVolumeGroupRef(VolumeGroupRef volumeGroupRef)
	{
		this.volumeGroupRef = volumeGroupRef;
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

	public RAIDLevel getRaidLevel()
	{
		return raidLevel;
	}

	public void setRaidLevel(RAIDLevel raidLevel)
	{
		this.raidLevel = raidLevel;
	}

	public VolumeGroupData getVolumeGroupData()
	{
		return volumeGroupData;
	}

	public void setVolumeGroupData(VolumeGroupData volumeGroupData)
	{
		this.volumeGroupData = volumeGroupData;
	}
}
