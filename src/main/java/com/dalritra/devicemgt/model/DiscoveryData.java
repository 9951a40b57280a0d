/*
 * Records what discovery found at one address: whether access is inband, the array's WWN and name,
 * the port, the URL and whether there are two paths. Fields are set one by one and read back
 * through the four getters.
 */
package com.dalritra.devicemgt.model;

/**
 * What discovery learned about an array at one address.
 */
public class DiscoveryData {

	private boolean inband;
	private String arrayWwn;
	private String arrayName;
	private int port;
	private String url;
	/**
	 * The dual-path flag is stored as given; nothing here derives it from the URL or the port.
	 */
	private boolean dualPath;

	public void setInband(boolean inband) {
		this.inband = inband;
	}

	public void setArrayWwn(String arrayWwn) {
		this.arrayWwn = arrayWwn;
	}

	public void setArrayName(String arrayName) {
		this.arrayName = arrayName;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDualPath(boolean dualPath) {
		this.dualPath = dualPath;
	}
	public String getArrayWwn() {
		return arrayWwn;
	}

	public String getArrayName() {
		return arrayName;
	}

	public String getUrl() {
		return url;
	}

	public boolean isDualPath() {
		return dualPath;
	}
}
