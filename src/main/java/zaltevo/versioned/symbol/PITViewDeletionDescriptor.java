/*
 * Names the view to delete and carries a retainRepositoryMembers flag that is false unless set. It
 * matches the layout of PITGroupDeletionDescriptor but is keyed by PITViewRef.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PITViewDeletionDescriptor extends XDRStruct
{
	private PITViewRef viewRef;
	private boolean retainRepositoryMembers;

	public PITViewRef getViewRef()
	{
		return viewRef;
	}

	public void setViewRef(PITViewRef viewRef)
	{
		this.viewRef = viewRef;
	}

	public boolean getRetainRepositoryMembers()
	{
		return retainRepositoryMembers;
	}

	public void setRetainRepositoryMembers(boolean retainRepositoryMembers)
	{
		this.retainRepositoryMembers = retainRepositoryMembers;
	}
}
