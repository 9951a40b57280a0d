/*
 * Describes one disk drive of an array as a ManagedObject, so it also carries the shared id and
 * name. Fields are plain values filled through setters, and only the FDE enabled flag has a
 * getter. Status, media and interface come from the DiskStatus, DriveMediaType and DriveType
 * enums, and each of these has an unknown value besides its named states.
 */
package com.dalritra.devicemgt.model;

/**
 * A disk drive. Tray, drawer and slot numbers are as the brand counts them.
 */
public class DiskDrive extends ManagedObject {

	private String wwn;
	private DriveMediaType mediaType;
	private DiskStatus status;
	private boolean fdeCapable;
	private boolean fdeEnabled;
	private boolean fdeLocked;
	private boolean daCapable;
	/**
	 * Protection type is a raw int stored as given, with no range check here.
	 */
	private int daProtectionType;
	private boolean available;
	/**
	 * Capacity is a long stored exactly as set; no unit conversion happens here.
	 */
	private long capacity;
	private boolean hotSpare;
	/**
	 * The used-hot-spare flag is set separately from hotSpare, and nothing here keeps the two
	 * consistent.
	 */
	private boolean usedHotSpare;
	private String serialNumber;
	private long speed;
	/**
	 * Tray number is a long, while drawer, drawer slot and slot are ints; each setter takes its
	 * own width.
	 */
	private long trayNumber;
	private int drawerNumber;
	private int drawerSlot;
	private int slotNumber;
	private DriveType driveType;
	private String sataTranslatorFWVersion;
	private String manufacturer;
	private String firmwareVersion;
	private String model;
	/**
	 * The volume group is referenced by its id string, not by an object.
	 */
	private String volGroupId;

	public void setWwn(String wwn) {
		this.wwn = wwn;
	}

	public void setMediaType(DriveMediaType mediaType) {
		this.mediaType = mediaType;
	}

	public void setStatus(DiskStatus status) {
		this.status = status;
	}

	public void setFdeCapable(boolean fdeCapable) {
		this.fdeCapable = fdeCapable;
	}

	public boolean isFdeEnabled() {
		return fdeEnabled;
	}

	public void setFdeEnabled(boolean fdeEnabled) {
		this.fdeEnabled = fdeEnabled;
	}

	public void setFdeLocked(boolean fdeLocked) {
		this.fdeLocked = fdeLocked;
	}

	public void setDaCapable(boolean daCapable) {
		this.daCapable = daCapable;
	}

	public void setDaProtectionType(int daProtectionType) {
		this.daProtectionType = daProtectionType;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public void setHotSpare(boolean hotSpare) {
		this.hotSpare = hotSpare;
	}

	public void setUsedHotSpare(boolean usedHotSpare) {
		this.usedHotSpare = usedHotSpare;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public void setTrayNumber(long trayNumber) {
		this.trayNumber = trayNumber;
	}

	public void setDrawerNumber(int drawerNumber) {
		this.drawerNumber = drawerNumber;
	}

	public void setDrawerSlot(int drawerSlot) {
		this.drawerSlot = drawerSlot;
	}

	public void setSlotNumber(int slotNumber) {
		this.slotNumber = slotNumber;
	}

	public void setDriveType(DriveType driveType) {
		this.driveType = driveType;
	}

	public void setSataTranslatorFWVersion(String sataTranslatorFWVersion) {
		this.sataTranslatorFWVersion = sataTranslatorFWVersion;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setVolGroupId(String volGroupId) {
		this.volGroupId = volGroupId;
	}
}
