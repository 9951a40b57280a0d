/*
 * Describes a PIT view, a mappable object over a PIT image, so it also carries the WWN, size and
 * LUN mappings of MappableObject. It records the ids of the base image and base volume, the access
 * mode, repository capacities and a reference to the repository Volume. Only the full threshold
 * can be read through a getter.
 */
package com.dalritra.devicemgt.model;

/**
 * A PIT view: a mappable volume over a PIT image.
 */
public class PitView extends MappableObject {

	private PitViewMode accessMode;
	private String basePitId;
	private String baseVolId;
	private boolean bound;
	private long cluserSize;
	private int fullThreshold;
	private long maxRepositoryCapacity;
	private long mgmtClientAttrib;
	private boolean offline;
	private VolumeStatus status;
	/**
	 * The base timestamp and the view's own timestamp are separate longs, each stored as given.
	 */
	private long baseTimeStamp;
	private long totalRepositoryCapacity;
	/**
	 * The repository is held as a Volume reference, not an id, so it shares state with every other
	 * holder of that object.
	 */
	private Volume repoVolume;
	private long timeStamp;

	public void setAccessMode(PitViewMode accessMode) {
		this.accessMode = accessMode;
	}

	public void setBasePitId(String basePitId) {
		this.basePitId = basePitId;
	}

	public void setBaseVolId(String baseVolId) {
		this.baseVolId = baseVolId;
	}

	public void setBound(boolean bound) {
		this.bound = bound;
	}

	public void setCluserSize(long cluserSize) {
		this.cluserSize = cluserSize;
	}

	public int getFullThreshold() {
		return fullThreshold;
	}

	public void setFullThreshold(int fullThreshold) {
		this.fullThreshold = fullThreshold;
	}

	public void setMaxRepositoryCapacity(long maxRepositoryCapacity) {
		this.maxRepositoryCapacity = maxRepositoryCapacity;
	}

	public void setMgmtClientAttrib(long mgmtClientAttrib) {
		this.mgmtClientAttrib = mgmtClientAttrib;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public void setStatus(VolumeStatus status) {
		this.status = status;
	}

	public void setBaseTimeStamp(long baseTimeStamp) {
		this.baseTimeStamp = baseTimeStamp;
	}

	public void setTotalRepositoryCapacity(long totalRepositoryCapacity) {
		this.totalRepositoryCapacity = totalRepositoryCapacity;
	}

	public void setRepoVolume(Volume repoVolume) {
		this.repoVolume = repoVolume;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
