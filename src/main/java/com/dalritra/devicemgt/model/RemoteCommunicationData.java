/*
 * Holds the outcome of a mirror communication test as raw values: an int sample array, an int
 * status and a long timeout.
 */
package com.dalritra.devicemgt.model;

/**
 * Result of a mirror communication test: the samples, test status and timeout.
 */
public class RemoteCommunicationData {

	/**
	 * The samples array is stored and returned by reference.
	 */
	private int[] samples;
	private int status;
	private long timeout;

	public int[] getSamples() {
		return samples;
	}

	public void setSamples(int[] samples) {
		this.samples = samples;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
}
