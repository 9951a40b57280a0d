/*
 * An XDR struct that pairs a return code with an array of candidates, each holding one volume ref.
 * The setter stores the array it is given, not a copy, so later changes to that array show through
 * the getter.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeCopyCandidateList extends XDRStruct
{
	private ReturnCode returnCode;
	private VolumeCopyCandidate[] volumeCopyCandidate;

	public ReturnCode getReturnCode()
	{
		return returnCode;
	}

	public void setReturnCode(ReturnCode returnCode)
	{
		this.returnCode = returnCode;
	}

	public VolumeCopyCandidate[] getVolumeCopyCandidate()
	{
		return volumeCopyCandidate;
	}

	public void setVolumeCopyCandidate(VolumeCopyCandidate[] volumeCopyCandidate)
	{
		this.volumeCopyCandidate = volumeCopyCandidate;
	}
}
