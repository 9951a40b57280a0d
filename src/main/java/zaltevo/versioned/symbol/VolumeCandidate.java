/*
 * Describes one possible new volume: its usable size, drive count, drive list, free extent
 * reference and RAID level, all stored through accessors that check nothing.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeCandidate extends XDRStruct
{
	private long usableSize;
	/**
	 * driveCount is kept apart from driveRefList, so nothing here makes it match the number of
	 * drives in that list.
	 */
	private int driveCount;
	private DriveRefList driveRefList;
	private SYMbolRef freeExtentRef;
	private RAIDLevel raidLevel;

	public long getUsableSize()
	{
		return usableSize;
	}

	public void setUsableSize(long usableSize)
	{
		this.usableSize = usableSize;
	}

	public int getDriveCount()
	{
		return driveCount;
	}

	public void setDriveCount(int driveCount)
	{
		this.driveCount = driveCount;
	}

	public DriveRefList getDriveRefList()
	{
		return driveRefList;
	}

	public void setDriveRefList(DriveRefList driveRefList)
	{
		this.driveRefList = driveRefList;
	}

	public SYMbolRef getFreeExtentRef()
	{
		return freeExtentRef;
	}

	public void setFreeExtentRef(SYMbolRef freeExtentRef)
	{
		this.freeExtentRef = freeExtentRef;
	}

	public RAIDLevel getRaidLevel()
	{
		return raidLevel;
	}

	public void setRaidLevel(RAIDLevel raidLevel)
	{
		this.raidLevel = raidLevel;
	}
}
