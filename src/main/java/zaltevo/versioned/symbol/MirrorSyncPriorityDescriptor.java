/*
 * Pairs a mirror proxy reference with a sync priority. Both fields are null until set, and
 * MirrorProxyVolume's localPriority uses the same MirrorSyncPriority type.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MirrorSyncPriorityDescriptor extends XDRStruct
{
	private MirrorProxyRef mirrorProxy;
	private MirrorSyncPriority syncPriority;

	public MirrorProxyRef getMirrorProxy()
	{
		return mirrorProxy;
	}

	public void setMirrorProxy(MirrorProxyRef mirrorProxy)
	{
		this.mirrorProxy = mirrorProxy;
	}

	public MirrorSyncPriority getSyncPriority()
	{
		return syncPriority;
	}

	public void setSyncPriority(MirrorSyncPriority syncPriority)
	{
		this.syncPriority = syncPriority;
	}
}
