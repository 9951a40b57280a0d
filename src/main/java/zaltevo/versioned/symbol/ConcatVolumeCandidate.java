/*
 * Pairs a ConcatVolumeCandidateType code with a ConcatVolumeNewVolumeCandidate. The two are set
 * independently, so newVolCandidate may be null whatever candType holds.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ConcatVolumeCandidate extends XDRStruct
{
	private ConcatVolumeCandidateType candType;
	private ConcatVolumeNewVolumeCandidate newVolCandidate;

	public ConcatVolumeCandidateType getCandType()
	{
		return candType;
	}

	public void setCandType(ConcatVolumeCandidateType candType)
	{
		this.candType = candType;
	}

	public ConcatVolumeNewVolumeCandidate getNewVolCandidate()
	{
		return newVolCandidate;
	}

	public void setNewVolCandidate(ConcatVolumeNewVolumeCandidate newVolCandidate)
	{
		this.newVolCandidate = newVolCandidate;
	}
}
