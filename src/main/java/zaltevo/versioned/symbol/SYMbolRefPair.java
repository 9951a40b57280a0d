/*
 * Two references sent together as one argument; the client's moveHost takes it, and both start
 * null until set.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class SYMbolRefPair extends XDRStruct
{
	private SYMbolRef containerRef;
	private SYMbolRef itemRef;

	public SYMbolRef getContainerRef()
	{
		return containerRef;
	}

	public void setContainerRef(SYMbolRef containerRef)
	{
		this.containerRef = containerRef;
	}

	public SYMbolRef getItemRef()
	{
		return itemRef;
	}

	public void setItemRef(SYMbolRef itemRef)
	{
		this.itemRef = itemRef;
	}
}
