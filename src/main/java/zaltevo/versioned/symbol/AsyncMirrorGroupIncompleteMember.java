/*
 * Nine values go out in declaration order. They run from the member and group references, through
 * the primary volume's name, label, capacity and type details, to the orphan flag. Accessors pass
 * objects through, so the byte array is shared with the caller.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupIncompleteMember extends XDRStruct
{
	private AsyncMirrorGroupIncompleteMemberRef memberRef;
	private AsyncMirrorGroupRef groupRef;
	/**
	 * Variable opaque; null is sent as length 0 and decodes as an empty array.
	 */
	private byte[] primaryVolWWN;
	private UserAssignedLabel primaryVolUserLabel;
	/**
	 * An XDR hyper: two big-endian ints, high word first, so 2^32 goes out as 00000001 00000000.
	 */
	private long primaryVolCapacity;
	/**
	 * RAID level, protection type and security type follow in this order; decoding works from each
	 * one's declared class.
	 */
	private RAIDLevel primaryVolRAIDLevel;
	private ProtectionType primaryVolProtectionType;
	private SecurityType primaryVolSecurityType;
	/**
	 * XDR bool; any nonzero int decodes as true.
	 */
	private boolean orphanIncompleteMember;

	public AsyncMirrorGroupIncompleteMemberRef getMemberRef()
	{
		return memberRef;
	}

	public void setMemberRef(AsyncMirrorGroupIncompleteMemberRef memberRef)
	{
		this.memberRef = memberRef;
	}

	public AsyncMirrorGroupRef getGroupRef()
	{
		return groupRef;
	}

	public void setGroupRef(AsyncMirrorGroupRef groupRef)
	{
		this.groupRef = groupRef;
	}

	public byte[] getPrimaryVolWWN()
	{
		return primaryVolWWN;
	}

	public void setPrimaryVolWWN(byte[] primaryVolWWN)
	{
		this.primaryVolWWN = primaryVolWWN;
	}

	public UserAssignedLabel getPrimaryVolUserLabel()
	{
		return primaryVolUserLabel;
	}

	public void setPrimaryVolUserLabel(UserAssignedLabel primaryVolUserLabel)
	{
		this.primaryVolUserLabel = primaryVolUserLabel;
	}

	public long getPrimaryVolCapacity()
	{
		return primaryVolCapacity;
	}

	public void setPrimaryVolCapacity(long primaryVolCapacity)
	{
		this.primaryVolCapacity = primaryVolCapacity;
	}

	public RAIDLevel getPrimaryVolRAIDLevel()
	{
		return primaryVolRAIDLevel;
	}

	public void setPrimaryVolRAIDLevel(RAIDLevel primaryVolRAIDLevel)
	{
		this.primaryVolRAIDLevel = primaryVolRAIDLevel;
	}

	public ProtectionType getPrimaryVolProtectionType()
	{
		return primaryVolProtectionType;
	}

	public void setPrimaryVolProtectionType(ProtectionType primaryVolProtectionType)
	{
		this.primaryVolProtectionType = primaryVolProtectionType;
	}

	public SecurityType getPrimaryVolSecurityType()
	{
		return primaryVolSecurityType;
	}

	public void setPrimaryVolSecurityType(SecurityType primaryVolSecurityType)
	{
		this.primaryVolSecurityType = primaryVolSecurityType;
	}

	public boolean getOrphanIncompleteMember()
	{
		return orphanIncompleteMember;
	}

	public void setOrphanIncompleteMember(boolean orphanIncompleteMember)
	{
		this.orphanIncompleteMember = orphanIncompleteMember;
	}
}
