/*
 * Reports one PIT view: its own PITViewRef, the base volume and the PIT it was taken from, its
 * repository volume and managing controller, the worldWideName byte array, a label, a VolumeStatus
 * and an access mode, plus binding, time, sizing and offline fields. Its status is a VolumeStatus
 * rather than a PITStatus. Its ref type extends AbstractVolRef, so a view can stand wherever a
 * volume reference is taken. All accessors are direct field reads and writes.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PITView extends XDRStruct
{
	private PITViewRef viewRef;
	private AbstractVolRef baseVol;
	/**
	 * Points at the PIT the view was made from. boundToPIT is a separate flag and nothing here
	 * ties the two, so a non-null basePIT with boundToPIT false can be stored.
	 */
	private PITRef basePIT;
	private AbstractVolRef repositoryVolume;
	private ControllerRef currentManager;
	/**
	 * Kept as the array passed in. getWorldWideName hands out that same array, so writing into it
	 * changes this record.
	 */
	private byte[] worldWideName;
	private UserAssignedLabel label;
	private VolumeStatus status;
	private PITViewAccessMode accessMode;
	private boolean boundToPIT;
	private long viewTime;
	private int clusterSize;
	private int fullWarnThreshold;
	private long maxRepositoryCapacity;
	/**
	 * An int attribute stored as given; it is 0 when unset.
	 */
	private int mgmtClientAttribute;
	private boolean offline;

	public PITViewRef getViewRef()
	{
		return viewRef;
	}

	public void setViewRef(PITViewRef viewRef)
	{
		this.viewRef = viewRef;
	}

	public AbstractVolRef getBaseVol()
	{
		return baseVol;
	}

	public void setBaseVol(AbstractVolRef baseVol)
	{
		this.baseVol = baseVol;
	}

	public PITRef getBasePIT()
	{
		return basePIT;
	}

	public void setBasePIT(PITRef basePIT)
	{
		this.basePIT = basePIT;
	}

	public AbstractVolRef getRepositoryVolume()
	{
		return repositoryVolume;
	}

	public void setRepositoryVolume(AbstractVolRef repositoryVolume)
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

	public VolumeStatus getStatus()
	{
		return status;
	}

	public void setStatus(VolumeStatus status)
	{
		this.status = status;
	}

	public PITViewAccessMode getAccessMode()
	{
		return accessMode;
	}

	public void setAccessMode(PITViewAccessMode accessMode)
	{
		this.accessMode = accessMode;
	}

	public boolean getBoundToPIT()
	{
		return boundToPIT;
	}

	public void setBoundToPIT(boolean boundToPIT)
	{
		this.boundToPIT = boundToPIT;
	}

	public long getViewTime()
	{
		return viewTime;
	}

	public void setViewTime(long viewTime)
	{
		this.viewTime = viewTime;
	}

	public int getClusterSize()
	{
		return clusterSize;
	}

	public void setClusterSize(int clusterSize)
	{
		this.clusterSize = clusterSize;
	}

	public int getFullWarnThreshold()
	{
		return fullWarnThreshold;
	}

	public void setFullWarnThreshold(int fullWarnThreshold)
	{
		this.fullWarnThreshold = fullWarnThreshold;
	}

	public long getMaxRepositoryCapacity()
	{
		return maxRepositoryCapacity;
	}

	public void setMaxRepositoryCapacity(long maxRepositoryCapacity)
	{
		this.maxRepositoryCapacity = maxRepositoryCapacity;
	}

	public int getMgmtClientAttribute()
	{
		return mgmtClientAttribute;
	}

	public void setMgmtClientAttribute(int mgmtClientAttribute)
	{
		this.mgmtClientAttribute = mgmtClientAttribute;
	}

	public boolean getOffline()
	{
		return offline;
	}

	public void setOffline(boolean offline)
	{
		this.offline = offline;
	}
}
