/*
 * Summarises one storage array: its SAIdentifier, a label, the fwVersion bytes, an nvsramVersion
 * string and a needsAttention flag.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class SAData extends XDRStruct
{
	private SAIdentifier saId;
	private UserAssignedLabel storageArrayLabel;
	/**
	 * fwVersion is a byte array while nvsramVersion is a String, so the two are read and compared
	 * differently. The array is returned by reference.
	 */
	private byte[] fwVersion;
	private String nvsramVersion;
	private boolean needsAttention;

	public SAIdentifier getSaId()
	{
		return saId;
	}

	public void setSaId(SAIdentifier saId)
	{
		this.saId = saId;
	}

	public UserAssignedLabel getStorageArrayLabel()
	{
		return storageArrayLabel;
	}

	public void setStorageArrayLabel(UserAssignedLabel storageArrayLabel)
	{
		this.storageArrayLabel = storageArrayLabel;
	}

	public byte[] getFwVersion()
	{
		return fwVersion;
	}

	public void setFwVersion(byte[] fwVersion)
	{
		this.fwVersion = fwVersion;
	}

	public String getNvsramVersion()
	{
		return nvsramVersion;
	}

	public void setNvsramVersion(String nvsramVersion)
	{
		this.nvsramVersion = nvsramVersion;
	}

	public boolean getNeedsAttention()
	{
		return needsAttention;
	}

	public void setNeedsAttention(boolean needsAttention)
	{
		this.needsAttention = needsAttention;
	}
}
