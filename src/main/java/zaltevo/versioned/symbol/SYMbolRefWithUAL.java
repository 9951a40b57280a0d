/*
 * A reference paired with a label, sent by the client's renameCluster and renameHost; the
 * procedure, not this type, tells them apart.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class SYMbolRefWithUAL extends XDRStruct
{
	private SYMbolRef ref;
	private UserAssignedLabel label;

	public SYMbolRef getRef()
	{
		return ref;
	}

	public void setRef(SYMbolRef ref)
	{
		this.ref = ref;
	}

	public UserAssignedLabel getLabel()
	{
		return label;
	}

	public void setLabel(UserAssignedLabel label)
	{
		this.label = label;
	}
}
