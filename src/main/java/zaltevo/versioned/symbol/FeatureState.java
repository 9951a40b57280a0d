/*
 * Pairs a FeatureId with two flags. The flags start false and are independent, so isCompliant can
 * be true or false regardless of isEnabled.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class FeatureState extends XDRStruct
{
	private FeatureId featureId;
	/**
	 * The getter keeps the get prefix, so the accessors are getIsEnabled and getIsCompliant, not
	 * isEnabled.
	 */
	private boolean isEnabled;
	private boolean isCompliant;

	public FeatureId getFeatureId()
	{
		return featureId;
	}

	public void setFeatureId(FeatureId featureId)
	{
		this.featureId = featureId;
	}

	public boolean getIsEnabled()
	{
		return isEnabled;
	}

	public void setIsEnabled(boolean isEnabled)
	{
		this.isEnabled = isEnabled;
	}

	public boolean getIsCompliant()
	{
		return isCompliant;
	}

	public void setIsCompliant(boolean isCompliant)
	{
		this.isCompliant = isCompliant;
	}
}
