/*
 * Collects everything needed to create a disk pool into one XDRStruct. It holds a VolumeCandidate
 * and a label, three DiskPoolOperationPriority codes and two int thresholds. Every field is set
 * independently through its own setter and read back unchanged. The object fields start null and
 * the thresholds start 0, so a caller that skips a setter sends those defaults.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class DiskPoolCreationDescriptor extends XDRStruct
{
	private VolumeCandidate candidate;
	private UserAssignedLabel label;
	/**
	 * All three priorities share the DiskPoolOperationPriority type, so passing one to the wrong
	 * setter is not caught by the compiler.
	 */
	private DiskPoolOperationPriority criticalReconstructPriority;
	private DiskPoolOperationPriority degradedReconstructPriority;
	private DiskPoolOperationPriority backgroundOperationPriority;
	/**
	 * Stored as given. Nothing here checks that warning is below critical or that either lies
	 * within 0 to 100.
	 */
	private int poolUtilizationWarningThreshold;
	/**
	 * With the default of 0, both thresholds stay 0 unless set.
	 */
	private int poolUtilizationCriticalThreshold;

	public VolumeCandidate getCandidate()
	{
		return candidate;
	}

	public void setCandidate(VolumeCandidate candidate)
	{
		this.candidate = candidate;
	}

	public UserAssignedLabel getLabel()
	{
		return label;
	}

	public void setLabel(UserAssignedLabel label)
	{
		this.label = label;
	}

	public DiskPoolOperationPriority getCriticalReconstructPriority()
	{
		return criticalReconstructPriority;
	}

	public void setCriticalReconstructPriority(DiskPoolOperationPriority criticalReconstructPriority)
	{
		this.criticalReconstructPriority = criticalReconstructPriority;
	}

	public DiskPoolOperationPriority getDegradedReconstructPriority()
	{
		return degradedReconstructPriority;
	}

	public void setDegradedReconstructPriority(DiskPoolOperationPriority degradedReconstructPriority)
	{
		this.degradedReconstructPriority = degradedReconstructPriority;
	}

	public DiskPoolOperationPriority getBackgroundOperationPriority()
	{
		return backgroundOperationPriority;
	}

	public void setBackgroundOperationPriority(DiskPoolOperationPriority backgroundOperationPriority)
	{
		this.backgroundOperationPriority = backgroundOperationPriority;
	}

	public int getPoolUtilizationWarningThreshold()
	{
		return poolUtilizationWarningThreshold;
	}

	public void setPoolUtilizationWarningThreshold(int poolUtilizationWarningThreshold)
	{
		this.poolUtilizationWarningThreshold = poolUtilizationWarningThreshold;
	}

	public int getPoolUtilizationCriticalThreshold()
	{
		return poolUtilizationCriticalThreshold;
	}

	public void setPoolUtilizationCriticalThreshold(int poolUtilizationCriticalThreshold)
	{
		this.poolUtilizationCriticalThreshold = poolUtilizationCriticalThreshold;
	}
}
