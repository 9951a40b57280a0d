/*
 * Holds an interface type next to both branch objects. Nothing in these setters keeps the branches
 * in step with the type, so the caller sets the branch that matches the type and reads only that
 * one.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

/**
 * A union on interfaceType: Fibre Channel interfaces (2) carry fibre, iSCSI interfaces (5) iscsi.
 */
public class IOInterfaceTypeData extends XDRStruct
{
	/**
	 * Reading this first tells a caller which of the two getters below to use. The other branch
	 * stays null unless it was set explicitly.
	 */
	private IOInterfaceType interfaceType;
	private FibreInterface fibre;
	private IscsiInterface iscsi;

	public IOInterfaceType getInterfaceType()
	{
		return interfaceType;
	}

	public void setInterfaceType(IOInterfaceType interfaceType)
	{
		this.interfaceType = interfaceType;
	}

	public FibreInterface getFibre()
	{
		return fibre;
	}

	public void setFibre(FibreInterface fibre)
	{
		this.fibre = fibre;
	}

	public IscsiInterface getIscsi()
	{
		return iscsi;
	}

	public void setIscsi(IscsiInterface iscsi)
	{
		this.iscsi = iscsi;
	}
}
