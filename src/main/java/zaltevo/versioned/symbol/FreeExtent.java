/*
 * Describes one free extent by its own SYMbolRef, the VolumeGroupRef it belongs to and a 64-bit
 * capacity. All three are independent stored values with no cross-checks.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class FreeExtent extends XDRStruct
{
	/**
	 * A plain SYMbolRef rather than a typed subclass, so the compiler accepts any SYMbolRef
	 * subtype here.
	 */
	private SYMbolRef freeExtentRef;
	private VolumeGroupRef volumeGroupRef;
	/**
	 * A long, so capacities past the int limit fit. Zero or negative values are not rejected.
	 */
	private long rawCapacity;

	public SYMbolRef getFreeExtentRef()
	{
		return freeExtentRef;
	}

	public void setFreeExtentRef(SYMbolRef freeExtentRef)
	{
		this.freeExtentRef = freeExtentRef;
	}

	public VolumeGroupRef getVolumeGroupRef()
	{
		return volumeGroupRef;
	}

	public void setVolumeGroupRef(VolumeGroupRef volumeGroupRef)
	{
		this.volumeGroupRef = volumeGroupRef;
	}

	public long getRawCapacity()
	{
		return rawCapacity;
	}

	public void setRawCapacity(long rawCapacity)
	{
		this.rawCapacity = rawCapacity;
	}
}
