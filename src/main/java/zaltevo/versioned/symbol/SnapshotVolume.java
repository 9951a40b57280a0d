/*
 * Describes one snapshot as plain fields with getters and setters, linking it to its base volume,
 * repository volume and managing controller by reference rather than by object.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class SnapshotVolume extends XDRStruct
{
	/**
	 * snapshotRef is the token that calls such as disableSnapshot and deleteSnapshot in the client
	 * take.
	 */
	private SnapshotRef snapshotRef;
	private AbstractVolRef baseVolume;
	private VolumeRef repositoryVolume;
	private ControllerRef currentManager;
	/**
	 * worldWideName is a raw byte array kept as given, with no length check.
	 */
	private byte[] worldWideName;
	private UserAssignedLabel label;
	/**
	 * status wraps an int code in SnapshotStatus and is null until set.
	 */
	private SnapshotStatus status;
	/**
	 * snapshotTime is stored as a bare long; this class gives it no unit or epoch.
	 */
	private long snapshotTime;
	/**
	 * repositoryFull defaults to false when never set.
	 */
	private boolean repositoryFull;

	public SnapshotRef getSnapshotRef()
	{
		return snapshotRef;
	}

	public void setSnapshotRef(SnapshotRef snapshotRef)
	{
		this.snapshotRef = snapshotRef;
	}

	public AbstractVolRef getBaseVolume()
	{
		return baseVolume;
	}

	public void setBaseVolume(AbstractVolRef baseVolume)
	{
		this.baseVolume = baseVolume;
	}

	public VolumeRef getRepositoryVolume()
	{
		return repositoryVolume;
	}

	public void setRepositoryVolume(VolumeRef repositoryVolume)
	{
		this.repositoryVolume = repositoryVolume;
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

	public SnapshotStatus getStatus()
	{
		return status;
	}

	public void setStatus(SnapshotStatus status)
	{
		this.status = status;
	}

	public long getSnapshotTime()
	{
		return snapshotTime;
	}

	public void setSnapshotTime(long snapshotTime)
	{
		this.snapshotTime = snapshotTime;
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
