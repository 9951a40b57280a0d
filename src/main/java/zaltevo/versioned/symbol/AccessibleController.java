/*
 * XDRStruct sends the four fields in declaration order: thisController, the counted allControllers
 * array, saId, then slot as a plain XDR int.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AccessibleController extends XDRStruct
{
	private ControllerRef thisController;
	/**
	 * A null array goes out as count 0 and decodes as an empty array.
	 */
	private ControllerRef[] allControllers;
	private SAIdentifier saId;
	private int slot;

	public ControllerRef getThisController()
	{
		return thisController;
	}

	public void setThisController(ControllerRef thisController)
	{
		this.thisController = thisController;
	}

	public ControllerRef[] getAllControllers()
	{
		return allControllers;
	}

	public void setAllControllers(ControllerRef[] allControllers)
	{
		this.allControllers = allControllers;
	}

	public SAIdentifier getSaId()
	{
		return saId;
	}

	public void setSaId(SAIdentifier saId)
	{
		this.saId = saId;
	}

	public int getSlot()
	{
		return slot;
	}

	public void setSlot(int slot)
	{
		this.slot = slot;
	}
}
