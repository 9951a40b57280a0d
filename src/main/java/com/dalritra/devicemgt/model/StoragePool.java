/*
 * Adds a WWN, with a getter and setter, to the id and name of ManagedObject.
 */
package com.dalritra.devicemgt.model;

/**
 * A volume group or disk pool.
 */
public class StoragePool extends ManagedObject {

	private String wwn;

	public String getWwn() {
		return wwn;
	}

	public void setWwn(String wwn) {
		this.wwn = wwn;
	}
}
