/*
 * Names an existing copy through a VolumeCopyRef and carries two values for it, a priority and the
 * write-protect flag. The flag defaults to false and the priority reads as null until set, and
 * neither setter checks its input.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeCopyParamsUpdateDescriptor extends XDRStruct
{
	private VolumeCopyRef volCopyRef;
	private VolumeCopyPriority copyPriority;
	private boolean idleTargetWriteProt;

	public VolumeCopyRef getVolCopyRef()
	{
		return volCopyRef;
	}

	public void setVolCopyRef(VolumeCopyRef volCopyRef)
	{
		this.volCopyRef = volCopyRef;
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
}
