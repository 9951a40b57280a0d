/*
 * Holds two independent 64-bit values, one per controller field. No unit or epoch is fixed here,
 * and the two are never compared or reconciled in this class.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ControllerTime extends XDRStruct
{
	private long controllerATime;
	private long controllerBTime;

	public long getControllerATime()
	{
		return controllerATime;
	}

	public void setControllerATime(long controllerATime)
	{
		this.controllerATime = controllerATime;
	}

	public long getControllerBTime()
	{
		return controllerBTime;
	}

	public void setControllerBTime(long controllerBTime)
	{
		this.controllerBTime = controllerBTime;
	}
}
