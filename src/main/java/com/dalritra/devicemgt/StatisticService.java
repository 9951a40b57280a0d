package com.dalritra.devicemgt;

/**
 * Performance statistics.
 */
public interface StatisticService extends FeatureService {
}
