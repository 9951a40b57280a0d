/*
 * Carries one model change: the object's type, whether it was added, changed or removed, and the
 * object itself. It travels through StorageDevice.postEvent to the host's event queue.
 */
package com.dalritra.devicemgt.events;

import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;

/**
 * A model object of the given type was added, changed or removed. A removed object is given as it
 * last was.
 */
public class ManagedObjectUpdateEvent extends ModelEvent {

	public enum Action {
		/**
		 * The constants are lower-case, so name() and valueOf use these exact spellings.
		 */
		added, changed, removed
	}

	private final ManagedObjectType type;
	private final Action action;
	private final ManagedObject object;

	public ManagedObjectUpdateEvent(ManagedObjectType type, Action action, ManagedObject object) {
		this.type = type;
		this.action = action;
		this.object = object;
	}

	public ManagedObjectType getType() {
		return type;
	}

	public Action getAction() {
		return action;
	}

	public ManagedObject getObject() {
		return object;
	}
}
