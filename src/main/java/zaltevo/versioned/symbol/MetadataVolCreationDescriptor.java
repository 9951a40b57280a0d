/*
 * Describes a metadata volume to create: the volume group it goes in, a label and a capacity.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MetadataVolCreationDescriptor extends XDRStruct
{
	private VolumeGroupRef volumeGroupRef;
	private UserAssignedLabel label;
	/**
	 * A signed long, so values up to 2^63-1 fit. This class does not fix the unit, and it stores
	 * negative values as given.
	 */
	private long capacity;

	public VolumeGroupRef getVolumeGroupRef()
	{
		return volumeGroupRef;
	}

	public void setVolumeGroupRef(VolumeGroupRef volumeGroupRef)
	{
		this.volumeGroupRef = volumeGroupRef;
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
}
