/*
 * Couples an array's ArrayMetaData with the worker that manages it. The two-argument constructor
 * hands the device to its worker. The worker then reports its state through setOnline and
 * setPasswordValid and posts events into a queue that the host drains. getService forwards every
 * lookup to the worker.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.model.ArrayMetaData;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * An array as the host sees it: its ArrayMetaData, its online and password state, the events its
 * worker posts (kept in order for the host to take) and the feature services of the worker.
 */
public class StorageDevice {

	private final ArrayMetaData info;
	private final StorageDeviceWorker worker;
	/**
	 * An unbounded queue, so postEvent never blocks or fails on capacity. Events pile up if the
	 * host does not take them.
	 */
	private final BlockingQueue<ModelEvent> events = new LinkedBlockingQueue<ModelEvent>();
	/**
	 * Volatile, so a state set from the worker's thread is seen by the host's reads without
	 * locking.
	 */
	private volatile boolean online;
	/**
	 * Starts true, so a device counts as having a valid password until setPasswordValid(false) is
	 * called.
	 */
	private volatile boolean passwordValid = true;

	/**
	 * A device without a worker, as discovery and arraydata.xml list them; it offers no services.
	 */
	public StorageDevice(ArrayMetaData info) {
		this(info, null);
	}

	public StorageDevice(ArrayMetaData info, StorageDeviceWorker worker) {
		this.info = info;
		this.worker = worker;
		if (worker != null) {
			// This call runs last, after info and worker are set, so the worker already gets a
			// device whose getters work.
			worker.setStorageDevice(this);
		}
	}

	public ArrayMetaData getInfo() {
		return info;
	}

	public String getId() {
		// The id, name and WWN are read from info on each call, so a rename made by setOnline
		// shows at once.
		return info.getId();
	}

	public String getName() {
		return info.getArrayName();
	}

	public String getArrayName() {
		return info.getArrayName();
	}

	public String getArrayWWN() {
		return info.getArrayWwn();
	}

	/**
	 * @return null without a worker, or when the worker does not offer the service (yet)
	 */
	public <T extends FeatureService> T getService(Class<T> serviceInterface) {
		return worker == null ? null : worker.getService(serviceInterface);
	}

	public boolean isOnline() {
		return online;
	}

	/**
	 * Called by the worker when the array goes online or offline; name is the array's current
	 * label and replaces the known name.
	 */
	public void setOnline(boolean online, String wwn, String name) {
		if (name != null) {
			// A null name keeps the name already known.
			info.setArrayName(name);
		}
		this.online = online;
	}

	public boolean isPasswordValid() {
		return passwordValid;
	}

	public void setPasswordValid(boolean passwordValid) {
		this.passwordValid = passwordValid;
	}

	public void postEvent(ModelEvent event) {
		events.add(event);
	}

	/**
	 * The events posted so far, oldest first; the host takes them from this queue.
	 */
	public BlockingQueue<ModelEvent> getEvents() {
		return events;
	}
}
