package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class IOInterfaceTypeData extends XDRStruct
{
	private IOInterfaceType interfaceType;

	public IOInterfaceType getInterfaceType()
	{
		return interfaceType;
	}

	public void setInterfaceType(IOInterfaceType interfaceType)
	{
		this.interfaceType = interfaceType;
	}
}
