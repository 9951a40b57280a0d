/*
 * Holds a volume's cache switches as four flags and an int read-ahead multiplier. Each defaults to
 * false or zero and is set independently, and nothing here makes one flag depend on another.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeCache extends XDRStruct
{
	private boolean readCacheEnable;
	private boolean writeCacheEnable;
	private boolean mirrorEnable;
	private boolean cwob;
	/**
	 * Stored as given, so a zero or negative multiplier passes through unchanged.
	 */
	private int readAheadMultiplier;

	public boolean getReadCacheEnable()
	{
		return readCacheEnable;
	}

	public void setReadCacheEnable(boolean readCacheEnable)
	{
		this.readCacheEnable = readCacheEnable;
	}

	public boolean getWriteCacheEnable()
	{
		return writeCacheEnable;
	}

	public void setWriteCacheEnable(boolean writeCacheEnable)
	{
		this.writeCacheEnable = writeCacheEnable;
	}

	public boolean getMirrorEnable()
	{
		return mirrorEnable;
	}

	public void setMirrorEnable(boolean mirrorEnable)
	{
		this.mirrorEnable = mirrorEnable;
	}

	public boolean getCwob()
	{
		return cwob;
	}

	public void setCwob(boolean cwob)
	{
		this.cwob = cwob;
	}

	public int getReadAheadMultiplier()
	{
		return readAheadMultiplier;
	}

	public void setReadAheadMultiplier(int readAheadMultiplier)
	{
		this.readAheadMultiplier = readAheadMultiplier;
	}
}
