/*
 * Carries new settings for an existing view: the PITViewRef that picks it, a label and a
 * full-warning threshold. There is no marker for unset fields, so an untouched threshold reads as
 * 0 and an untouched label as null.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PITViewParamsUpdateDescriptor extends XDRStruct
{
	private PITViewRef viewRef;
	private UserAssignedLabel viewLabel;
	private int fullWarnThreshold;

	public PITViewRef getViewRef()
	{
		return viewRef;
	}

	public void setViewRef(PITViewRef viewRef)
	{
		this.viewRef = viewRef;
	}

	public UserAssignedLabel getViewLabel()
	{
		return viewLabel;
	}

	public void setViewLabel(UserAssignedLabel viewLabel)
	{
		this.viewLabel = viewLabel;
	}

	public int getFullWarnThreshold()
	{
		return fullWarnThreshold;
	}

	public void setFullWarnThreshold(int fullWarnThreshold)
	{
		this.fullWarnThreshold = fullWarnThreshold;
	}
}
