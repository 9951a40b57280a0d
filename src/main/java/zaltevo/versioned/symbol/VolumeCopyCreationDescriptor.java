/*
 * Gathers the inputs for starting a volume copy: source and target references, priority, a
 * write-protect flag and a PIT group reference. It holds the same values as the matching
 * VolumeCopy fields. VolumeCopy also carries a copy reference, status and times, which are not
 * part of this descriptor.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeCopyCreationDescriptor extends XDRStruct
{
	private AbstractVolRef sourceVolume;
	/**
	 * The target uses LegacyVolRef, the same type as VolumeCopy's target field.
	 */
	private LegacyVolRef targetVolume;
	private VolumeCopyPriority copyPriority;
	private boolean idleTargetWriteProt;
	private PITGroupRef pgRef;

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

	public VolumeCopyPriority getCopyPriority()
	{
		return copyPriority;
	}

	public void setCopyPriority(VolumeCopyPriority copyPriority)
	{
		this.copyPriority = copyPriority;
	}

	public boolean getIdleTargetWriteProt()
	{
		return idleTargetWriteProt;
	}

	public void setIdleTargetWriteProt(boolean idleTargetWriteProt)
	{
		this.idleTargetWriteProt = idleTargetWriteProt;
	}

	public PITGroupRef getPgRef()
	{
		return pgRef;
	}

	public void setPgRef(PITGroupRef pgRef)
	{
		this.pgRef = pgRef;
	}
}
