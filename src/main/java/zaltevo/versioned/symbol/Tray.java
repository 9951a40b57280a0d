/*
 * Pairs a SYMbolRef with an int tray id; the two are set independently, and nothing here checks
 * that they agree.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class Tray extends XDRStruct
{
	private SYMbolRef trayRef;
	private int trayId;

	public SYMbolRef getTrayRef()
	{
		return trayRef;
	}

	public void setTrayRef(SYMbolRef trayRef)
	{
		this.trayRef = trayRef;
	}

	public int getTrayId()
	{
		return trayId;
	}

	public void setTrayId(int trayId)
	{
		this.trayId = trayId;
	}
}
