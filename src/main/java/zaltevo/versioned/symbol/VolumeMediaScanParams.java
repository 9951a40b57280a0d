/*
 * Holds two independent flags, both false until set. Enabling parity validation here does not set
 * enable, and neither setter reads the other.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeMediaScanParams extends XDRStruct
{
	private boolean enable;
	private boolean parityValidationEnable;

	public boolean getEnable()
	{
		return enable;
	}

	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}

	public boolean getParityValidationEnable()
	{
		return parityValidationEnable;
	}

	public void setParityValidationEnable(boolean parityValidationEnable)
	{
		this.parityValidationEnable = parityValidationEnable;
	}
}
