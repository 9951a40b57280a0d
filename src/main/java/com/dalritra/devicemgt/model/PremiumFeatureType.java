package com.dalritra.devicemgt.model;

/**
 * Premium features an array can support.
 */
public enum PremiumFeatureType {
	snapshot, volumecopy, rvm, arvm
}
