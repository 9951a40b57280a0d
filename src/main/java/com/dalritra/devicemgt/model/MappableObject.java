/*
 * Base for objects a host can reach as a LUN. It adds a WWN, a size in bytes, the current
 * controller id and a list of LunMapping entries.
 */
package com.dalritra.devicemgt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A model object that can be mapped to hosts as a LUN: volumes, thin volumes, snapshots, PIT
 * views and the access volume.
 */
public abstract class MappableObject extends ManagedObject {

	private String wwn;
	private long totalSizeInBytes;
	private String currentControllerId;
	/**
	 * The list starts empty and is never replaced. addMapping appends without checking for
	 * duplicates, and this class has no getter for the list.
	 */
	private final List<LunMapping> mappings = new ArrayList<LunMapping>();

	public String getWwn() {
		return wwn;
	}

	public void setWwn(String wwn) {
		this.wwn = wwn;
	}

	public long getTotalSizeInBytes() {
		return totalSizeInBytes;
	}

	public void setTotalSizeInBytes(long totalSizeInBytes) {
		this.totalSizeInBytes = totalSizeInBytes;
	}

	public void setCurrentControllerId(String currentControllerId) {
		this.currentControllerId = currentControllerId;
	}

	public void addMapping(LunMapping mapping) {
		mappings.add(mapping);
	}
}
