/*
 * Produces model events for LUN mappings by setting up one ModelEventUpdateGenerator that compares
 * an old and a new object graph. The service holds no state between calls.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.LunManagementService;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.GraphObjectCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.ObjectBundle;

import java.util.List;
import java.util.logging.Logger;

/**
 * LUN mappings of the array.
 */
public class LegacyLunManagementService implements LunManagementService {

	public LegacyLunManagementService(LegacyStorageDevice device, ObjectBundleCache2 objectBundleCache, Logger debugLog) {
	}

	List<ModelEvent> checkForEvents(ObjectBundle oldGraph, ObjectBundle newGraph) throws SanModelException {
		ModelEventUpdateGenerator<LUNMapping> gen = new ModelEventUpdateGenerator<LUNMapping>(ManagedObjectType.lunmapping, new GraphObjectCompare<LUNMapping>() {}) {
			@Override
			public String getRefString(LUNMapping x) {
				// A mapping is keyed by the hex of its own ref token, so the same mapping is
				// matched across both graphs by that key.
				return SymbolHelperFunctions.symbolRefToString(x.getLunMappingRef());
			}

			@Override
			public LUNMapping[] getArrayOfOb(ObjectBundle graph) {
				return graph.getStoragePoolBundle().getLunMapping();
			}

			@Override
			public ManagedObject makeManagedObject(LUNMapping symOb, ObjectBundle bundle) {
				// The model object is built from the mapping together with the graph it came from,
				// old or new.
				return SymbolHelperFunctions.mkLunMappingOb(bundle, symOb);
			}
		};
		return gen.generateEvents(oldGraph, newGraph);
	}
}
