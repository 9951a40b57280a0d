/*
 * Holds a storage array's description as a flat set of fields, each reached through a getter and
 * setter pair that checks nothing, on a class that extends XDRStruct. Nested values such as
 * SAData, AccessVolume and StorageArrayCache are held by reference. A caller that edits an object
 * returned by a getter therefore changes this one too.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class StorageArray extends XDRStruct
{
	private SAData saData;
	/**
	 * Stored and returned as the same array instance, so writing into the array from
	 * getRemoteAccessID alters this object's value.
	 */
	private byte[] remoteAccessID;
	private boolean remoteMirroringActive;
	private FibreChannelRemoteMirroringState fcRVMState;
	/**
	 * premiumFeatures and featureState are separate arrays, and nothing here keeps their lengths
	 * or order in step. Either may be null until it is set.
	 */
	private PremiumFeature[] premiumFeatures;
	private FeatureState[] featureState;
	private AccessVolume accessVolume;
	private int mediaScanPeriod;
	private StorageArrayCache cache;

	public SAData getSaData()
	{
		return saData;
	}

	public void setSaData(SAData saData)
	{
		this.saData = saData;
	}

	public byte[] getRemoteAccessID()
	{
		return remoteAccessID;
	}

	public void setRemoteAccessID(byte[] remoteAccessID)
	{
		this.remoteAccessID = remoteAccessID;
	}

	public boolean getRemoteMirroringActive()
	{
		return remoteMirroringActive;
	}

	public void setRemoteMirroringActive(boolean remoteMirroringActive)
	{
		this.remoteMirroringActive = remoteMirroringActive;
	}

	public FibreChannelRemoteMirroringState getFcRVMState()
	{
		return fcRVMState;
	}

	public void setFcRVMState(FibreChannelRemoteMirroringState fcRVMState)
	{
		this.fcRVMState = fcRVMState;
	}

	public PremiumFeature[] getPremiumFeatures()
	{
		return premiumFeatures;
	}

	public void setPremiumFeatures(PremiumFeature[] premiumFeatures)
	{
		this.premiumFeatures = premiumFeatures;
	}

	public FeatureState[] getFeatureState()
	{
		return featureState;
	}

	public void setFeatureState(FeatureState[] featureState)
	{
		this.featureState = featureState;
	}

	public AccessVolume getAccessVolume()
	{
		return accessVolume;
	}

	public void setAccessVolume(AccessVolume accessVolume)
	{
		this.accessVolume = accessVolume;
	}

	public int getMediaScanPeriod()
	{
		return mediaScanPeriod;
	}

	public void setMediaScanPeriod(int mediaScanPeriod)
	{
		this.mediaScanPeriod = mediaScanPeriod;
	}

	public StorageArrayCache getCache()
	{
		return cache;
	}

	public void setCache(StorageArrayCache cache)
	{
		this.cache = cache;
	}
}
