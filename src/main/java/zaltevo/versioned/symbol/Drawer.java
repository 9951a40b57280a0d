/*
 * Pairs a drawer reference with its PhysicalLocation. Both are null until set.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class Drawer extends XDRStruct
{
	/**
	 * Typed as the plain SYMbolRef rather than a subclass, so any SYMbolRef subtype can be stored
	 * here.
	 */
	private SYMbolRef drawerRef;
	private PhysicalLocation physicalLocation;

	public SYMbolRef getDrawerRef()
	{
		return drawerRef;
	}

	public void setDrawerRef(SYMbolRef drawerRef)
	{
		this.drawerRef = drawerRef;
	}

	public PhysicalLocation getPhysicalLocation()
	{
		return physicalLocation;
	}

	public void setPhysicalLocation(PhysicalLocation physicalLocation)
	{
		this.physicalLocation = physicalLocation;
	}
}
