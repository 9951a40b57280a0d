// Stand-in storage array (stubs/): a plain stand-in for the array controller the code manages, not its firmware.
package standin;

import static zaltevo.versioned.symbol.SYMbolAPIClientV1.*;

import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.MelEntryList;
import zaltevo.versioned.symbol.MelExtent;

/**
 * Part of the stand-in array (stubs/): the major event log (MEL) that ArrayGraph.log fills, an
 * entry for each change applied and a critical one for each write refused.
 */
class MelHandlers
{
	static void register()
	{
		StandInArray.read(PROC_GET_MEL_EXTENT, XDRvoid.class, (array, arg) -> extent(array));
		StandInArray.read(PROC_GET_MEL_ENTRIES, MelExtent.class, (array, extent) -> entries(array, extent, false));
		StandInArray.read(PROC_GET_CRITICAL_MEL_ENTRIES, MelExtent.class, (array, extent) -> entries(array, extent, true));
	}

	/** The sequence numbers stored: from the oldest entry's to one past the newest's. */
	private static MelExtent extent(ArrayGraph array)
	{
		MelExtent e = new MelExtent();
		e.setStartingSeqNum(1);
		e.setEndingSeqNum(array.getMel().size() + 1);
		return e;
	}

	/** The entries, or the critical ones, whose sequence numbers lie in the extent, both ends included; oldest first. */
	private static MelEntryList entries(ArrayGraph array, MelExtent extent, boolean critical)
	{
		MelEntry[] events = new MelEntry[0];
		for (MelEntry e : array.getMel())
			if (e.getSequenceNumber() >= extent.getStartingSeqNum() && e.getSequenceNumber() <= extent.getEndingSeqNum()
					&& (!critical || e.getPriority().getValue() == ArrayGraph.MEL_CRITICAL))
				events = ArrayGraph.append(events, e);
		MelEntryList list = new MelEntryList();
		list.setEvents(events);
		return list;
	}
}
