/*
 * Pairs a ReturnCode with an array of VolumeCandidate entries. The array may be null or empty, and
 * nothing here ties its contents to the return code.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeCandidateList extends XDRStruct
{
	private ReturnCode returnCode;
	private VolumeCandidate[] volumeCandidate;

	public ReturnCode getReturnCode()
	{
		return returnCode;
	}

	public void setReturnCode(ReturnCode returnCode)
	{
		this.returnCode = returnCode;
	}

	public VolumeCandidate[] getVolumeCandidate()
	{
		return volumeCandidate;
	}

	public void setVolumeCandidate(VolumeCandidate[] volumeCandidate)
	{
		this.volumeCandidate = volumeCandidate;
	}
}
