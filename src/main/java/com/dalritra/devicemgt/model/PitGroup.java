/*
 * Describes a PIT group: its base volume, its concatenated repository volume, capacity limits,
 * image counts, status and what happens when the repository fills. Most fields have only setters;
 * the auto-delete limit, the warning threshold and the full policy can also be read back.
 * Consistency-group membership is kept both as a flag and as an id, and each is set separately.
 */
package com.dalritra.devicemgt.model;

/**
 * A PIT group: the PIT images of one base volume and their repository.
 */
public class PitGroup extends ManagedObject {

	/**
	 * The auto-delete limit is an int stored as given; no relation to imageLimit or numberImages
	 * is enforced here.
	 */
	private int autoDeleteLimit;
	private String baseId;
	private String cgId;
	/**
	 * Cluster size and every capacity below are longs with no unit applied here.
	 */
	private long clusterSize;
	private String concatVolumeId;
	private boolean inConsistencyGroup;
	private long maxBaseCapacity;
	private long maxRepositoryCapacity;
	private PitStatus status;
	private long unusableRepoCapcacity;
	/**
	 * The warning threshold is an int, and no percentage range is checked here.
	 */
	private int warningThreshold;
	private PitFullPolicy fullPolicy;
	private int imageLimit;
	private int numberImages;
	private long totalRepositoryCapacity;

	public int getAutoDeleteLimit() {
		return autoDeleteLimit;
	}

	public void setAutoDeleteLimit(int autoDeleteLimit) {
		this.autoDeleteLimit = autoDeleteLimit;
	}

	public void setBaseId(String baseId) {
		this.baseId = baseId;
	}

	public void setCgId(String cgId) {
		this.cgId = cgId;
	}

	public void setClusterSize(long clusterSize) {
		this.clusterSize = clusterSize;
	}

	public void setConcatVolumeId(String concatVolumeId) {
		this.concatVolumeId = concatVolumeId;
	}

	public void setInConsistencyGroup(boolean inConsistencyGroup) {
		this.inConsistencyGroup = inConsistencyGroup;
	}

	public void setMaxBaseCapacity(long maxBaseCapacity) {
		this.maxBaseCapacity = maxBaseCapacity;
	}

	public void setMaxRepositoryCapacity(long maxRepositoryCapacity) {
		this.maxRepositoryCapacity = maxRepositoryCapacity;
	}

	public void setStatus(PitStatus status) {
		this.status = status;
	}

	public void setUnusableRepoCapcacity(long unusableRepoCapcacity) {
		this.unusableRepoCapcacity = unusableRepoCapcacity;
	}

	public int getWarningThreshold() {
		return warningThreshold;
	}

	public void setWarningThreshold(int warningThreshold) {
		this.warningThreshold = warningThreshold;
	}

	public PitFullPolicy getFullPolicy() {
		return fullPolicy;
	}

	public void setFullPolicy(PitFullPolicy fullPolicy) {
		this.fullPolicy = fullPolicy;
	}

	public void setImageLimit(int imageLimit) {
		this.imageLimit = imageLimit;
	}

	public void setNumberImages(int numberImages) {
		this.numberImages = numberImages;
	}

	public void setTotalRepositoryCapacity(long totalRepositoryCapacity) {
		this.totalRepositoryCapacity = totalRepositoryCapacity;
	}
}
