/*
 * Lists the array's volumes and turns two versions of the cached graph into volume and storage
 * pool events. Both event lists come from anonymous ModelEventUpdateGenerator subclasses, each
 * keyed by its object's ref and compared by encoded bytes. getVolumes reads the latest graph from
 * the cache it shares with the device.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.VolumeManagmentService2;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.CommonFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.GraphObjectCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * The array's volumes and storage pools, read from the device's cached object graph.
 */
public class VolumeService implements VolumeManagmentService2 {

	private final ObjectBundleCache2 objectBundleCache;

	public VolumeService(LegacyStorageDevice device, ObjectBundleCache2 objectBundleCache, Logger debugLog) {
		// Only the cache is kept, and every read goes through it, so a graph replaced by a refresh
		// is picked up on the next call.
		this.objectBundleCache = objectBundleCache;
	}

	/**
	 * The graph's standard volumes, in graph order.
	 */
	public List<com.dalritra.devicemgt.model.Volume> getVolumes() throws SanModelException {
		// Read once, so every volume in the list comes from the same graph even if a refresh swaps
		// it meanwhile. Before the first graph is set this is null, and the loop below throws
		// NullPointerException.
		ObjectBundle graph = objectBundleCache.getObjectBundle();
		List<com.dalritra.devicemgt.model.Volume> ret = new ArrayList<com.dalritra.devicemgt.model.Volume>();
		for (Volume v : graph.getVolume()) {
			ret.add(SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(v, graph));
		}
		return ret;
	}

	/**
	 * Volume events, then storage pool events.
	 */
	List<ModelEvent> generateEvents(ObjectBundle oldGraph, ObjectBundle newGraph) throws SanModelException {
		List<ModelEvent> ret = new ArrayList<ModelEvent>();
		// Volume events come first, then pool events, all within the same returned list.
		ret.addAll(generateVolumeEvents(oldGraph, newGraph));
		ret.addAll(generatePoolEvents(oldGraph, newGraph));
		return ret;
	}

	private List<ModelEvent> generateVolumeEvents(ObjectBundle oldGraph, ObjectBundle newGraph) throws SanModelException {
		// GraphObjectCompare is abstract, hence the empty anonymous subclass; any byte difference
		// in a volume's encoding counts as a change.
		ModelEventUpdateGenerator<Volume> gen = new ModelEventUpdateGenerator<Volume>(ManagedObjectType.volume, new GraphObjectCompare<Volume>() {}) {
			@Override
			public String getRefString(Volume x) {
				return SymbolHelperFunctions.symbolRefToString(x.getVolumeRef());
			}

			@Override
			public Volume[] getArrayOfOb(ObjectBundle graph) {
				return graph.getVolume();
			}

			@Override
			public ManagedObject makeManagedObject(Volume symOb, ObjectBundle bundle) throws SanModelException {
				// Added and changed volumes are built from the new graph and removed ones from the
				// old, as generateEvents passes them.
				return SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(symOb, bundle);
			}
		};
		return gen.generateEvents(oldGraph, newGraph);
	}

	/**
	 * Volume groups and disk pools alike.
	 */
	private List<ModelEvent> generatePoolEvents(ObjectBundle oldGraph, ObjectBundle newGraph) throws SanModelException {
		ModelEventUpdateGenerator<VolumeGroup> gen = new ModelEventUpdateGenerator<VolumeGroup>(ManagedObjectType.storagepool, new GraphObjectCompare<VolumeGroup>() {}) {
			@Override
			public String getRefString(VolumeGroup x) {
				return SymbolHelperFunctions.symbolRefToString(x.getVolumeGroupRef());
			}

			@Override
			public VolumeGroup[] getArrayOfOb(ObjectBundle graph) {
				return graph.getVolumeGroup();
			}

			@Override
			public ManagedObject makeManagedObject(VolumeGroup symOb, ObjectBundle bundle) {
				// A pool needs nothing beyond its group, so the graph is not consulted and nothing
				// is thrown.
				return CommonFunctions.makeStoragePool(symOb);
			}
		};
		return gen.generateEvents(oldGraph, newGraph);
	}
}
