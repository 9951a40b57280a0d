/*
 * Models an iSCSI port whose address is its iSCSI name and whose type string is iScsi, with that
 * exact casing.
 */
package com.dalritra.devicemgt.model;

/**
 * An iSCSI port; its address is the iSCSI name.
 */
public class IScsiHbaPort extends HbaPort {

	private final String iscsiName;

	public IScsiHbaPort(String id, String iscsiName, String name) {
		super(id, name);
		this.iscsiName = iscsiName;
	}

	@Override
	public String getTypeString() {
		return "iScsi";
	}

	@Override
	public String getPortAddressString() {
		return iscsiName;
	}
}
