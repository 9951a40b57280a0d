/*
 * Gathers in one object what is needed to set up a mirror. That covers the local base volume, the
 * remote volume and node given as raw WWN bytes and a node name, and the sync priority and write
 * mode. It also holds an auto-resync flag, a consistency group reference and a remote
 * authenticator. The fields are independent: object fields start as null and the flag as false, so
 * the caller fills in each one before use.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MirrorCreationDescriptor extends XDRStruct
{
	private AbstractVolRef baseVolume;
	/**
	 * Both WWN fields are byte arrays kept by reference. A caller that reuses one buffer for both
	 * would make them share their contents.
	 */
	private byte[] remoteVolWWN;
	private byte[] remoteNodeWWN;
	private ScsiNodeName remoteNodeName;
	/**
	 * MirrorSyncPriorityDescriptor and MirrorWriteModeDescriptor carry this type and
	 * MirrorProxyWriteMode for an existing mirror proxy.
	 */
	private MirrorSyncPriority syncPriority;
	private MirrorProxyWriteMode writeMode;
	/**
	 * Primitive, so it reads false when never set. MirrorAutoResyncDescriptor carries a similar
	 * flag for an existing proxy.
	 */
	private boolean autoResyncFlag;
	private ConsistencyGroupRef consistencyGroupRef;
	/**
	 * Held as a RemoteMirrorAuthenticator object rather than a String; the getter hands back the
	 * same instance it was given.
	 */
	private RemoteMirrorAuthenticator remotePassword;

	public AbstractVolRef getBaseVolume()
	{
		return baseVolume;
	}

	public void setBaseVolume(AbstractVolRef baseVolume)
	{
		this.baseVolume = baseVolume;
	}

	public byte[] getRemoteVolWWN()
	{
		return remoteVolWWN;
	}

	public void setRemoteVolWWN(byte[] remoteVolWWN)
	{
		this.remoteVolWWN = remoteVolWWN;
	}

	public byte[] getRemoteNodeWWN()
	{
		return remoteNodeWWN;
	}

	public void setRemoteNodeWWN(byte[] remoteNodeWWN)
	{
		this.remoteNodeWWN = remoteNodeWWN;
	}

	public ScsiNodeName getRemoteNodeName()
	{
		return remoteNodeName;
	}

	public void setRemoteNodeName(ScsiNodeName remoteNodeName)
	{
		this.remoteNodeName = remoteNodeName;
	}

	public MirrorSyncPriority getSyncPriority()
	{
		return syncPriority;
	}

	public void setSyncPriority(MirrorSyncPriority syncPriority)
	{
		this.syncPriority = syncPriority;
	}

	public MirrorProxyWriteMode getWriteMode()
	{
		return writeMode;
	}

	public void setWriteMode(MirrorProxyWriteMode writeMode)
	{
		this.writeMode = writeMode;
	}

	public boolean getAutoResyncFlag()
	{
		return autoResyncFlag;
	}

	public void setAutoResyncFlag(boolean autoResyncFlag)
	{
		this.autoResyncFlag = autoResyncFlag;
	}

	public ConsistencyGroupRef getConsistencyGroupRef()
	{
		return consistencyGroupRef;
	}

	public void setConsistencyGroupRef(ConsistencyGroupRef consistencyGroupRef)
	{
		this.consistencyGroupRef = consistencyGroupRef;
	}

	public RemoteMirrorAuthenticator getRemotePassword()
	{
		return remotePassword;
	}

	public void setRemotePassword(RemoteMirrorAuthenticator remotePassword)
	{
		this.remotePassword = remotePassword;
	}
}
