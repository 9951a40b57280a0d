/*
 * Models a SAS port that reports the type sas and its SAS address, passing its id and name to the
 * HbaPort base.
 */
package com.dalritra.devicemgt.model;

/**
 * A SAS port; its address is the SAS address.
 */
public class SasHbaPort extends HbaPort {

	private final String sasAddress;

	public SasHbaPort(String id, String sasAddress, String name) {
		super(id, name);
		this.sasAddress = sasAddress;
	}

	@Override
	public String getTypeString() {
		return "sas";
	}

	@Override
	public String getPortAddressString() {
		return sasAddress;
	}
}
