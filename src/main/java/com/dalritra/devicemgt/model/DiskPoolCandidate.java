/*
 * Collects the inputs for creating a disk pool: a name, the drives to use, a RAID level and two
 * utilization thresholds. Every field has both a getter and a setter, so one caller can build it
 * step by step and another can read it back.
 */
package com.dalritra.devicemgt.model;

import java.util.List;

/**
 * What a new disk pool is made of: name, drives, RAID level and utilization thresholds.
 */
public class DiskPoolCandidate {

	private String name;
	/**
	 * The drive list is held by reference as given and is null until setDrives is called.
	 */
	private List<DiskDrive> drives;
	private RaidLevel raid;
	/**
	 * Both thresholds are plain ints; nothing here checks their order or range.
	 */
	private int criticalThreshold;
	private int warningThreshold;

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

	public int getCriticalThreshold() {
		return criticalThreshold;
	}

	public void setCriticalThreshold(int criticalThreshold) {
		this.criticalThreshold = criticalThreshold;
	}

	public int getWarningThreshold() {
		return warningThreshold;
	}

	public void setWarningThreshold(int warningThreshold) {
		this.warningThreshold = warningThreshold;
	}
}
