/*
 * Holds one product revision string, stored and returned exactly as set, which may be null.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class TranslatorData extends XDRStruct
{
	private String productRevLevel;

	public String getProductRevLevel()
	{
		return productRevLevel;
	}

	public void setProductRevLevel(String productRevLevel)
	{
		this.productRevLevel = productRevLevel;
	}
}
