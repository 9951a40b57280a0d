/*
 * Whatever XDRStruct writes for accessVolumeRef is the entire encoding, as it is the only field.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AccessVolume extends XDRStruct
{
	private AbstractVolRef accessVolumeRef;

	public AbstractVolRef getAccessVolumeRef()
	{
		return accessVolumeRef;
	}

	public void setAccessVolumeRef(AbstractVolRef accessVolumeRef)
	{
		this.accessVolumeRef = accessVolumeRef;
	}
}
