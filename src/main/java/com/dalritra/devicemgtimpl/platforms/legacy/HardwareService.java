/*
 * Reads the array's host-facing ports, iSCSI target portals and enabled premium features from the
 * graph the cache holds, without calling the array. Port building is static and takes a graph, so
 * the same code serves the live getters and checkForEvents. checkForEvents rebuilds the port lists
 * of an old and a new graph and hands them to a ModelEventUpdateGenerator to compare.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.BasicDeviceService;
import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.FibreHbaPort;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.IScsiHbaPort;
import com.dalritra.devicemgt.model.InfinibandHbaPort;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.SasHbaPort;
import com.dalritra.devicemgt.model.TargetPortal;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.FibreInterface;
import zaltevo.versioned.symbol.IOInterfaceTypeData;
import zaltevo.versioned.symbol.IscsiInterface;
import zaltevo.versioned.symbol.ObjectBundle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

/**
 * The array's hardware as the cached object graph shows it: its storage ports (the controllers'
 * host-side interfaces) and its premium features.
 */
public class HardwareService implements HardwareManagementService, BasicDeviceService {

	/**
	 * The graph's feature id of each premium feature, in PremiumFeatureType order: snapshot 1,
	 * volumecopy 2, rvm 4, arvm 5 (3 is storage partitioning, see SymbolHelperFunctions).
	 */
	static final int[] FEATURE_IDS = { 1, 2, 4, 5 };

	private final ObjectBundleCache2 objectBundleCache;

	public HardwareService(LegacyStorageDevice device, ObjectBundleCache2 objectBundleCache, Logger debugLog, boolean cacheMelEvents) {
		this.objectBundleCache = objectBundleCache;
	}

	public static String bytesToIntString(byte[] bytes) {
		return ByteUtils.bytesToIntString(bytes);
	}

	public List<HbaPort> getStoragePorts() throws SanModelException {
		// Each call reads the cache's current graph, so two calls may see different graphs.
		return getStoragePorts(objectBundleCache.getObjectBundle());
	}

	/**
	 * One port for each host-side interface of each controller, in graph order. A port's id is
	 * the hex of its controller's ref token, a dash and the interface's index on that controller.
	 * Interfaces of other types than fibre, SAS, iSCSI and InfiniBand are left out.
	 */
	static List<HbaPort> getStoragePorts(ObjectBundle graph) {
		List<HbaPort> ret = new ArrayList<HbaPort>();
		for (Controller c : graph.getController()) {
			IOInterfaceTypeData[] interfaces = c.getHostInterfaces();
			for (int i = 0; i < interfaces.length; i++) {
				// The index counts every interface, skipped ones included. A controller whose
				// interfaces are fibre, an unsupported type and iSCSI therefore yields ids ending
				// in -0 and -2.
				String id = SymbolHelperFunctions.symbolRefToString(c.getControllerRef()) + "-" + i;
				HbaPort port = makeStoragePort(id, interfaces[i]);
				if (port != null) {
					// Only ports built from a supported interface type reach this point and get
					// flagged.
					port.setStorageSystemPort(true);
					ret.add(port);
				}
			}
		}
		return ret;
	}

	/**
	 * A fibre port's address is its port WWN, an iSCSI port's the array's iSCSI name; SAS and
	 * InfiniBand ports have none here.
	 */
	private static HbaPort makeStoragePort(String id, IOInterfaceTypeData data) {
		// The cases map type code 2 to fibre, 4 to SAS, 5 to iSCSI and 6 to InfiniBand. Any other
		// code returns null, which the caller skips.
		switch (data.getInterfaceType().getValue()) {
		case 2:
			FibreInterface fibre = data.getFibre();
			// Both WWN strings come from the fibre interface's node name and address id bytes; the
			// last argument stays null.
			return new FibreHbaPort(id, ByteUtils.getWwnString(fibre.getNodeName()), ByteUtils.getWwnString(fibre.getAddressId()), null);
		case 4:
			return new SasHbaPort(id, null, null);
		case 5:
			return new IScsiHbaPort(id, iqn(data.getIscsi()), null);
		case 6:
			return new InfinibandHbaPort(id, null);
		default:
			return null;
		}
	}

	private static String iqn(IscsiInterface iscsi) {
		// The name bytes are decoded as UTF-8, and getTargetPortals matches portals through the
		// same method, so both see the same text.
		return new String(iscsi.getIqn().getValue(), StandardCharsets.UTF_8);
	}

	/**
	 * The portals (IP address, TCP port, group tag) of the array's iSCSI interfaces whose iSCSI
	 * name is iscsiName, in graph order.
	 */
	public List<TargetPortal> getTargetPortals(String iscsiName) throws SanModelException {
		List<TargetPortal> ret = new ArrayList<TargetPortal>();
		for (Controller c : objectBundleCache.getObjectBundle().getController()) {
			for (IOInterfaceTypeData data : c.getHostInterfaces()) {
				// Type 5 is the iSCSI case of makeStoragePort. The match is exact and
				// case-sensitive, and a name that matches no interface gives an empty list.
				if (data.getInterfaceType().getValue() == 5 && iqn(data.getIscsi()).equals(iscsiName)) {
					TargetPortal portal = new TargetPortal();
					// Only the IPv4 address is read from the interface.
					portal.setIpAddress(data.getIscsi().getIpv4Address().getValue());
					portal.setTcpListenPort(data.getIscsi().getTcpListenPort());
					portal.setGroupTag(data.getIscsi().getGroupTag());
					ret.add(portal);
				}
			}
		}
		return ret;
	}

	/**
	 * The premium features enabled on the array (SymbolHelperFunctions.isFeatureEnabled).
	 */
	public List<PremiumFeatureType> getSupportedFeatures() throws SanModelException {
		ObjectBundle graph = objectBundleCache.getObjectBundle();
		List<PremiumFeatureType> ret = new ArrayList<PremiumFeatureType>();
		for (PremiumFeatureType type : PremiumFeatureType.values()) {
			// FEATURE_IDS is indexed by ordinal, so it needs one entry per PremiumFeatureType
			// constant, in declaration order.
			if (SymbolHelperFunctions.isFeatureEnabled(FEATURE_IDS[type.ordinal()], graph)) {
				ret.add(type);
			}
		}
		return ret;
	}

	/**
	 * Storage port events. Ports are compared by type, address and name.
	 */
	List<ModelEvent> checkForEvents(ObjectBundle oldGraph, ObjectBundle newGraph) throws SanModelException {
		// String concatenation turns a null part into the text null, so a port with no address or
		// name still yields a key and does not throw.
		Comparator<HbaPort> compare = Comparator.comparing((HbaPort p) -> p.getTypeString() + " " + p.getPortAddressString() + " " + p.getName());
		ModelEventUpdateGenerator<HbaPort> gen = new ModelEventUpdateGenerator<HbaPort>(ManagedObjectType.hbaport, compare) {
			@Override
			public String getRefString(HbaPort x) {
				// Events are keyed by the id built in getStoragePorts, which is the controller
				// token plus the interface index.
				return x.getId();
			}

			@Override
			public HbaPort[] getArrayOfOb(ObjectBundle graph) {
				List<HbaPort> ports = getStoragePorts(graph);
				return ports.toArray(new HbaPort[ports.size()]);
			}

			@Override
			public ManagedObject makeManagedObject(HbaPort port, ObjectBundle bundle) {
				// Ports are already model objects, so they are passed through unchanged.
				return port;
			}
		};
		return gen.generateEvents(oldGraph, newGraph);
	}
}
