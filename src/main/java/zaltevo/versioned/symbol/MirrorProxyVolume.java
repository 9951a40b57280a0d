/*
 * Describes one mirror proxy as HighLevelVolBundle holds it: its own reference, the local base
 * volume and a remote volume reference, plus its role, both statuses, write mode, priority and
 * auto-resync flag. The change descriptors use the same wrapper types, so a value read here can be
 * passed straight into MirrorRoleChangeDescriptor, MirrorWriteModeDescriptor or
 * MirrorSyncPriorityDescriptor.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MirrorProxyVolume extends XDRStruct
{
	/**
	 * This is the type the change descriptors take as mirrorProxy, so this value identifies the
	 * proxy when one of them is built.
	 */
	private MirrorProxyRef mirrorProxyRef;
	private AbstractVolRef baseVolume;
	private RemoteVolRef remoteVolRef;
	private MirrorProxyRole localRole;
	/**
	 * Both status fields share one type, so swapping their setters still compiles; keep local and
	 * remote apart by name.
	 */
	private MirrorProxyStatus localMirrorStatus;
	private MirrorProxyStatus remoteMirrorStatus;
	private MirrorProxyWriteMode localWriteMode;
	private MirrorSyncPriority localPriority;
	/**
	 * Primitive, so it reads false both when the flag is off and when it was never set.
	 */
	private boolean autoResync;

	public MirrorProxyRef getMirrorProxyRef()
	{
		return mirrorProxyRef;
	}

	public void setMirrorProxyRef(MirrorProxyRef mirrorProxyRef)
	{
		this.mirrorProxyRef = mirrorProxyRef;
	}

	public AbstractVolRef getBaseVolume()
	{
		return baseVolume;
	}

	public void setBaseVolume(AbstractVolRef baseVolume)
	{
		this.baseVolume = baseVolume;
	}

	public RemoteVolRef getRemoteVolRef()
	{
		return remoteVolRef;
	}

	public void setRemoteVolRef(RemoteVolRef remoteVolRef)
	{
		this.remoteVolRef = remoteVolRef;
	}

	public MirrorProxyRole getLocalRole()
	{
		return localRole;
	}

	public void setLocalRole(MirrorProxyRole localRole)
	{
		this.localRole = localRole;
	}

	public MirrorProxyStatus getLocalMirrorStatus()
	{
		return localMirrorStatus;
	}

	public void setLocalMirrorStatus(MirrorProxyStatus localMirrorStatus)
	{
		this.localMirrorStatus = localMirrorStatus;
	}

	public MirrorProxyStatus getRemoteMirrorStatus()
	{
		return remoteMirrorStatus;
	}

	public void setRemoteMirrorStatus(MirrorProxyStatus remoteMirrorStatus)
	{
		this.remoteMirrorStatus = remoteMirrorStatus;
	}

	public MirrorProxyWriteMode getLocalWriteMode()
	{
		return localWriteMode;
	}

	public void setLocalWriteMode(MirrorProxyWriteMode localWriteMode)
	{
		this.localWriteMode = localWriteMode;
	}

	public MirrorSyncPriority getLocalPriority()
	{
		return localPriority;
	}

	public void setLocalPriority(MirrorSyncPriority localPriority)
	{
		this.localPriority = localPriority;
	}

	public boolean getAutoResync()
	{
		return autoResync;
	}

	public void setAutoResync(boolean autoResync)
	{
		this.autoResync = autoResync;
	}
}
