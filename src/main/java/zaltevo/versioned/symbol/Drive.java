/*
 * Gathers one drive's identity, placement, type, capacity, flags and identifying strings into a
 * single XDRStruct. Every field is only stored and returned: no getter derives anything, and no
 * setter checks a value against another field. Object fields start null, booleans false and
 * numbers 0, so those are what a reader sees for any field that was never set.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class Drive extends XDRStruct
{
	private DriveRef driveRef;
	/**
	 * The array is kept by reference with no length check, so later changes to the caller's array
	 * show through getWorldWideName.
	 */
	private byte[] worldWideName;
	private VolumeGroupRef currentVolumeGroupRef;
	/**
	 * Uses the same DriveRef type as driveRef, and nothing here prevents it from naming this same
	 * drive.
	 */
	private DriveRef sparedForDriveRef;
	private DriveStatus status;
	private DriveMediaType driveMediaType;
	/**
	 * phyDriveType and phyDriveTypeData are set separately, and nothing here keeps the data
	 * consistent with the type code.
	 */
	private PhysicalDriveType phyDriveType;
	private PhysicalDriveTypeData phyDriveTypeData;
	private PhysicalLocation physicalLocation;
	/**
	 * A long, so capacities beyond the int range fit. The value is never computed here, only
	 * stored.
	 */
	private long usableCapacity;
	/**
	 * The five flags are independent booleans. Nothing here forbids combinations such as fdeLocked
	 * true with fdeEnabled false, or available and hotSpare both true.
	 */
	private boolean available;
	private boolean hotSpare;
	private boolean fdeCapable;
	private boolean fdeEnabled;
	private boolean fdeLocked;
	private ProtectionInformationCapabilities protectionInformationCapabilities;
	/**
	 * A plain int with no unit fixed here. It is 0 until set.
	 */
	private int spindleSpeed;
	/**
	 * The four strings are stored as given, with no trimming or length check, and are null until
	 * set.
	 */
	private String serialNumber;
	private String manufacturer;
	private String productID;
	private String softwareVersion;

	public DriveRef getDriveRef()
	{
		return driveRef;
	}

	public void setDriveRef(DriveRef driveRef)
	{
		this.driveRef = driveRef;
	}

	public byte[] getWorldWideName()
	{
		return worldWideName;
	}

	public void setWorldWideName(byte[] worldWideName)
	{
		this.worldWideName = worldWideName;
	}

	public VolumeGroupRef getCurrentVolumeGroupRef()
	{
		return currentVolumeGroupRef;
	}

	public void setCurrentVolumeGroupRef(VolumeGroupRef currentVolumeGroupRef)
	{
		this.currentVolumeGroupRef = currentVolumeGroupRef;
	}

	public DriveRef getSparedForDriveRef()
	{
		return sparedForDriveRef;
	}

	public void setSparedForDriveRef(DriveRef sparedForDriveRef)
	{
		this.sparedForDriveRef = sparedForDriveRef;
	}

	public DriveStatus getStatus()
	{
		return status;
	}

	public void setStatus(DriveStatus status)
	{
		this.status = status;
	}

	public DriveMediaType getDriveMediaType()
	{
		return driveMediaType;
	}

	public void setDriveMediaType(DriveMediaType driveMediaType)
	{
		this.driveMediaType = driveMediaType;
	}

	public PhysicalDriveType getPhyDriveType()
	{
		return phyDriveType;
	}

	public void setPhyDriveType(PhysicalDriveType phyDriveType)
	{
		this.phyDriveType = phyDriveType;
	}

	public PhysicalDriveTypeData getPhyDriveTypeData()
	{
		return phyDriveTypeData;
	}

	public void setPhyDriveTypeData(PhysicalDriveTypeData phyDriveTypeData)
	{
		this.phyDriveTypeData = phyDriveTypeData;
	}

	public PhysicalLocation getPhysicalLocation()
	{
		return physicalLocation;
	}

	public void setPhysicalLocation(PhysicalLocation physicalLocation)
	{
		this.physicalLocation = physicalLocation;
	}

	public long getUsableCapacity()
	{
		return usableCapacity;
	}

	public void setUsableCapacity(long usableCapacity)
	{
		this.usableCapacity = usableCapacity;
	}

	public boolean getAvailable()
	{
		return available;
	}

	public void setAvailable(boolean available)
	{
		this.available = available;
	}

	public boolean getHotSpare()
	{
		return hotSpare;
	}

	public void setHotSpare(boolean hotSpare)
	{
		this.hotSpare = hotSpare;
	}

	public boolean getFdeCapable()
	{
		return fdeCapable;
	}

	public void setFdeCapable(boolean fdeCapable)
	{
		this.fdeCapable = fdeCapable;
	}

	public boolean getFdeEnabled()
	{
		return fdeEnabled;
	}

	public void setFdeEnabled(boolean fdeEnabled)
	{
		this.fdeEnabled = fdeEnabled;
	}

	public boolean getFdeLocked()
	{
		return fdeLocked;
	}

	public void setFdeLocked(boolean fdeLocked)
	{
		this.fdeLocked = fdeLocked;
	}

	public ProtectionInformationCapabilities getProtectionInformationCapabilities()
	{
		return protectionInformationCapabilities;
	}

	public void setProtectionInformationCapabilities(ProtectionInformationCapabilities protectionInformationCapabilities)
	{
		this.protectionInformationCapabilities = protectionInformationCapabilities;
	}

	public int getSpindleSpeed()
	{
		return spindleSpeed;
	}

	public void setSpindleSpeed(int spindleSpeed)
	{
		this.spindleSpeed = spindleSpeed;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	public String getManufacturer()
	{
		return manufacturer;
	}

	public void setManufacturer(String manufacturer)
	{
		this.manufacturer = manufacturer;
	}

	public String getProductID()
	{
		return productID;
	}

	public void setProductID(String productID)
	{
		this.productID = productID;
	}

	public String getSoftwareVersion()
	{
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion)
	{
		this.softwareVersion = softwareVersion;
	}
}
