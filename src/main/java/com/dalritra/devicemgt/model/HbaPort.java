/*
 * Base for the four port kinds: the constructor sets the shared id and name, and each subclass
 * supplies its own type string and address.
 */
package com.dalritra.devicemgt.model;

/**
 * A host-side or storage-system port. The type string is one of "fibre", "iScsi", "sas" and
 * "infiniband".
 */
public abstract class HbaPort extends ManagedObject {

	/**
	 * Tells a storage-system port from a host port; it is false until setStorageSystemPort is
	 * called.
	 */
	private boolean storageSystemPort;

	protected HbaPort(String id, String name) {
		setId(id);
		setName(name);
	}

	public void setStorageSystemPort(boolean storageSystemPort) {
		this.storageSystemPort = storageSystemPort;
	}

	public abstract String getTypeString();

	public abstract String getPortAddressString();
}
