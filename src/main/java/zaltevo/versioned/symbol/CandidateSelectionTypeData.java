/*
 * Pairs a CandidateSelectionType with a DriveRefList in one XDRStruct. Both start null and are set
 * independently, so nothing here requires driveRefList to be present or absent for any selection
 * type.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class CandidateSelectionTypeData extends XDRStruct
{
	private CandidateSelectionType candidateSelectionType;
	private DriveRefList driveRefList;

	public CandidateSelectionType getCandidateSelectionType()
	{
		return candidateSelectionType;
	}

	public void setCandidateSelectionType(CandidateSelectionType candidateSelectionType)
	{
		this.candidateSelectionType = candidateSelectionType;
	}

	public DriveRefList getDriveRefList()
	{
		return driveRefList;
	}

	public void setDriveRefList(DriveRefList driveRefList)
	{
		this.driveRefList = driveRefList;
	}
}
