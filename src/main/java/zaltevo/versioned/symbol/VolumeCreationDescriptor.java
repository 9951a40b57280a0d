/*
 * Gathers the inputs for creating a volume: a chosen VolumeCandidate, labels for the volume and
 * its group, a capacity, segment size, read-ahead value and two flags, all set through accessors
 * that check nothing.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeCreationDescriptor extends XDRStruct
{
	private VolumeCandidate candidate;
	private UserAssignedLabel label;
	/**
	 * Both labels are UserAssignedLabel byte holders, and nothing here requires volumeGroupLabel
	 * to be set.
	 */
	private UserAssignedLabel volumeGroupLabel;
	/**
	 * capacity is separate from the candidate's usableSize, so nothing here stops a capacity
	 * larger than the candidate offers.
	 */
	private long capacity;
	private int segmentSize;
	private int readAhead;
	/**
	 * noMapping and writeZeros both default to false.
	 */
	private boolean noMapping;
	private boolean writeZeros;

	public VolumeCandidate getCandidate()
	{
		return candidate;
	}

	public void setCandidate(VolumeCandidate candidate)
	{
		this.candidate = candidate;
	}

	public UserAssignedLabel getLabel()
	{
		return label;
	}

	public void setLabel(UserAssignedLabel label)
	{
		this.label = label;
	}

	public UserAssignedLabel getVolumeGroupLabel()
	{
		return volumeGroupLabel;
	}

	public void setVolumeGroupLabel(UserAssignedLabel volumeGroupLabel)
	{
		this.volumeGroupLabel = volumeGroupLabel;
	}

	public long getCapacity()
	{
		return capacity;
	}

	public void setCapacity(long capacity)
	{
		this.capacity = capacity;
	}

	public int getSegmentSize()
	{
		return segmentSize;
	}

	public void setSegmentSize(int segmentSize)
	{
		this.segmentSize = segmentSize;
	}

	public int getReadAhead()
	{
		return readAhead;
	}

	public void setReadAhead(int readAhead)
	{
		this.readAhead = readAhead;
	}

	public boolean getNoMapping()
	{
		return noMapping;
	}

	public void setNoMapping(boolean noMapping)
	{
		this.noMapping = noMapping;
	}

	public boolean getWriteZeros()
	{
		return writeZeros;
	}

	public void setWriteZeros(boolean writeZeros)
	{
		this.writeZeros = writeZeros;
	}
}
