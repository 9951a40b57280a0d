/*
 * Bundles a ConcatVolumeCandidate with VolumeMediaScanParams into one XDRStruct. Both references
 * are null until set and are stored without copying.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ConcatVolumeCreationDescriptor extends XDRStruct
{
	private ConcatVolumeCandidate candidate;
	private VolumeMediaScanParams mediaScanParams;

	public ConcatVolumeCandidate getCandidate()
	{
		return candidate;
	}

	public void setCandidate(ConcatVolumeCandidate candidate)
	{
		this.candidate = candidate;
	}

	public VolumeMediaScanParams getMediaScanParams()
	{
		return mediaScanParams;
	}

	public void setMediaScanParams(VolumeMediaScanParams mediaScanParams)
	{
		this.mediaScanParams = mediaScanParams;
	}
}
