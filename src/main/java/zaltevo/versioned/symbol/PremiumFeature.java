/*
 * Pairs a FeatureId with an isEnabled flag. A new instance has a null id and the flag false until
 * both are set.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PremiumFeature extends XDRStruct
{
	private FeatureId featureId;
	private boolean isEnabled;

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
}
