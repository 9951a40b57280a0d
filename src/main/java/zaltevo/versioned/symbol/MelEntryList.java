/*
 * Wraps an array of MelEntry records; the array is stored and returned by reference.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MelEntryList extends XDRStruct
{
	private MelEntry[] events;

	public MelEntry[] getEvents()
	{
		return events;
	}

	public void setEvents(MelEntry[] events)
	{
		this.events = events;
	}
}
