/*
 * Places a component by a tray reference and a slot, plus a LocationParent and an int position
 * within it.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PhysicalLocation extends XDRStruct
{
	/**
	 * Typed as the base SYMbolRef, so any ref subclass is accepted here.
	 */
	private SYMbolRef trayRef;
	/**
	 * slot and locationPosition both start at 0 and are not range-checked.
	 */
	private int slot;
	private LocationParent locationParent;
	private int locationPosition;

	public SYMbolRef getTrayRef()
	{
		return trayRef;
	}

	public void setTrayRef(SYMbolRef trayRef)
	{
		this.trayRef = trayRef;
	}

	public int getSlot()
	{
		return slot;
	}

	public void setSlot(int slot)
	{
		this.slot = slot;
	}

	public LocationParent getLocationParent()
	{
		return locationParent;
	}

	public void setLocationParent(LocationParent locationParent)
	{
		this.locationParent = locationParent;
	}

	public int getLocationPosition()
	{
		return locationPosition;
	}

	public void setLocationPosition(int locationPosition)
	{
		this.locationPosition = locationPosition;
	}
}
