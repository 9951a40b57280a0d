/*
 * Base for the model classes, carrying an id and a name through plain accessors.
 */
package com.dalritra.devicemgt.model;

/**
 * Common base of the model objects: the id (usually the hex form of the array's ref token) and
 * the name.
 */
public abstract class ManagedObject {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Prints the simple class name, then the name and the id, e.g. "Volume data1 (0a1b)"; a null
	 * field prints as null.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + name + " (" + id + ")";
	}
}
