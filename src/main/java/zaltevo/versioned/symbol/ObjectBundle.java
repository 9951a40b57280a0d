/*
 * Gathers a configuration snapshot into one object: a generation number, arrays of hardware and
 * volume records, and three nested bundles, one of them a HighLevelVolBundle. Each field has its
 * own setter and is handed back by reference, with no copying or checks. A bundle read by several
 * callers therefore shares the same arrays and nested objects. Any field that was never set reads
 * as null, or 0 for the generation.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ObjectBundle extends XDRStruct
{
	/**
	 * Primitive long, so a bundle never given a value reads 0.
	 */
	private long configGeneration;
	private StorageArray sa;
	private Controller[] controller;
	private Tray[] tray;
	private Drive[] drive;
	private ComponentBundle componentBundle;
	private VolumeGroup[] volumeGroup;
	private Volume[] volume;
	private FreeExtent[] freeExtent;
	/**
	 * This nested bundle carries the high-level volume arrays. It is a separate object, so
	 * replacing it leaves the volume array in this class unchanged.
	 */
	private HighLevelVolBundle highLevelVolBundle;
	private StoragePoolBundle storagePoolBundle;
	private ConsistencyGroupBundle consistencyGroupBundle;

	public long getConfigGeneration()
	{
		return configGeneration;
	}

	public void setConfigGeneration(long configGeneration)
	{
		this.configGeneration = configGeneration;
	}

	public StorageArray getSa()
	{
		return sa;
	}

	public void setSa(StorageArray sa)
	{
		this.sa = sa;
	}

	/**
	 * The getters return the stored arrays themselves, so sorting or overwriting one in place
	 * changes the bundle for every holder.
	 */
	public Controller[] getController()
	{
		return controller;
	}

	public void setController(Controller[] controller)
	{
		this.controller = controller;
	}

	public Tray[] getTray()
	{
		return tray;
	}

	public void setTray(Tray[] tray)
	{
		this.tray = tray;
	}

	public Drive[] getDrive()
	{
		return drive;
	}

	public void setDrive(Drive[] drive)
	{
		this.drive = drive;
	}

	public ComponentBundle getComponentBundle()
	{
		return componentBundle;
	}

	public void setComponentBundle(ComponentBundle componentBundle)
	{
		this.componentBundle = componentBundle;
	}

	public VolumeGroup[] getVolumeGroup()
	{
		return volumeGroup;
	}

	public void setVolumeGroup(VolumeGroup[] volumeGroup)
	{
		this.volumeGroup = volumeGroup;
	}

	public Volume[] getVolume()
	{
		return volume;
	}

	/**
	 * Keeps the caller's array, so a caller that reuses that array after this call also changes
	 * the bundle.
	 */
	public void setVolume(Volume[] volume)
	{
		this.volume = volume;
	}

	public FreeExtent[] getFreeExtent()
	{
		return freeExtent;
	}

	public void setFreeExtent(FreeExtent[] freeExtent)
	{
		this.freeExtent = freeExtent;
	}

	public HighLevelVolBundle getHighLevelVolBundle()
	{
		return highLevelVolBundle;
	}

	public void setHighLevelVolBundle(HighLevelVolBundle highLevelVolBundle)
	{
		this.highLevelVolBundle = highLevelVolBundle;
	}

	public StoragePoolBundle getStoragePoolBundle()
	{
		return storagePoolBundle;
	}

	public void setStoragePoolBundle(StoragePoolBundle storagePoolBundle)
	{
		this.storagePoolBundle = storagePoolBundle;
	}

	public ConsistencyGroupBundle getConsistencyGroupBundle()
	{
		return consistencyGroupBundle;
	}

	public void setConsistencyGroupBundle(ConsistencyGroupBundle consistencyGroupBundle)
	{
		this.consistencyGroupBundle = consistencyGroupBundle;
	}
}
