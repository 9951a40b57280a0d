/*
 * Bundles a ReturnCode with an array of MirrorVolumeCandidate entries. Each field is set
 * separately, so one object can hold a code together with a null or empty array.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MirrorVolumeCandidateList extends XDRStruct
{
	private ReturnCode returnCode;
	private MirrorVolumeCandidate[] mirrorVolumeCandidate;

	public ReturnCode getReturnCode()
	{
		return returnCode;
	}

	public void setReturnCode(ReturnCode returnCode)
	{
		this.returnCode = returnCode;
	}

	public MirrorVolumeCandidate[] getMirrorVolumeCandidate()
	{
		return mirrorVolumeCandidate;
	}

	public void setMirrorVolumeCandidate(MirrorVolumeCandidate[] mirrorVolumeCandidate)
	{
		this.mirrorVolumeCandidate = mirrorVolumeCandidate;
	}
}
