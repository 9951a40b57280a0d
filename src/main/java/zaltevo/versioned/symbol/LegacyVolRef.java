/*
 * An AbstractVolRef subtype; the token constructor passes its bytes up to the parent unchanged.
 */
package zaltevo.versioned.symbol;

public class LegacyVolRef extends AbstractVolRef
{
	public LegacyVolRef()
	{
	}

	public LegacyVolRef(byte[] refToken)
	{
		super(refToken);
	}
}
