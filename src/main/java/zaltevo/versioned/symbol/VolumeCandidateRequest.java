/*
 * Carries the criteria for a candidate query: a selection type, RAID level, physical drive type,
 * media type and security type. Each is an object reference that stays null until set, and no
 * setter checks that the values fit together.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeCandidateRequest extends XDRStruct
{
	private CandidateSelectionTypeData candidateSelectionType;
	private RAIDLevel raidLevel;
	/**
	 * phyDriveType and driveMediaType are separate fields of separate types, so setting one leaves
	 * the other as it was.
	 */
	private PhysicalDriveType phyDriveType;
	private DriveMediaType driveMediaType;
	private SecurityType securityType;

	public CandidateSelectionTypeData getCandidateSelectionType()
	{
		return candidateSelectionType;
	}

	public void setCandidateSelectionType(CandidateSelectionTypeData candidateSelectionType)
	{
		this.candidateSelectionType = candidateSelectionType;
	}

	public RAIDLevel getRaidLevel()
	{
		return raidLevel;
	}

	public void setRaidLevel(RAIDLevel raidLevel)
	{
		this.raidLevel = raidLevel;
	}

	public PhysicalDriveType getPhyDriveType()
	{
		return phyDriveType;
	}

	public void setPhyDriveType(PhysicalDriveType phyDriveType)
	{
		this.phyDriveType = phyDriveType;
	}

	public DriveMediaType getDriveMediaType()
	{
		return driveMediaType;
	}

	public void setDriveMediaType(DriveMediaType driveMediaType)
	{
		this.driveMediaType = driveMediaType;
	}

	public SecurityType getSecurityType()
	{
		return securityType;
	}

	public void setSecurityType(SecurityType securityType)
	{
		this.securityType = securityType;
	}
}
