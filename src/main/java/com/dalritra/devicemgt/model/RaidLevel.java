package com.dalritra.devicemgt.model;

/**
 * RAID level of a volume or volume group; pool is a disk pool.
 */
public enum RaidLevel {
	raid0, raid1, raid3, raid5, raid6, pool, unknown
}
