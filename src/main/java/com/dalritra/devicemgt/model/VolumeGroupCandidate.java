/*
 * Carries the inputs for building a volume group: a name, the drives to use and the RAID level.
 * The drive list is stored and handed back by reference, so changes made to it show through.
 */
package com.dalritra.devicemgt.model;

import java.util.List;

/**
 * What a new volume group is made of: name, drives and RAID level.
 */
public class VolumeGroupCandidate {

	private String name;
	private List<DiskDrive> drives;
	private RaidLevel raid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<DiskDrive> getDrives() {
		return drives;
	}

	public void setDrives(List<DiskDrive> drives) {
		this.drives = drives;
	}

	public RaidLevel getRaid() {
		return raid;
	}

	public void setRaid(RaidLevel raid) {
		this.raid = raid;
	}
}
