/*
 * Holds an optional node name array and a set of base properties for an initiator or target.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

/**
 * The base properties start out empty, so that callers can fill them in place.
 */
public class InitiatorTargetInitialProperties extends XDRStruct
{
	private ScsiNodeName[] nodeName;
	/**
	 * Because of this initializer, the getter never returns null on a new object. Only an explicit
	 * call to the setter with null can make it null.
	 */
	private ScsiInitiatorTargetBaseProperties scsiInitiatorTargetBaseProperties = new ScsiInitiatorTargetBaseProperties();

	public ScsiNodeName[] getNodeName()
	{
		return nodeName;
	}

	public void setNodeName(ScsiNodeName[] nodeName)
	{
		this.nodeName = nodeName;
	}

	public ScsiInitiatorTargetBaseProperties getSCSIInitiatorTargetBaseProperties()
	{
		return scsiInitiatorTargetBaseProperties;
	}

	/**
	 * Replacing the object drops any changes made earlier through the instance the getter
	 * returned, unless the caller passes that same instance back.
	 */
	public void setSCSIInitiatorTargetBaseProperties(ScsiInitiatorTargetBaseProperties scsiInitiatorTargetBaseProperties)
	{
		this.scsiInitiatorTargetBaseProperties = scsiInitiatorTargetBaseProperties;
	}
}
