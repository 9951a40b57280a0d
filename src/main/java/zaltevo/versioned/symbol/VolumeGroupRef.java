/*
 * A typed SYMbolRef; the byte-array constructor passes its token straight to SYMbolRef.
 */
package zaltevo.versioned.symbol;

public class VolumeGroupRef extends SYMbolRef
{
	public VolumeGroupRef()
	{
	}

	public VolumeGroupRef(byte[] refToken)
	{
		super(refToken);
	}
}
