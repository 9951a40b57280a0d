/*
 * Models an InfiniBand port with its address string. The constructor passes a null name to the
 * base, so toString prints null for the name.
 */
package com.dalritra.devicemgt.model;

/**
 * An InfiniBand port; its address is the port GUID.
 */
public class InfinibandHbaPort extends HbaPort {

	private final String address;

	public InfinibandHbaPort(String id, String address) {
		super(id, null);
		this.address = address;
	}

	@Override
	public String getTypeString() {
		return "infiniband";
	}

	@Override
	public String getPortAddressString() {
		return address;
	}
}
