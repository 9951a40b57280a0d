/*
 * Describes one thin volume as a set of references, identity, capacity figures, flags and cache
 * settings, on a class that extends XDRStruct. Every getter and setter stores or returns its value
 * unchanged. References to other objects (VolumeRef, AbstractVolRef and the two ControllerRef
 * values) are only held, so nothing here checks that they point anywhere. Primitive fields read as
 * zero or false until set, and object fields read as null.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ThinVolume extends XDRStruct
{
	private VolumeRef volumeRef;
	private AbstractVolRef repositoryRef;
	/**
	 * preferredManager and currentManager are independent fields. Setting one never updates the
	 * other, so a caller comparing them sees whatever each was last given.
	 */
	private ControllerRef preferredManager;
	private ControllerRef currentManager;
	/**
	 * The array passed to setWorldWideName is kept as is, and getWorldWideName returns that same
	 * instance, so changes made through either reference reach this object.
	 */
	private byte[] worldWideName;
	private UserAssignedLabel label;
	private VolumeStatus status;
	/**
	 * The capacity figures and allocationGranularity are longs with no relation enforced between
	 * them. For example, a currentProvisionedCapacity above provisionedCapacityQuota is accepted
	 * as given.
	 */
	private long capacity;
	private long initialProvisionedCapacity;
	private long currentProvisionedCapacity;
	private long provisionedCapacityQuota;
	private long maxVirtualCapacity;
	private long allocationGranularity;
	private int growthAlertThreshold;
	/**
	 * applicationTagOwned and offline default to false. Their getters return the stored flag and
	 * do not derive it from status.
	 */
	private boolean applicationTagOwned;
	private boolean offline;
	private int mgmtClientAttribute;
	private int reconPriority;
	/**
	 * volumeCache is held by reference, so edits made to the VolumeCache returned by
	 * getVolumeCache show up in this object.
	 */
	private VolumeCache volumeCache;

	public VolumeRef getVolumeRef()
	{
		return volumeRef;
	}

	public void setVolumeRef(VolumeRef volumeRef)
	{
		this.volumeRef = volumeRef;
	}

	public AbstractVolRef getRepositoryRef()
	{
		return repositoryRef;
	}

	public void setRepositoryRef(AbstractVolRef repositoryRef)
	{
		this.repositoryRef = repositoryRef;
	}

	public ControllerRef getPreferredManager()
	{
		return preferredManager;
	}

	public void setPreferredManager(ControllerRef preferredManager)
	{
		this.preferredManager = preferredManager;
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

	public long getCapacity()
	{
		return capacity;
	}

	public void setCapacity(long capacity)
	{
		this.capacity = capacity;
	}

	public long getInitialProvisionedCapacity()
	{
		return initialProvisionedCapacity;
	}

	public void setInitialProvisionedCapacity(long initialProvisionedCapacity)
	{
		this.initialProvisionedCapacity = initialProvisionedCapacity;
	}

	public long getCurrentProvisionedCapacity()
	{
		return currentProvisionedCapacity;
	}

	public void setCurrentProvisionedCapacity(long currentProvisionedCapacity)
	{
		this.currentProvisionedCapacity = currentProvisionedCapacity;
	}

	public long getProvisionedCapacityQuota()
	{
		return provisionedCapacityQuota;
	}

	public void setProvisionedCapacityQuota(long provisionedCapacityQuota)
	{
		this.provisionedCapacityQuota = provisionedCapacityQuota;
	}

	public long getMaxVirtualCapacity()
	{
		return maxVirtualCapacity;
	}

	public void setMaxVirtualCapacity(long maxVirtualCapacity)
	{
		this.maxVirtualCapacity = maxVirtualCapacity;
	}

	public long getAllocationGranularity()
	{
		return allocationGranularity;
	}

	public void setAllocationGranularity(long allocationGranularity)
	{
		this.allocationGranularity = allocationGranularity;
	}

	public int getGrowthAlertThreshold()
	{
		return growthAlertThreshold;
	}

	public void setGrowthAlertThreshold(int growthAlertThreshold)
	{
		this.growthAlertThreshold = growthAlertThreshold;
	}

	public boolean getApplicationTagOwned()
	{
		return applicationTagOwned;
	}

	public void setApplicationTagOwned(boolean applicationTagOwned)
	{
		this.applicationTagOwned = applicationTagOwned;
	}

	public boolean getOffline()
	{
		return offline;
	}

	public void setOffline(boolean offline)
	{
		this.offline = offline;
	}

	public int getMgmtClientAttribute()
	{
		return mgmtClientAttribute;
	}

	public void setMgmtClientAttribute(int mgmtClientAttribute)
	{
		this.mgmtClientAttribute = mgmtClientAttribute;
	}

	public int getReconPriority()
	{
		return reconPriority;
	}

	public void setReconPriority(int reconPriority)
	{
		this.reconPriority = reconPriority;
	}

	public VolumeCache getVolumeCache()
	{
		return volumeCache;
	}

	public void setVolumeCache(VolumeCache volumeCache)
	{
		this.volumeCache = volumeCache;
	}
}
