/*
 * Static helpers that read one object graph: feature compliance, naming of repository volumes, and
 * storage pools and their volumes as model objects.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.StoragePool;

import zaltevo.versioned.symbol.FeatureState;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Look-ups on an object graph shared by the copy services and SymbolHelperFunctions.
 */
public class CommonFunctions {
	/**
	 * Repository volumes are named repos_ and a number of at least four digits.
	 */
	private static final String REPOSITORY_PREFIX = "repos_";

	/**
	 * @return false when a feature is enabled on the array without being compliant
	 */
	public static boolean isArrayCompliant(ObjectBundle graph) {
		// An empty feature list gives true; a single enabled feature that is not compliant is
		// enough for false.
		for (FeatureState state : graph.getSa().getFeatureState()) {
			if (state.getIsEnabled() && !state.getIsCompliant()) {
				return false;
			}
		}
		return true;
	}

	public static boolean isValidRepositoryName(String name) {
		// matches needs the whole string: repos_0007 and repos_12345 pass, while repos_12,
		// Repos_0007 and repos_0007a do not.
		return name != null && name.matches(REPOSITORY_PREFIX + "\\d{4,}");
	}

	/**
	 * @return the repository name after the highest one in use, repos_0001 when there is none
	 */
	public static String getNewRepositoryName(ObjectBundle graph) {
		long highest = 0;
		for (Volume v : graph.getVolume()) {
			String name = UnicodeTranslator.getString(v.getLabel().getValue());
			if (isValidRepositoryName(name)) {
				// Parses the digits after the prefix; a run too long for a long makes parseLong
				// throw NumberFormatException.
				highest = Math.max(highest, Long.parseLong(name.substring(REPOSITORY_PREFIX.length())));
			}
		}
		// %04d pads to four digits but keeps longer numbers. With repos_0009 and repos_0012 in use
		// this gives repos_0013; after repos_9999 it gives repos_10000.
		return String.format("%s%04d", REPOSITORY_PREFIX, highest + 1);
	}

	/**
	 * The array's volume groups, and its disk pools when includeDiskPools is set, in graph order.
	 */
	public static List<StoragePool> getStoragePools(ObjectBundle graph, boolean includeDiskPools) {
		List<StoragePool> ret = new ArrayList<StoragePool>();
		for (VolumeGroup vg : graph.getVolumeGroup()) {
			// Disk pools are groups with level RAID_DISK_POOL; when includeDiskPools is false they
			// are skipped.
			if (includeDiskPools || vg.getRaidLevel().getValue() != EnumConverters.RAID_DISK_POOL) {
				ret.add(makeStoragePool(vg));
			}
		}
		return ret;
	}

	/**
	 * The group as a model pool: the hex of its ref as id, its label as name.
	 */
	public static StoragePool makeStoragePool(VolumeGroup vg) {
		StoragePool pool = new StoragePool();
		// getVolumes matches volumes to a pool by this id, ignoring case.
		pool.setId(ByteUtils.getHexString(vg.getVolumeGroupRef().getRefToken()));
		pool.setName(UnicodeTranslator.getString(vg.getLabel().getValue()));
		pool.setWwn(ByteUtils.getWwnString(vg.getWorldWideName()));
		return pool;
	}

	/**
	 * The standard volumes of pool, as model volumes.
	 */
	public static List<com.dalritra.devicemgt.model.Volume> getVolumes(ObjectBundle graph, StoragePool pool) throws SanModelException {
		List<com.dalritra.devicemgt.model.Volume> ret = new ArrayList<com.dalritra.devicemgt.model.Volume>();
		for (Volume v : graph.getVolume()) {
			// Compared as hex text, so the pool passed in must carry an id made as in
			// makeStoragePool.
			if (ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken()).equalsIgnoreCase(pool.getId())) {
				ret.add(SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(v, graph));
			}
		}
		return ret;
	}
}
