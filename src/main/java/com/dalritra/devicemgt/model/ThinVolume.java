/*
 * Describes a thin-provisioned volume as a MappableObject, so it also carries a WWN, a size and
 * LUN mappings. The constructor sets only the id. Every other field, from capacities and quota to
 * cache flags, status and pool and repository ids, is filled through setters, and the class adds
 * no getters of its own.
 */
package com.dalritra.devicemgt.model;

/**
 * A thin-provisioned volume.
 */
public class ThinVolume extends MappableObject {

	private long allocationGranularity;
	private boolean applicationTagOwned;
	/**
	 * Capacity, current and initial provisioned capacity, maximum virtual capacity and quota are
	 * separate longs; no order among them is enforced here.
	 */
	private long capacity;
	private long currentProvisionedCapacity;
	/**
	 * The growth alert threshold is a long stored as given, with no range check.
	 */
	private long growthAlertThreshold;
	private long initialProvisionedCapacity;
	private long maxVirtualCapacity;
	private boolean offline;
	private long provisionedCapacityQuota;
	private String preferedControllerId;
	private long mgmtClientAttribute;
	private long reconPriority;
	/**
	 * Both repository links are id strings, not Volume objects.
	 */
	private String concatRepVol;
	private String storageRepoVolumeId;
	private VolumeStatus status;
	private boolean readCacheEnabled;
	private boolean writeCacheEnabled;
	/**
	 * The pool is referenced by its id string, not by a StoragePool object.
	 */
	private String storagePoolId;

	public ThinVolume(String id) {
		setId(id);
	}

	public void setAllocationGranularity(long allocationGranularity) {
		this.allocationGranularity = allocationGranularity;
	}

	public void setApplicationTagOwned(boolean applicationTagOwned) {
		this.applicationTagOwned = applicationTagOwned;
	}

	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public void setCurrentProvisionedCapacity(long currentProvisionedCapacity) {
		this.currentProvisionedCapacity = currentProvisionedCapacity;
	}

	public void setGrowthAlertThreshold(long growthAlertThreshold) {
		this.growthAlertThreshold = growthAlertThreshold;
	}

	public void setInitialProvisionedCapacity(long initialProvisionedCapacity) {
		this.initialProvisionedCapacity = initialProvisionedCapacity;
	}

	public void setMaxVirtualCapacity(long maxVirtualCapacity) {
		this.maxVirtualCapacity = maxVirtualCapacity;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public void setProvisionedCapacityQuota(long provisionedCapacityQuota) {
		this.provisionedCapacityQuota = provisionedCapacityQuota;
	}

	public void setPreferedControllerId(String preferedControllerId) {
		this.preferedControllerId = preferedControllerId;
	}

	public void setMgmtClientAttribute(long mgmtClientAttribute) {
		this.mgmtClientAttribute = mgmtClientAttribute;
	}

	public void setReconPriority(long reconPriority) {
		this.reconPriority = reconPriority;
	}

	public void setConcatRepVol(String concatRepVol) {
		this.concatRepVol = concatRepVol;
	}

	public void setStorageRepoVolumeId(String storageRepoVolumeId) {
		this.storageRepoVolumeId = storageRepoVolumeId;
	}

	public void setStatus(VolumeStatus status) {
		this.status = status;
	}

	public void setReadCacheEnabled(boolean readCacheEnabled) {
		this.readCacheEnabled = readCacheEnabled;
	}

	public void setWriteCacheEnabled(boolean writeCacheEnabled) {
		this.writeCacheEnabled = writeCacheEnabled;
	}

	public void setStoragePoolId(String storagePoolId) {
		this.storagePoolId = storagePoolId;
	}
}
