package com.dalritra.devicemgt;

/**
 * Premium features of the array.
 */
public interface PremiumFeatureService extends FeatureService {
}
