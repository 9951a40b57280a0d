/*
 * Links an AbstractVolRef to a VolumeRef. The two references use different types, so they cannot
 * be swapped without a compile error.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ConcatVolumeMember extends XDRStruct
{
	private AbstractVolRef concatVolRef;
	private VolumeRef storageVolumeRef;

	public AbstractVolRef getConcatVolRef()
	{
		return concatVolRef;
	}

	public void setConcatVolRef(AbstractVolRef concatVolRef)
	{
		this.concatVolRef = concatVolRef;
	}

	public VolumeRef getStorageVolumeRef()
	{
		return storageVolumeRef;
	}

	public void setStorageVolumeRef(VolumeRef storageVolumeRef)
	{
		this.storageVolumeRef = storageVolumeRef;
	}
}
