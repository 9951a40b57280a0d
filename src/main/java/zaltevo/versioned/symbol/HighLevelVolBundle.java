/*
 * Gathers fourteen arrays of volume-related records of different kinds into one object, which
 * ObjectBundle holds as its highLevelVolBundle. Each array has its own getter and setter pair and
 * is independent of the others. Arrays are stored and handed back by reference, with nothing
 * copied or checked. A field whose setter never ran reads as null, not as an empty array.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class HighLevelVolBundle extends XDRStruct
{
	/**
	 * Each array may hold any number of entries, including none. Nothing in this class links a
	 * member entry to the volume it belongs to.
	 */
	private ThinVolume[] thinVolume;
	private ConcatVolume[] concatVolume;
	/**
	 * The accessor names follow the field names, not the type names. This field and those ending
	 * in Vol have getters such as getConcatVolMember, not names built from the type.
	 */
	private ConcatVolumeMember[] concatVolMember;
	private SnapshotVolume[] snapshotVol;
	private MetadataVolume[] metadataVol;
	private MirrorProxyVolume[] mirrorVol;
	private RemoteVolume[] remoteVol;
	private VolumeCopy[] volumeCopy;
	private PITGroup[] pitGroup;
	private PIT[] pit;
	private PITView[] pitView;
	private AsyncMirrorGroup[] asyncMirrorGroup;
	private AsyncMirrorGroupMember[] asyncMirrorGroupMember;
	private AsyncMirrorGroupIncompleteMember[] asyncMirrorGroupIncompleteMember;

	/**
	 * Returns the stored array itself, so writing into one of its slots changes what this bundle
	 * holds for every later reader.
	 */
	public ThinVolume[] getThinVolume()
	{
		return thinVolume;
	}

	/**
	 * Keeps the caller's array reference, so later changes the caller makes to that array show
	 * through this bundle. Passing null makes the getter return null again.
	 */
	public void setThinVolume(ThinVolume[] thinVolume)
	{
		this.thinVolume = thinVolume;
	}

	public ConcatVolume[] getConcatVolume()
	{
		return concatVolume;
	}

	public void setConcatVolume(ConcatVolume[] concatVolume)
	{
		this.concatVolume = concatVolume;
	}

	public ConcatVolumeMember[] getConcatVolMember()
	{
		return concatVolMember;
	}

	public void setConcatVolMember(ConcatVolumeMember[] concatVolMember)
	{
		this.concatVolMember = concatVolMember;
	}

	public SnapshotVolume[] getSnapshotVol()
	{
		return snapshotVol;
	}

	public void setSnapshotVol(SnapshotVolume[] snapshotVol)
	{
		this.snapshotVol = snapshotVol;
	}

	public MetadataVolume[] getMetadataVol()
	{
		return metadataVol;
	}

	public void setMetadataVol(MetadataVolume[] metadataVol)
	{
		this.metadataVol = metadataVol;
	}

	public MirrorProxyVolume[] getMirrorVol()
	{
		return mirrorVol;
	}

	public void setMirrorVol(MirrorProxyVolume[] mirrorVol)
	{
		this.mirrorVol = mirrorVol;
	}

	public RemoteVolume[] getRemoteVol()
	{
		return remoteVol;
	}

	public void setRemoteVol(RemoteVolume[] remoteVol)
	{
		this.remoteVol = remoteVol;
	}

	public VolumeCopy[] getVolumeCopy()
	{
		return volumeCopy;
	}

	public void setVolumeCopy(VolumeCopy[] volumeCopy)
	{
		this.volumeCopy = volumeCopy;
	}

	public PITGroup[] getPitGroup()
	{
		return pitGroup;
	}

	public void setPitGroup(PITGroup[] pitGroup)
	{
		this.pitGroup = pitGroup;
	}

	public PIT[] getPit()
	{
		return pit;
	}

	public void setPit(PIT[] pit)
	{
		this.pit = pit;
	}

	public PITView[] getPitView()
	{
		return pitView;
	}

	public void setPitView(PITView[] pitView)
	{
		this.pitView = pitView;
	}

	public AsyncMirrorGroup[] getAsyncMirrorGroup()
	{
		return asyncMirrorGroup;
	}

	public void setAsyncMirrorGroup(AsyncMirrorGroup[] asyncMirrorGroup)
	{
		this.asyncMirrorGroup = asyncMirrorGroup;
	}

	public AsyncMirrorGroupMember[] getAsyncMirrorGroupMember()
	{
		return asyncMirrorGroupMember;
	}

	public void setAsyncMirrorGroupMember(AsyncMirrorGroupMember[] asyncMirrorGroupMember)
	{
		this.asyncMirrorGroupMember = asyncMirrorGroupMember;
	}

	public AsyncMirrorGroupIncompleteMember[] getAsyncMirrorGroupIncompleteMember()
	{
		return asyncMirrorGroupIncompleteMember;
	}

	public void setAsyncMirrorGroupIncompleteMember(AsyncMirrorGroupIncompleteMember[] asyncMirrorGroupIncompleteMember)
	{
		this.asyncMirrorGroupIncompleteMember = asyncMirrorGroupIncompleteMember;
	}
}
