/*
 * Describes a remote target by its ScsiNodeRef, a ScsiNodeName and a block of
 * ScsiInitiatorTargetBaseProperties.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class RemoteTarget extends XDRStruct
{
	private ScsiNodeRef remoteRef;
	private ScsiNodeName nodeName;
	private ScsiInitiatorTargetBaseProperties scsiInitiatorTargetBaseProperties;

	public ScsiNodeRef getRemoteRef()
	{
		return remoteRef;
	}

	public void setRemoteRef(ScsiNodeRef remoteRef)
	{
		this.remoteRef = remoteRef;
	}

	public ScsiNodeName getNodeName()
	{
		return nodeName;
	}

	public void setNodeName(ScsiNodeName nodeName)
	{
		this.nodeName = nodeName;
	}

	/**
	 * The accessor names capitalise SCSI while the field does not. Code that derives property
	 * names from accessors sees SCSIInitiatorTargetBaseProperties, not
	 * scsiInitiatorTargetBaseProperties.
	 */
	public ScsiInitiatorTargetBaseProperties getSCSIInitiatorTargetBaseProperties()
	{
		return scsiInitiatorTargetBaseProperties;
	}

	public void setSCSIInitiatorTargetBaseProperties(ScsiInitiatorTargetBaseProperties scsiInitiatorTargetBaseProperties)
	{
		this.scsiInitiatorTargetBaseProperties = scsiInitiatorTargetBaseProperties;
	}
}
