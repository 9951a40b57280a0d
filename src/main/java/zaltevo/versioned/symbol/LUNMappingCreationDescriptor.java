/*
 * Describes a mapping to create, with the volume, mapRef and lun fields of LUNMapping but without
 * the mapping's own reference.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class LUNMappingCreationDescriptor extends XDRStruct
{
	/**
	 * Typed as VolumeRef, where LUNMapping uses AbstractVolRef for the same field.
	 */
	private VolumeRef volumeRef;
	private SYMbolRef mapRef;
	private int lun;

	public VolumeRef getVolumeRef()
	{
		return volumeRef;
	}

	public void setVolumeRef(VolumeRef volumeRef)
	{
		this.volumeRef = volumeRef;
	}

	public SYMbolRef getMapRef()
	{
		return mapRef;
	}

	public void setMapRef(SYMbolRef mapRef)
	{
		this.mapRef = mapRef;
	}

	public int getLun()
	{
		return lun;
	}

	public void setLun(int lun)
	{
		this.lun = lun;
	}
}
