/*
 * Holds only the AbstractVolRef of an associated volume; HighLevelVolBundle carries arrays of
 * these records.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MetadataVolume extends XDRStruct
{
	private AbstractVolRef associatedVolume;

	public AbstractVolRef getAssociatedVolume()
	{
		return associatedVolume;
	}

	public void setAssociatedVolume(AbstractVolRef associatedVolume)
	{
		this.associatedVolume = associatedVolume;
	}
}
