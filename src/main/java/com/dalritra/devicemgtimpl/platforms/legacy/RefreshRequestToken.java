/*
 * Lets one thread wait, for at most two minutes, until another thread reports how a cache refresh
 * ended.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A request for a cache refresh. The requester waits on it; the refresh loop releases it once the
 * next graph fetch has finished, with the error that fetch ended with, if any.
 */
public class RefreshRequestToken {

	/**
	 * How long waitFor waits for the release.
	 */
	static final long WAIT_TIME_MS = 120 * 1000;

	/**
	 * A count of one makes the release a one-shot event: once the count reaches zero, waitFor
	 * returns true at once.
	 */
	private final CountDownLatch released = new CountDownLatch(1);
	private volatile Throwable error;

	/**
	 * @return false when the token was not released within WAIT_TIME_MS
	 */
	public boolean waitFor() throws InterruptedException {
		return released.await(WAIT_TIME_MS, TimeUnit.MILLISECONDS);
	}

	/**
	 * Wakes the waiter. Only the first release counts.
	 *
	 * @param errorOrNull why the refresh failed, null when it succeeded
	 */
	public synchronized void release(Throwable errorOrNull) {
		if (released.getCount() > 0) {
			// Set before countDown so a waiter that wakes always sees it. The synchronized check
			// drops any later release together with its error.
			error = errorOrNull;
			released.countDown();
		}
	}

	/**
	 * @return the error the token was released with, null on success
	 */
	public Throwable getError() {
		return error;
	}
}
