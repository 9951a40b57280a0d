/*
 * Reports whether protection information is supported and which ProtectionType applies. The flag
 * and the type are independent fields, so a false flag can still carry a non-null type. Nothing
 * here makes them agree.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ProtectionInformationCapabilities extends XDRStruct
{
	private boolean protectionInformationCapable;
	private ProtectionType protectionType;

	public boolean getProtectionInformationCapable()
	{
		return protectionInformationCapable;
	}

	public void setProtectionInformationCapable(boolean protectionInformationCapable)
	{
		this.protectionInformationCapable = protectionInformationCapable;
	}

	public ProtectionType getProtectionType()
	{
		return protectionType;
	}

	public void setProtectionType(ProtectionType protectionType)
	{
		this.protectionType = protectionType;
	}
}
