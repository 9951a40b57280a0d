/*
 * Describes a member volume to be created: a VolumeCandidate, a 64-bit capacity and two
 * UserAssignedLabel values. All four are plain stored fields. Nothing here checks the capacity
 * against the candidate or requires the labels to differ.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ConcatVolumeNewVolumeCandidate extends XDRStruct
{
	private VolumeCandidate memberCandidate;
	/**
	 * A long, so capacities beyond 2,147,483,647 fit. Zero and negative values are not rejected
	 * here.
	 */
	private long memberCapacity;
	private UserAssignedLabel memberVolumeLabel;
	/**
	 * Uses the same UserAssignedLabel type as memberVolumeLabel, so mixing up the two setters is
	 * not caught at compile time.
	 */
	private UserAssignedLabel memberVolumeGroupLabel;

	public VolumeCandidate getMemberCandidate()
	{
		return memberCandidate;
	}

	public void setMemberCandidate(VolumeCandidate memberCandidate)
	{
		this.memberCandidate = memberCandidate;
	}

	public long getMemberCapacity()
	{
		return memberCapacity;
	}

	public void setMemberCapacity(long memberCapacity)
	{
		this.memberCapacity = memberCapacity;
	}

	public UserAssignedLabel getMemberVolumeLabel()
	{
		return memberVolumeLabel;
	}

	public void setMemberVolumeLabel(UserAssignedLabel memberVolumeLabel)
	{
		this.memberVolumeLabel = memberVolumeLabel;
	}

	public UserAssignedLabel getMemberVolumeGroupLabel()
	{
		return memberVolumeGroupLabel;
	}

	public void setMemberVolumeGroupLabel(UserAssignedLabel memberVolumeGroupLabel)
	{
		this.memberVolumeGroupLabel = memberVolumeGroupLabel;
	}
}
