/*
 * Maps the model's RAID levels to the array's numbers.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.model.RaidLevel;

/**
 * Converts model values to the array's values; the inverse of EnumConverters.
 */
public class ConversionUtils {
	/**
	 * @return the array's RAID level value; unknown gives any level (EnumConverters.RAID_ANY)
	 */
	public static int convertRaidLevel(RaidLevel level) {
		// E.g. pool gives 7 and raid5 gives 5; unknown and any level not listed give -1. A null
		// level throws NullPointerException at the switch.
		switch (level) {
			case raid0:
				return EnumConverters.RAID_0;
			case raid1:
				return EnumConverters.RAID_1;
			case raid3:
				return EnumConverters.RAID_3;
			case raid5:
				return EnumConverters.RAID_5;
			case raid6:
				return EnumConverters.RAID_6;
			case pool:
				return EnumConverters.RAID_DISK_POOL;
			default:
				return EnumConverters.RAID_ANY;
		}
	}
}
