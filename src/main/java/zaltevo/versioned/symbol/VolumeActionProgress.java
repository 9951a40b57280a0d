/*
 * Holds a percentage as a plain int; the setter does not limit it to 0 through 100.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeActionProgress extends XDRStruct
{
	private int percentComplete;

	public int getPercentComplete()
	{
		return percentComplete;
	}

	public void setPercentComplete(int percentComplete)
	{
		this.percentComplete = percentComplete;
	}
}
