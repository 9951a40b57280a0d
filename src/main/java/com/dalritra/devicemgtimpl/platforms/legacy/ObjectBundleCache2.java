/*
 * Holds the graph and the password behind one lock, so a value set on one thread is seen by
 * services reading it on others.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import zaltevo.versioned.symbol.ObjectBundle;

/**
 * The device's last known object graph and the password its services use for write calls, shared
 * by the device and its services.
 */
public class ObjectBundleCache2 {

	private ObjectBundle objectBundle;
	private String password;

	public ObjectBundleCache2(ObjectBundle objectBundle, String password) {
		this.objectBundle = objectBundle;
		this.password = password;
	}

	/**
	 * @return null until the first graph is set
	 */
	public synchronized ObjectBundle getObjectBundle() {
		return objectBundle;
	}

	/**
	 * Each accessor takes the lock on its own, so reading the graph and then the password is not
	 * one atomic step.
	 */
	public synchronized void setObjectBundle(ObjectBundle objectBundle) {
		this.objectBundle = objectBundle;
	}

	public synchronized String getPassword() {
		return password;
	}

	public synchronized void setPassword(String password) {
		this.password = password;
	}
}
