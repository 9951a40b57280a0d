/*
 * Holds an object id and the percent complete of its job, both fixed at construction; only the
 * percent can be read.
 */
package com.dalritra.devicemgt.model;

/**
 * Percent complete of a long-running job on the object with the given id.
 */
public class JobProgress {

	private String id;
	private int percent;

	public JobProgress(String id, int percent) {
		this.id = id;
		this.percent = percent;
	}

	public int getPercent() {
		return percent;
	}
}
