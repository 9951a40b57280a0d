/*
 * Twelve values go out in declaration order: four references, the world wide name, the member
 * state, two hypers, two ints and a bool. Decoding works from each field's declared type, so
 * localVolume is read as a VolumeRef and repositoryVolume as an AbstractVolRef, whatever subclass
 * was set before encoding.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupMember extends XDRStruct
{
	private AsyncMirrorGroupMemberRef memberRef;
	private AsyncMirrorGroupRef mirrorGroup;
	private VolumeRef localVolume;
	private RemoteVolRef remoteVolume;
	private AbstractVolRef repositoryVolume;
	/**
	 * Null goes out as length 0 and decodes as an empty array.
	 */
	private byte[] worldWideName;
	private AsyncMirrorGroupMemberState memberState;
	/**
	 * Hyper, high word first; the next field is one too.
	 */
	private long lastRecoveryPointTime;
	private long mirroredLocalCapacity;
	/**
	 * Plain XDR int with no range check.
	 */
	private int volumeHandle;
	private int overUtilizationWarnThreshold;
	/**
	 * XDR bool; any nonzero int decodes as true.
	 */
	private boolean repositoryFull;

	public AsyncMirrorGroupMemberRef getMemberRef()
	{
		return memberRef;
	}

	public void setMemberRef(AsyncMirrorGroupMemberRef memberRef)
	{
		this.memberRef = memberRef;
	}

	public AsyncMirrorGroupRef getMirrorGroup()
	{
		return mirrorGroup;
	}

	public void setMirrorGroup(AsyncMirrorGroupRef mirrorGroup)
	{
		this.mirrorGroup = mirrorGroup;
	}

	public VolumeRef getLocalVolume()
	{
		return localVolume;
	}

	public void setLocalVolume(VolumeRef localVolume)
	{
		this.localVolume = localVolume;
	}

	public RemoteVolRef getRemoteVolume()
	{
		return remoteVolume;
	}

	public void setRemoteVolume(RemoteVolRef remoteVolume)
	{
		this.remoteVolume = remoteVolume;
	}

	public AbstractVolRef getRepositoryVolume()
	{
		return repositoryVolume;
	}

	public void setRepositoryVolume(AbstractVolRef repositoryVolume)
	{
		this.repositoryVolume = repositoryVolume;
	}

	public byte[] getWorldWideName()
	{
		return worldWideName;
	}

	/**
	 * Stores the caller's array itself; later edits reach the next encode.
	 */
	public void setWorldWideName(byte[] worldWideName)
	{
		this.worldWideName = worldWideName;
	}

	public AsyncMirrorGroupMemberState getMemberState()
	{
		return memberState;
	}

	public void setMemberState(AsyncMirrorGroupMemberState memberState)
	{
		this.memberState = memberState;
	}

	public long getLastRecoveryPointTime()
	{
		return lastRecoveryPointTime;
	}

	public void setLastRecoveryPointTime(long lastRecoveryPointTime)
	{
		this.lastRecoveryPointTime = lastRecoveryPointTime;
	}

	public long getMirroredLocalCapacity()
	{
		return mirroredLocalCapacity;
	}

	public void setMirroredLocalCapacity(long mirroredLocalCapacity)
	{
		this.mirroredLocalCapacity = mirroredLocalCapacity;
	}

	public int getVolumeHandle()
	{
		return volumeHandle;
	}

	public void setVolumeHandle(int volumeHandle)
	{
		this.volumeHandle = volumeHandle;
	}

	public int getOverUtilizationWarnThreshold()
	{
		return overUtilizationWarnThreshold;
	}

	public void setOverUtilizationWarnThreshold(int overUtilizationWarnThreshold)
	{
		this.overUtilizationWarnThreshold = overUtilizationWarnThreshold;
	}

	public boolean getRepositoryFull()
	{
		return repositoryFull;
	}

	public void setRepositoryFull(boolean repositoryFull)
	{
		this.repositoryFull = repositoryFull;
	}
}
