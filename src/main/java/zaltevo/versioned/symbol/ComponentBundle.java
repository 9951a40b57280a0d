/*
 * Wraps an array of Drawer entries in an XDRStruct. The array is null by default and is held by
 * reference.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ComponentBundle extends XDRStruct
{
	private Drawer[] drawer;

	public Drawer[] getDrawer()
	{
		return drawer;
	}

	public void setDrawer(Drawer[] drawer)
	{
		this.drawer = drawer;
	}
}
