/*
 * Maps the array's numeric status, RAID, full-policy and access-mode values to the model's enums.
 * Each convert reads the number with getValue and switches on the constants below. The same number
 * can mean different things in different enumerations, so each convert checks only its own set.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.model.DiskStatus;
import com.dalritra.devicemgt.model.PitFullPolicy;
import com.dalritra.devicemgt.model.PitStatus;
import com.dalritra.devicemgt.model.PitViewMode;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.VolumeStatus;

import zaltevo.versioned.symbol.DriveStatus;
import zaltevo.versioned.symbol.PITRepositoryFullPolicy;
import zaltevo.versioned.symbol.PITStatus;
import zaltevo.versioned.symbol.PITViewAccessMode;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.RemoteVolumeState;

/**
 * Converts the array's enumeration values to the model's enums; a value without a match becomes
 * unknown. The array's values are the constants below.
 */
public class EnumConverters {
	/** Status values of volumes, remote volumes, PITs and drives: 1 optimal, 2 failed. */
	public static final int STATUS_OPTIMAL = 1;
	/**
	 * Shared by every status kind below: 2 means failed for volumes, remote volumes, PITs and
	 * drives alike.
	 */
	public static final int STATUS_FAILED = 2;
	/** Volume, remote volume and PIT status. */
	public static final int STATUS_DEGRADED = 3;
	/** Volume and remote volume status. */
	public static final int STATUS_OFFLINE = 4;
	/**
	 * Same number as STATUS_OFFLINE; only convert(PITStatus) reads it, and there 4 means purged.
	 */
	public static final int PIT_STATUS_PURGED = 4;
	/**
	 * Drive codes 3 to 6 reuse numbers that mean degraded and offline for volumes.
	 */
	public static final int DRIVE_STATUS_REPLACED = 3;
	public static final int DRIVE_STATUS_BYPASSED = 4;
	public static final int DRIVE_STATUS_UNRESPONSIVE = 5;
	public static final int DRIVE_STATUS_REMOVED = 6;

	public static final int RAID_0 = 0;
	public static final int RAID_1 = 1;
	public static final int RAID_3 = 3;
	public static final int RAID_5 = 5;
	public static final int RAID_6 = 6;
	/**
	 * Disk pools are reported as a RAID level of their own.
	 */
	public static final int RAID_DISK_POOL = 7;
	/** Any RAID level, as a candidate request takes it. */
	public static final int RAID_ANY = -1;

	public static final int FULL_POLICY_FAIL_BASE_WRITES = 1;
	public static final int FULL_POLICY_PURGE_PIT = 2;

	public static final int ACCESS_READ_WRITE = 1;
	public static final int ACCESS_READ_ONLY = 2;

	public static VolumeStatus convert(zaltevo.versioned.symbol.VolumeStatus status) {
		// Volume status and remote volume state share one set of numbers, so both go through
		// convertVolumeStatus.
		return convertVolumeStatus(status.getValue());
	}

	public static VolumeStatus convert(RemoteVolumeState state) {
		return convertVolumeStatus(state.getValue());
	}

	/**
	 * E.g. 3 gives degraded and 9 gives unknown.
	 */
	private static VolumeStatus convertVolumeStatus(int value) {
		switch (value) {
			case STATUS_OPTIMAL:
				return VolumeStatus.optimal;
			case STATUS_FAILED:
				return VolumeStatus.failed;
			case STATUS_DEGRADED:
				return VolumeStatus.degraded;
			case STATUS_OFFLINE:
				return VolumeStatus.offline;
			default:
				return VolumeStatus.unknown;
		}
	}

	public static RaidLevel convert(RAIDLevel level) {
		// E.g. 7 gives pool; 2, 4 and RAID_ANY (-1) have no case and give unknown.
		switch (level.getValue()) {
			case RAID_0:
				return RaidLevel.raid0;
			case RAID_1:
				return RaidLevel.raid1;
			case RAID_3:
				return RaidLevel.raid3;
			case RAID_5:
				return RaidLevel.raid5;
			case RAID_6:
				return RaidLevel.raid6;
			case RAID_DISK_POOL:
				return RaidLevel.pool;
			default:
				return RaidLevel.unknown;
		}
	}

	public static DiskStatus convert(DriveStatus status) {
		// Here 3 gives replaced, whereas a volume status of 3 gives degraded.
		switch (status.getValue()) {
			case STATUS_OPTIMAL:
				return DiskStatus.optimal;
			case STATUS_FAILED:
				return DiskStatus.failed;
			case DRIVE_STATUS_REPLACED:
				return DiskStatus.replaced;
			case DRIVE_STATUS_BYPASSED:
				return DiskStatus.bypassed;
			case DRIVE_STATUS_UNRESPONSIVE:
				return DiskStatus.unresponsive;
			case DRIVE_STATUS_REMOVED:
				return DiskStatus.removed;
			default:
				return DiskStatus.unknown;
		}
	}

	public static PitStatus convert(PITStatus status) {
		// Here 4 gives purged, not offline as it does for volumes.
		switch (status.getValue()) {
			case STATUS_OPTIMAL:
				return PitStatus.optimal;
			case STATUS_FAILED:
				return PitStatus.failed;
			case STATUS_DEGRADED:
				return PitStatus.degraded;
			case PIT_STATUS_PURGED:
				return PitStatus.purged;
			default:
				return PitStatus.unknown;
		}
	}

	public static PitFullPolicy convert(PITRepositoryFullPolicy policy) {
		// 1 gives failbasewrites and 2 gives purgepit; any other value gives unknown.
		switch (policy.getValue()) {
			case FULL_POLICY_FAIL_BASE_WRITES:
				return PitFullPolicy.failbasewrites;
			case FULL_POLICY_PURGE_PIT:
				return PitFullPolicy.purgepit;
			default:
				return PitFullPolicy.unknown;
		}
	}

	public static PitViewMode convert(PITViewAccessMode mode) {
		// 1 gives readwrite, 2 gives readonly, and any other value gives unknown.
		switch (mode.getValue()) {
			case ACCESS_READ_WRITE:
				return PitViewMode.readwrite;
			case ACCESS_READ_ONLY:
				return PitViewMode.readonly;
			default:
				return PitViewMode.unknown;
		}
	}
}
