/*
 * Drives the host-side calls of SymbolHelperFunctions against the array at ADDRESS: host groups,
 * hosts, host ports, LUN mappings and the event log. Results are read back from the object graph
 * fetched by SymbolHelperModelTest.graph. The first test removes everything it adds, so the counts
 * at the end match those at the start. The refusal test checks that each failed request raises
 * SanModelException with its own tag and leaves the config generation unchanged. All tests share
 * one helper and one array, so whatever one test leaves behind is seen by the others.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import static com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperModelTest.graph;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zaltevo.versioned.symbol.SYMbolAPIClientV1.PROC_CREATE_CLUSTER;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.ManagedObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInArray;
import zaltevo.versioned.symbol.Cluster;
import zaltevo.versioned.symbol.Host;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.StoragePoolBundle;
import zaltevo.versioned.symbol.UserAssignedLabel;

public class SymbolHelperHostsTest {
	private static final String ADDRESS = "127.0.2.2";
	private static final String WWN = "600A0B80006E2C1A000000005F3D1E01";
	private static final String IQN = "iqn.2005-03.org.example:host-2";
	/**
	 * The tests use this ref wherever the array must find no matching object.
	 */
	private static final String MISSING = "0000000000000000000000000000000000000001";
	private static StandInArray array;
	private static SymbolHelperFunctions helper;

	@BeforeClass
	public static void start() throws Exception {
		array = StandInArray.start(ADDRESS, "stubs/array1.properties", null);
		helper = new SymbolHelperFunctions(new SymClientFactory(new String[] { ADDRESS }, WWN), Logger.getAnonymousLogger());
	}

	@AfterClass
	public static void stop() {
		array.stop();
	}

	private static String hex(SYMbolRef ref) {
		return ByteUtils.getHexString(ref.getRefToken());
	}

	private static String name(UserAssignedLabel label) {
		return SymbolHelperFunctions.getName(label);
	}

	/**
	 * Sets the id and the current name on a model object, so the rename calls receive both the ref
	 * and the old name.
	 */
	private static <T extends ManagedObject> T model(T x, String id, String name) {
		x.setId(id);
		x.setName(name);
		return x;
	}

	/**
	 * Returns the unused port addresses in the order the helper gives them.
	 */
	private static List<String> unused() {
		List<String> ret = new ArrayList<String>();
		for (HbaPort p : helper.getUnusedHbaPorts()) {
			ret.add(p.getPortAddressString());
		}
		return ret;
	}

	/**
	 * Counts clusters, hosts, host ports and LUN mappings, so the state can be compared before and
	 * after.
	 */
	private static List<Integer> sizes(StoragePoolBundle b) {
		return Arrays.asList(b.getCluster().length, b.getHost().length, b.getHostPort().length, b.getLunMapping().length);
	}

	@Test
	public void hostsPortsAndLunMappingsReachTheGraph() {
		List<Integer> before = sizes(graph(helper).getStoragePoolBundle());
		String group = helper.addHostGroup("Cluster_2");
		String host = helper.addHost("Host_2", group, 3);
		// Before any port is added, both free fibre addresses and the IQN are unused.
		assertEquals(Arrays.asList("21:00:00:24:FF:3A:5B:02", "21:00:00:24:FF:3A:5B:03", IQN), unused());
		helper.addHostPort(host, "Host_2_FC", "21:00:00:24:ff:3a:5b:02", SymbolHelperFunctions.PortTypeFibre);
		helper.addHostPort(host, "Host_2_iSCSI", IQN, SymbolHelperFunctions.PortTypeIScsi);
		assertEquals(Arrays.asList("21:00:00:24:FF:3A:5B:03"), unused());
		String volume = hex(graph(helper).getVolume()[1].getVolumeRef());
		String mapping = helper.addLunMapping(host, volume, 5);
		helper.renameHost(model(new com.dalritra.devicemgt.model.Host(), host, "Host_2"), "Host_2b");
		helper.renameGroup(model(new HostGroup(), group, "Cluster_2"), "Cluster_2b");

		StoragePoolBundle b = graph(helper).getStoragePoolBundle();
		// New objects are read as the last entry of each array, and the two new ports sit at
		// indexes 1 and 2.
		Cluster c = b.getCluster()[b.getCluster().length - 1];
		Host h = b.getHost()[b.getHost().length - 1];
		HostPort[] ports = b.getHostPort();
		LUNMapping m = b.getLunMapping()[b.getLunMapping().length - 1];
		// A single list holds each expected value next to the one read from the graph, for example
		// host type 3 and LUN 5.
		assertEquals(Arrays.asList(group, "Cluster_2b", host, "Host_2b", group, 3, host, "Host_2_FC", host, "Host_2_iSCSI", mapping, volume, host, 5),
				Arrays.asList(hex(c.getClusterRef()), name(c.getLabel()), hex(h.getHostRef()), name(h.getLabel()), hex(h.getClusterRef()),
						h.getHostTypeIndex(), hex(ports[1].getHostRef()), name(ports[1].getLabel()), hex(ports[2].getHostRef()),
						name(ports[2].getLabel()), hex(m.getLunMappingRef()), hex(m.getVolumeRef()), hex(m.getMapRef()), m.getLun()));

		// The host is moved into the default group, and index 1 is where the graph lists it.
		helper.moveHostToGroup(SymbolHelperFunctions.getDefaultGroupId(), host);
		assertEquals(SymbolHelperFunctions.getDefaultGroupId(), hex(graph(helper).getStoragePoolBundle().getHost()[1].getClusterRef()));
		// The mapping is removed before the host, and the host before the group, so that every
		// count returns to its starting value.
		helper.removeLunMapping(mapping);
		helper.removeHost(host);
		helper.removeHostGroup(group);
		assertEquals(before, sizes(graph(helper).getStoragePoolBundle()));
	}

	/**
	 * Expects the call to throw SanModelException carrying the given tag and returns its message.
	 * If the call does not throw, an AssertionError naming the tag is raised.
	 */
	private static String refused(EnumeratedMsgTag tag, Runnable call) {
		try {
			call.run();
		} catch (SanModelException e) {
			assertEquals(tag, e.getMsgInfo().getTag());
			return e.getMessage();
		}
		throw new AssertionError(tag.name());
	}

	@Test
	public void theEventLogHoldsEachChangeAndEachRefusal() throws Exception {
		int count = helper.getMelEventCount();
		String group = helper.addHostGroup("Cluster_3");
		// The successful add and the refused duplicate each add one entry to the log, which gives
		// count + 2.
		refused(EnumeratedMsgTag.FailedToAddHostGroup, () -> helper.addHostGroup("Cluster_3"));
		assertEquals(count + 2, helper.getMelEventCount());
		List<String> newest = new ArrayList<String>();
		// Entries come newest first. The refused add has sequence count + 2 and priority 1, and
		// the successful add has count + 1 and priority 0.
		for (MelEntry e : helper.getMelEntries(2)) {
			newest.add(e.getSequenceNumber() + " " + e.getEventNumber() + " " + e.getPriority().getValue());
		}
		assertEquals(Arrays.asList((count + 2) + " " + PROC_CREATE_CLUSTER + " 1", (count + 1) + " " + PROC_CREATE_CLUSTER + " 0"), newest);

		// past two blocks of 64 entries: each entry comes once, and the critical one still
		HostGroup renamed = model(new HostGroup(), group, "Cluster_3");
		for (int i = 0; i < 130; i++) {
			helper.renameGroup(renamed, "Cluster_3." + i);
			// The name is updated each round, so the next rename passes the current old name.
			renamed.setName("Cluster_3." + i);
		}
		Set<Long> all = new HashSet<Long>();
		// Passing -1 reads the whole log. Every sequence number must be unique, and the total must
		// equal the log's count.
		for (MelEntry e : helper.getMelEntries(-1)) {
			assertTrue(all.add(e.getSequenceNumber()));
		}
		assertEquals(helper.getMelEventCount(), all.size());
		// The refused add from the start of the test is still the first critical entry after the
		// 130 renames.
		assertEquals(count + 2, helper.getMelCriticalEntries(-1).get(0).getSequenceNumber());
		helper.removeHostGroup(group);
	}

	@Test
	public void refusedRequestsRaiseTheHelpersOwnException() {
		StoragePoolBundle b = graph(helper).getStoragePoolBundle();
		String host = hex(b.getHost()[0].getHostRef());
		long generation = graph(helper).getConfigGeneration();
		// The name of the stub's first cluster is reused, which makes the add a duplicate.
		refused(EnumeratedMsgTag.FailedToAddHostGroup, () -> helper.addHostGroup(name(b.getCluster()[0].getLabel())));
		String group = hex(b.getCluster()[0].getClusterRef());
		// The message gives the host name, the group ref in hex and the host type.
		assertEquals("Failed to add host Host_1 to host group " + group + " with host type 0.",
				refused(EnumeratedMsgTag.FailedToAddHost, () -> helper.addHost("Host_1", group, 0)));
		// The port address is already taken by the stub's Host_1, so creating the fibre port is
		// refused.
		refused(EnumeratedMsgTag.FailedToCreateFibrePort,
				() -> helper.addHostPort(host, "Port_9", "21:00:00:24:ff:3a:5b:01", SymbolHelperFunctions.PortTypeFibre));
		refused(EnumeratedMsgTag.FailedToCreateIscsiPort, () -> helper.addHostPort(MISSING, "Port_9", IQN, SymbolHelperFunctions.PortTypeIScsi));
		refused(EnumeratedMsgTag.FailedToRenameHost, () -> helper.renameHost(model(new com.dalritra.devicemgt.model.Host(), MISSING, "H"), "H2"));
		refused(EnumeratedMsgTag.FailedToRenameHostGroup, () -> helper.renameGroup(model(new HostGroup(), MISSING, "G"), "G2"));
		refused(EnumeratedMsgTag.UnableToMoveHostToGroup, () -> helper.moveHostToGroup(MISSING, host));
		refused(EnumeratedMsgTag.UnableToRemoveHost, () -> helper.removeHost(MISSING));
		refused(EnumeratedMsgTag.UnableToRemoveHostGroup, () -> helper.removeHostGroup(MISSING));
		refused(EnumeratedMsgTag.FailedToMapLun, () -> helper.addLunMapping(host, MISSING, 1));
		refused(EnumeratedMsgTag.FailedToRemoveLunMapping, () -> helper.removeLunMapping(MISSING));
		// None of the refused requests changed the configuration, so the generation read before
		// them still matches.
		assertEquals(generation, graph(helper).getConfigGeneration());
	}
}
