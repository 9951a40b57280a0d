/*
 * Pairs a ControllerRef with an SAIdentifier. Both are null until set, and neither is checked
 * against the other.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ControllerDescriptor extends XDRStruct
{
	private ControllerRef controllerRef;
	private SAIdentifier saId;

	public ControllerRef getControllerRef()
	{
		return controllerRef;
	}

	public void setControllerRef(ControllerRef controllerRef)
	{
		this.controllerRef = controllerRef;
	}

	public SAIdentifier getSaId()
	{
		return saId;
	}

	public void setSaId(SAIdentifier saId)
	{
		this.saId = saId;
	}
}
