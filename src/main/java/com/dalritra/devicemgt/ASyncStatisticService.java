package com.dalritra.devicemgt;

/**
 * Performance statistics gathered asynchronously.
 */
public interface ASyncStatisticService extends StatisticService {
}
