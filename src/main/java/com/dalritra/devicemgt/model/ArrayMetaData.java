/*
 * A mutable holder of one array's identity, addresses and password. Discovery fills it, and
 * StorageDevice and XmlDataHandler share the same instance. StorageDevice reads the name and id
 * from it on every call, so a setArrayName shows everywhere that instance is held.
 */
package com.dalritra.devicemgt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What is known of an array before it is managed: id, WWN, name, firmware, the addresses (URLs)
 * it answers on, and the password to use.
 */
public class ArrayMetaData {

	/**
	 * The key under which StorageDeviceManager and XmlDataHandler store the device. Example sets
	 * it to the WWN.
	 */
	private String id;
	private String arrayWwn;
	private String arrayName;
	private String firmware;
	private String nvsram;
	private String model;
	private boolean needsAttention;
	private String passwd;
	/**
	 * Both lists start empty and non-null. Their getters return the lists themselves.
	 */
	private List<String> tags = new ArrayList<String>();
	private List<String> urls = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArrayWwn() {
		return arrayWwn;
	}

	public void setArrayWwn(String arrayWwn) {
		this.arrayWwn = arrayWwn;
	}

	public String getArrayName() {
		return arrayName;
	}

	public void setArrayName(String arrayName) {
		this.arrayName = arrayName;
	}

	public String getFirmware() {
		return firmware;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public String getNvsram() {
		return nvsram;
	}

	public void setNvsram(String nvsram) {
		this.nvsram = nvsram;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public boolean isNeedsAttention() {
		return needsAttention;
	}

	public void setNeedsAttention(boolean needsAttention) {
		this.needsAttention = needsAttention;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public List<String> getTags() {
		return tags;
	}

	/**
	 * Stores the caller's own list rather than a copy.
	 */
	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	/**
	 * @return the list itself, so callers may sort it in place
	 */
	public List<String> getUrls() {
		return urls;
	}

	/**
	 * Stores the caller's list rather than a copy, so later addUrl calls add to that list. After
	 * setUrls(null), addUrl throws NullPointerException.
	 */
	public void setUrls(List<String> urls) {
		this.urls = urls;
	}

	/**
	 * Adds the URL unless the list already holds it.
	 */
	public void addUrl(String url) {
		if (!urls.contains(url)) {
			urls.add(url);
		}
	}

	/**
	 * Keeps the first-seen order and also skips duplicates within more itself.
	 */
	public void addUrl(List<String> more) {
		for (String url : more) {
			addUrl(url);
		}
	}
}
