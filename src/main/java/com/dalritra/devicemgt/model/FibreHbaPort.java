/*
 * Models a Fibre Channel port that holds both a node WWN and a port WWN. Only the port WWN is
 * reported as its address, under the type string fibre.
 */
package com.dalritra.devicemgt.model;

/**
 * A Fibre Channel port; its address is the port WWN.
 */
public class FibreHbaPort extends HbaPort {

	private final String wwnn;
	private final String wwpn;

	public FibreHbaPort(String id, String wwnn, String wwpn, String name) {
		super(id, name);
		this.wwnn = wwnn;
		this.wwpn = wwpn;
	}

	@Override
	public String getTypeString() {
		return "fibre";
	}

	@Override
	public String getPortAddressString() {
		return wwpn;
	}
}
