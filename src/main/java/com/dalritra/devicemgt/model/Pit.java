/*
 * Describes one point-in-time image: its group by id and name, the base volume id, a sequence
 * number, a timestamp, capacity, repository use and status. All fields are filled through setters
 * only.
 */
package com.dalritra.devicemgt.model;

/**
 * A PIT (point-in-time) image of a PIT group.
 */
public class Pit extends ManagedObject {

	private boolean activeCopyOnWrite;
	private long capacity;
	/**
	 * The group is recorded both by id and by name; the two are set separately and nothing here
	 * keeps them matching.
	 */
	private String groupId;
	private String groupName;
	private long repositoryUtilization;
	private boolean rollbackSource;
	private long seqNumber;
	private PitStatus status;
	/**
	 * The timestamp is a raw long, and no unit or epoch conversion is applied here.
	 */
	private long timeStamp;
	private String baseVolId;

	public void setActiveCopyOnWrite(boolean activeCopyOnWrite) {
		this.activeCopyOnWrite = activeCopyOnWrite;
	}

	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setRepositoryUtilization(long repositoryUtilization) {
		this.repositoryUtilization = repositoryUtilization;
	}

	public void setRollbackSource(boolean rollbackSource) {
		this.rollbackSource = rollbackSource;
	}

	public void setSeqNumber(long seqNumber) {
		this.seqNumber = seqNumber;
	}

	public void setStatus(PitStatus status) {
		this.status = status;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setBaseVolId(String baseVolId) {
		this.baseVolId = baseVolId;
	}
}
