/*
 * Turns the differences between two object graphs into model events for hosts and host groups. One
 * ModelEventUpdateGenerator per object kind supplies where to find the objects in a graph, which
 * string keys each one and how to build its model object, and the generator does the comparison.
 * The two result lists are joined, so all host events come before all group events.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.HostManagementService;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.GraphObjectCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import zaltevo.versioned.symbol.Cluster;
import zaltevo.versioned.symbol.Host;
import zaltevo.versioned.symbol.ObjectBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Hosts and host groups (the graph's clusters) of the array.
 */
public class LegacyHostManagerService implements HostManagementService {

	public LegacyHostManagerService(LegacyStorageDevice device, ObjectBundleCache2 objectBundleCache, Logger debugLog) {
	}

	/**
	 * Host events, then host group events. A model host or group carries the hex of its ref
	 * token as id and its label as name.
	 */
	List<ModelEvent> checkForEvents(ObjectBundle oldGraph, ObjectBundle newGraph) throws SanModelException {
		ModelEventUpdateGenerator<Host> hosts = new ModelEventUpdateGenerator<Host>(ManagedObjectType.host, new GraphObjectCompare<Host>() {}) {
			@Override
			public String getRefString(Host x) {
				// The host is keyed by the hex of its ref token, so a host whose label changes
				// keeps the same key.
				return SymbolHelperFunctions.symbolRefToString(x.getHostRef());
			}

			@Override
			public Host[] getArrayOfOb(ObjectBundle graph) {
				// Hosts are read from the storage pool bundle of whichever graph the generator
				// passes, old or new.
				return graph.getStoragePoolBundle().getHost();
			}

			@Override
			public ManagedObject makeManagedObject(Host symOb, ObjectBundle bundle) {
				// The fully qualified name keeps the model Host apart from the graph's Host
				// imported above.
				com.dalritra.devicemgt.model.Host ret = new com.dalritra.devicemgt.model.Host();
				ret.setId(getRefString(symOb));
				// Only id and name are set; the model host's other fields keep their defaults.
				ret.setName(SymbolHelperFunctions.getName(symOb.getLabel()));
				return ret;
			}
		};
		ModelEventUpdateGenerator<Cluster> groups = new ModelEventUpdateGenerator<Cluster>(ManagedObjectType.hostgroup, new GraphObjectCompare<Cluster>() {}) {
			@Override
			public String getRefString(Cluster x) {
				return SymbolHelperFunctions.symbolRefToString(x.getClusterRef());
			}

			@Override
			public Cluster[] getArrayOfOb(ObjectBundle graph) {
				return graph.getStoragePoolBundle().getCluster();
			}

			@Override
			public ManagedObject makeManagedObject(Cluster symOb, ObjectBundle bundle) {
				HostGroup ret = new HostGroup();
				ret.setId(getRefString(symOb));
				ret.setName(SymbolHelperFunctions.getName(symOb.getLabel()));
				return ret;
			}
		};
		List<ModelEvent> ret = new ArrayList<ModelEvent>();
		// Both generators compare the same pair of graphs.
		ret.addAll(hosts.generateEvents(oldGraph, newGraph));
		ret.addAll(groups.generateEvents(oldGraph, newGraph));
		return ret;
	}
}
