/*
 * Records one mapping: its own reference, a volume reference, a mapRef target and a LUN number.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class LUNMapping extends XDRStruct
{
	private LUNMappingRef lunMappingRef;
	private AbstractVolRef volumeRef;
	/**
	 * Typed as the general SYMbolRef, so it can hold a reference of any subtype.
	 */
	private SYMbolRef mapRef;
	/**
	 * Defaults to 0 when unset, which is the same value as an explicit LUN 0, so the two can't be
	 * told apart.
	 */
	private int lun;

	public LUNMappingRef getLunMappingRef()
	{
		return lunMappingRef;
	}

	public void setLunMappingRef(LUNMappingRef lunMappingRef)
	{
		this.lunMappingRef = lunMappingRef;
	}

	public AbstractVolRef getVolumeRef()
	{
		return volumeRef;
	}

	public void setVolumeRef(AbstractVolRef volumeRef)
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
