/*
 * Gathers one controller's reference, status code, location, model name and host interface list
 * into a single XDRStruct. All fields are plain stored values that start null.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class Controller extends XDRStruct
{
	private ControllerRef controllerRef;
	private ControllerStatus status;
	private PhysicalLocation physicalLocation;
	/**
	 * A plain String with no length or content check.
	 */
	private String modelName;
	/**
	 * Stores the caller's array itself, so changes to that array after setHostInterfaces show
	 * through getHostInterfaces.
	 */
	private IOInterfaceTypeData[] hostInterfaces;

	public ControllerRef getControllerRef()
	{
		return controllerRef;
	}

	public void setControllerRef(ControllerRef controllerRef)
	{
		this.controllerRef = controllerRef;
	}

	public ControllerStatus getStatus()
	{
		return status;
	}

	public void setStatus(ControllerStatus status)
	{
		this.status = status;
	}

	public PhysicalLocation getPhysicalLocation()
	{
		return physicalLocation;
	}

	public void setPhysicalLocation(PhysicalLocation physicalLocation)
	{
		this.physicalLocation = physicalLocation;
	}

	public String getModelName()
	{
		return modelName;
	}

	public void setModelName(String modelName)
	{
		this.modelName = modelName;
	}

	public IOInterfaceTypeData[] getHostInterfaces()
	{
		return hostInterfaces;
	}

	public void setHostInterfaces(IOInterfaceTypeData[] hostInterfaces)
	{
		this.hostInterfaces = hostInterfaces;
	}
}
