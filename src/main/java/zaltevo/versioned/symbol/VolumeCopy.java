/*
 * Describes one volume copy: its own reference, source and target volumes, a PIT group reference,
 * status, priority, two times and a write-protect flag, all held through plain accessors.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeCopy extends XDRStruct
{
	private VolumeCopyRef volcopyRef;
	/**
	 * The source is typed as AbstractVolRef while the target is LegacyVolRef, so a target must be
	 * given as that narrower reference type.
	 */
	private AbstractVolRef sourceVolume;
	private LegacyVolRef targetVolume;
	private PITGroupRef pgRef;
	/**
	 * status and copyPriority wrap int codes in VolumeCopyStatus and VolumeCopyPriority.
	 */
	private VolumeCopyStatus status;
	private VolumeCopyPriority copyPriority;
	/**
	 * Both times are stored as raw longs. Nothing here converts them to dates or checks that the
	 * complete time follows the start time.
	 */
	private long copyStartTime;
	private long copyCompleteTime;
	private boolean idleTargetWriteProt;

	public VolumeCopyRef getVolcopyRef()
	{
		return volcopyRef;
	}

	public void setVolcopyRef(VolumeCopyRef volcopyRef)
	{
		this.volcopyRef = volcopyRef;
	}

	public AbstractVolRef getSourceVolume()
	{
		return sourceVolume;
	}

	public void setSourceVolume(AbstractVolRef sourceVolume)
	{
		this.sourceVolume = sourceVolume;
	}

	public LegacyVolRef getTargetVolume()
	{
		return targetVolume;
	}

	public void setTargetVolume(LegacyVolRef targetVolume)
	{
		this.targetVolume = targetVolume;
	}

	public PITGroupRef getPgRef()
	{
		return pgRef;
	}

	public void setPgRef(PITGroupRef pgRef)
	{
		this.pgRef = pgRef;
	}

	public VolumeCopyStatus getStatus()
	{
		return status;
	}

	public void setStatus(VolumeCopyStatus status)
	{
		this.status = status;
	}

	public VolumeCopyPriority getCopyPriority()
	{
		return copyPriority;
	}

	public void setCopyPriority(VolumeCopyPriority copyPriority)
	{
		this.copyPriority = copyPriority;
	}

	public long getCopyStartTime()
	{
		return copyStartTime;
	}

	public void setCopyStartTime(long copyStartTime)
	{
		this.copyStartTime = copyStartTime;
	}

	public long getCopyCompleteTime()
	{
		return copyCompleteTime;
	}

	public void setCopyCompleteTime(long copyCompleteTime)
	{
		this.copyCompleteTime = copyCompleteTime;
	}

	public boolean getIdleTargetWriteProt()
	{
		return idleTargetWriteProt;
	}

	public void setIdleTargetWriteProt(boolean idleTargetWriteProt)
	{
		this.idleTargetWriteProt = idleTargetWriteProt;
	}
}
