/*
 * Describes a legacy snapshot volume as a MappableObject. The constructor sets the id, status,
 * name and WWN, and setters add the base and repository volume ids, a full flag and a creation
 * time.
 */
package com.dalritra.devicemgt.model;

import java.util.Date;

/**
 * A legacy snapshot volume.
 */
public class Snapshot extends MappableObject {

	private SnapShotStatus status;
	private String baseVolId;
	private String repoVolumeId;
	private boolean repoVolFull;
	/**
	 * The creation time is a Date held by reference, so changes the caller makes to that object
	 * show here.
	 */
	private Date createTime;

	public Snapshot(String id, SnapShotStatus status, String name, String wwn) {
		setId(id);
		this.status = status;
		setName(name);
		setWwn(wwn);
	}

	public void setBaseVolId(String baseVolId) {
		this.baseVolId = baseVolId;
	}

	public void setRepoVolumeId(String repoVolumeId) {
		this.repoVolumeId = repoVolumeId;
	}

	public void setRepoVolFull(boolean repoVolFull) {
		this.repoVolFull = repoVolFull;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
