/*
 * Holds array-wide settings beyond the id and name: media scan rate, cache flush start and stop,
 * and cache block size, all longs set through setters.
 */
package com.dalritra.devicemgt.model;

/**
 * The storage array itself.
 */
public class StorageArray extends ManagedObject {

	private long mediaScanRate;
	/**
	 * Flush start and stop are stored independently; nothing here orders them.
	 */
	private long cacheFlushStart;
	private long cacheFlushStop;
	private long cacheBlockSize;

	public void setMediaScanRate(long mediaScanRate) {
		this.mediaScanRate = mediaScanRate;
	}

	public void setCacheFlushStart(long cacheFlushStart) {
		this.cacheFlushStart = cacheFlushStart;
	}

	public void setCacheFlushStop(long cacheFlushStop) {
		this.cacheFlushStop = cacheFlushStop;
	}

	public void setCacheBlockSize(long cacheBlockSize) {
		this.cacheBlockSize = cacheBlockSize;
	}
}
