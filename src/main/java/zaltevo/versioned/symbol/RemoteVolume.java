/*
 * Reports one remote volume: its RemoteVolRef and managing controller, the worldWideName byte
 * array, the SAIdentifier of the remote array, the volume's own remoteVolWWN, a label, a long
 * capacity and a RemoteVolumeState. Each accessor is a direct field read or write.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class RemoteVolume extends XDRStruct
{
	private RemoteVolRef remoteVolRef;
	private ControllerRef manager;
	/**
	 * Two separate byte arrays are kept, worldWideName and remoteVolWWN. Both are stored and
	 * returned by reference, so changing a returned array alters this record.
	 */
	private byte[] worldWideName;
	private SAIdentifier remoteArrayId;
	private byte[] remoteVolWWN;
	private UserAssignedLabel remoteVolUserLabel;
	/**
	 * A long that is 0 when unset; the setter accepts negatives.
	 */
	private long remoteVolCapacity;
	private RemoteVolumeState remoteVolState;

	public RemoteVolRef getRemoteVolRef()
	{
		return remoteVolRef;
	}

	public void setRemoteVolRef(RemoteVolRef remoteVolRef)
	{
		this.remoteVolRef = remoteVolRef;
	}

	public ControllerRef getManager()
	{
		return manager;
	}

	public void setManager(ControllerRef manager)
	{
		this.manager = manager;
	}

	public byte[] getWorldWideName()
	{
		return worldWideName;
	}

	public void setWorldWideName(byte[] worldWideName)
	{
		this.worldWideName = worldWideName;
	}

	public SAIdentifier getRemoteArrayId()
	{
		return remoteArrayId;
	}

	public void setRemoteArrayId(SAIdentifier remoteArrayId)
	{
		this.remoteArrayId = remoteArrayId;
	}

	public byte[] getRemoteVolWWN()
	{
		return remoteVolWWN;
	}

	public void setRemoteVolWWN(byte[] remoteVolWWN)
	{
		this.remoteVolWWN = remoteVolWWN;
	}

	public UserAssignedLabel getRemoteVolUserLabel()
	{
		return remoteVolUserLabel;
	}

	public void setRemoteVolUserLabel(UserAssignedLabel remoteVolUserLabel)
	{
		this.remoteVolUserLabel = remoteVolUserLabel;
	}

	public long getRemoteVolCapacity()
	{
		return remoteVolCapacity;
	}

	public void setRemoteVolCapacity(long remoteVolCapacity)
	{
		this.remoteVolCapacity = remoteVolCapacity;
	}

	public RemoteVolumeState getRemoteVolState()
	{
		return remoteVolState;
	}

	public void setRemoteVolState(RemoteVolumeState remoteVolState)
	{
		this.remoteVolState = remoteVolState;
	}
}
