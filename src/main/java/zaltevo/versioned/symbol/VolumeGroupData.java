/*
 * Wraps a single DiskPoolData; VolumeGroup.getVolumeGroupData returns an instance of it, and the
 * value is null until set.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeGroupData extends XDRStruct
{
	private DiskPoolData diskPoolData;

	public DiskPoolData getDiskPoolData()
	{
		return diskPoolData;
	}

	public void setDiskPoolData(DiskPoolData diskPoolData)
	{
		this.diskPoolData = diskPoolData;
	}
}
