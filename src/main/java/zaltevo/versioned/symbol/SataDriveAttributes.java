/*
 * Pairs the ataDiskFwRevision string with a TranslatorData; both fields are null until set, and
 * the setters store what they get without checks.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class SataDriveAttributes extends XDRStruct
{
	private String ataDiskFwRevision;
	private TranslatorData translatorData;

	public String getAtaDiskFwRevision()
	{
		return ataDiskFwRevision;
	}

	public void setAtaDiskFwRevision(String ataDiskFwRevision)
	{
		this.ataDiskFwRevision = ataDiskFwRevision;
	}

	public TranslatorData getTranslatorData()
	{
		return translatorData;
	}

	public void setTranslatorData(TranslatorData translatorData)
	{
		this.translatorData = translatorData;
	}
}
