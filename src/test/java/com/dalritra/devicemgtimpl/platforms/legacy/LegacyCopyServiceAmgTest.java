/*
 * Runs async mirror groups between two arrays through LegacyCopyServiceService, using
 * LegacyCopyServiceMirrorTest's helpers to start each array and bring its device online. start()
 * starts the class-level pair once, and every test shares it. The iSCSI test starts two more of
 * its own, and end() stops all of them through the shared lists. The main test takes one group
 * through its whole life in a fixed order, because each step needs the state the one before it
 * left: mirroring on, group created, member added, synced, roles swapped, members removed, group
 * deleted, mirroring off.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import static com.dalritra.devicemgtimpl.platforms.legacy.LegacyCopyServiceMirrorTest.WWN1;
import static com.dalritra.devicemgtimpl.platforms.legacy.LegacyCopyServiceMirrorTest.WWN2;
import static com.dalritra.devicemgtimpl.platforms.legacy.LegacyCopyServiceMirrorTest.assertEvents;
import static com.dalritra.devicemgtimpl.platforms.legacy.LegacyCopyServiceMirrorTest.expect;
import static com.dalritra.devicemgtimpl.platforms.legacy.LegacyCopyServiceMirrorTest.online;
import static com.dalritra.devicemgtimpl.platforms.legacy.LegacyCopyServiceMirrorTest.volume;
import static com.dalritra.devicemgtimpl.platforms.legacy.LegacyCopyServiceMirrorTest.workers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.CopyServicesService2;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.model.AmgIncompleteMember;
import com.dalritra.devicemgt.model.AmgMember;
import com.dalritra.devicemgt.model.ArvmAmgState;
import com.dalritra.devicemgt.model.AsyncMirrorGroup;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeType;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zaltevo.versioned.symbol.AsyncMirrorGroupConnectivityTestDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupRef;

/** Async mirror groups between two stand-in arrays. */
public class LegacyCopyServiceAmgTest {
	/**
	 * Devices for WWN1 and WWN2, set once by start() and used by every test.
	 */
	private static StorageDevice dev1, dev2;
	private static List<StorageDevice> devices;
	/**
	 * Each device's copy service, cast to the legacy class so that its legacy-only calls can be
	 * reached.
	 */
	private static LegacyCopyServiceService copy1, copy2;

	@BeforeClass
	public static void start() throws Exception {
		dev1 = online("127.0.4.4", WWN1);
		dev2 = online("127.0.4.5", WWN2);
		// Both devices, passed to the calls that look across arrays for remote peers.
		devices = Arrays.asList(dev1, dev2);
		copy1 = (LegacyCopyServiceService) dev1.getService(CopyServicesService2.class);
		copy2 = (LegacyCopyServiceService) dev2.getService(CopyServicesService2.class);
	}

	@AfterClass
	public static void end() {
		// online registered these workers and arrays in LegacyCopyServiceMirrorTest's lists. Its
		// stop() therefore deinitializes and stops them all, including the iSCSI test's pair, and
		// then empties the lists.
		LegacyCopyServiceMirrorTest.stop();
	}

	/** The pool and volume named name among the candidates. */
	private static Map.Entry<StoragePool, Volume> candidate(Map<StoragePool, List<Volume>> candidates, String name) {
		// Flattens each pool's volumes into pool-and-volume pairs and keeps the first one with the
		// name. When no pool holds that name, get() throws NoSuchElementException, so the calling
		// test fails here.
		return candidates.entrySet().stream()
				.flatMap(e -> e.getValue().stream().filter(v -> v.getName().equals(name)).map(v -> Map.entry(e.getKey(), v))).findFirst().get();
	}

	@Test
	public void aGroupIsMadeFilledRunTurnedEmptiedAndDeletedOnBothArrays() throws Exception {
		// Mirroring must be active on both arrays before a group can span them.
		// refusedGroupsRaiseTheirOperationsTag shows creation refused with FailedToCreateAmg when
		// it is not.
		copy2.activateFibreChannelCheckPointBasedAsyncMirroring();
		copy1.activateFibreChannelCheckPointBasedAsyncMirroring();
		assertTrue(copy1.isArvmActive() && copy2.isArvmActive());
		assertEquals(Arrays.asList("fibre"), copy1.getArvmPortTypes());
		assertEquals(WWN2, copy1.getArvmArrayCandidates(devices).get(0).getArrayWwn());
		assertEquals(Map.of(WWN2, dev2.getName()), copy1.getArvmArrays(devices));
		assertEquals(dev2.getName(), copy1.getRemoteTargets(devices).get(0).getRemoteName());
		RemoteArrayData rad1 = copy1.getRemoteArrayData();
		// rad1 describes this array. rad2 describes the remote one and is picked by WWN from all
		// arrays' data. rad2 is passed when creating and filling the group, rad1 when listing it.
		RemoteArrayData rad2 = copy1.getAllRemoteArrayData(devices).stream().filter(r -> r.getWwn().equals(WWN2)).findFirst().get();

		copy1.createAsyncMirrorGroup(rad2, "AMG_1", WWN2, 60, 80, 10, 10, true, null);
		// The group created through copy1 is also listed by copy2, so creation reached the remote
		// array.
		assertEquals("AMG_1", copy2.getAmgsLite(true).get(0).getName());
		AsyncMirrorGroup amg = copy1.getAmgs(devices, rad1, true).get(0);
		assertEquals(WWN2, amg.getRemoteArrayWwn());

		Map.Entry<StoragePool, Volume> primary = candidate(copy1.getArvmVolumeCandidates(true, 0), "Data_1");
		Volume data1 = primary.getValue();
		// Secondary candidates are requested on WWN2 at the primary's exact size in bytes, so the
		// remote volume offered matches Data_1.
		Map.Entry<StoragePool, Volume> secondary = candidate(copy1.getArvmSecondaryInfo(devices, data1.getTotalSizeInBytes(), WWN2, rad2, 0), "Remote_1");
		copy1.addAsyncMirrorGroupMember(amg, primary.getKey(), data1, secondary.getKey(), secondary.getValue(), rad2, 0, false);
		List<AmgMember> members = copy1.getAmgMembers(devices, rad1, amg, true);
		// Name and WWN are compared as one string, so a failure message shows both.
		assertEquals("Remote_1 " + volume(dev2, "Remote_1").getWwn(), members.get(0).getRemoteVolumeName() + " " + members.get(0).getRemoteVolumeWwn());
		assertEquals(0, copy2.getAmgIncompleteMembers(devices, rad1, amg, true).size());
		// The map holds a single list, and that list has one element.
		assertEquals("[1]", copy1.getAmgsAndMembers(Arrays.asList(WWN2), rad1).values().stream().map(List::size).toList().toString());

		copy1.suspendAsyncMirrorGroup(amg);
		assertEquals(ArvmAmgState.suspended, copy1.getAmgs(devices, rad1, true).get(0).getGroupState());
		copy1.resumeAsyncMirrorGroup(amg);
		copy1.synchronizeAsyncMirrorGroup(amg);
		int percent = 0;
		// Polls at most ten times and stops at the first reading of 100. A sync that never
		// finishes therefore fails the assertion below instead of looping forever.
		for (int i = 0; i < 10 && percent < 100; i++) {
			percent = copy1.getAsyncMirrorSyncProgress(Arrays.asList(amg)).get(0).getPercent();
		}
		assertEquals(100, percent);
		// Once member sync is complete, the group-level figure reads -1, not 100.
		assertEquals(-1, copy1.getAsyncMirrorGroupSyncProgress(Arrays.asList(amg)).get(0).getGroupPercentComplete());
		// The group id is a hex string, converted to bytes for the reference the connectivity test
		// takes.
		testConnectivity(ByteUtils.hexStringToByteArray(amg.getId()));

		// copy1 changes the role and copy2 changes it back. In between, Remote_1 on dev2 has
		// become a source volume.
		copy1.changeAsyncMirrorGroupRole(amg, false, false);
		copy2.getAmgsLite(true);
		assertEquals(VolumeType.asyncMirrorSourceVolume, volume(dev2, "Remote_1").getVolumeType());
		copy2.changeAsyncMirrorGroupRole(amg, false, false);

		// Removing the full member through copy1 also empties the group as copy2 sees it.
		copy1.removeAsyncMirrorGroupMember(copy1.getAmgMembersLite(amg, true).get(0), false);
		assertEquals(0, copy2.getAmgMembersLite(amg, true).size());
		// A member added with only its primary side appears on copy2 as incomplete. It carries the
		// primary volume's WWN in byte form.
		copy1.addAsyncMirrorGroupPrimaryMember(amg, primary.getKey(), data1, rad2, 0, false);
		List<AmgIncompleteMember> waiting = copy2.getAmgIncompleteMembersLite(amg, true);
		assertEquals(data1.getWwn(), ByteUtils.getWwnString(waiting.get(0).getPrimaryVolumeWwn()));
		// Removing that incomplete member on the secondary leaves copy1 with no members either.
		copy2.removeAsyncMirrorGroupIncompleteMember(waiting.get(0));
		assertEquals(0, copy1.getAmgMembersLite(amg, true).size());

		copy1.deleteAsyncMirrorGroup(amg, false);
		// The two arrays' group counts are summed, so a leftover group on either side fails.
		assertEquals(0, copy1.getAmgsLite(true).size() + copy2.getAmgsLite(true).size());
		// Deactivating returns both arrays to their state at class start, so the refusal test
		// finds mirroring off whichever order the tests run in.
		copy1.deactivateFibreChannelCheckPointBasedAsyncMirroring();
		copy2.deactivateFibreChannelCheckPointBasedAsyncMirroring();
		assertTrue(!copy1.isArvmActive() && !copy2.isArvmActive());
		// Waits for these update events on dev1. Other events may come between them.
		assertEvents(dev1, "asyncmirrorgroup added", "asyncmirrormember added", "asyncmirrormember removed", "asyncmirrorgroup removed");
	}

	@Test
	public void overIscsiAGroupIsMadeWithANewRemoteTargetFromTheSecondarysNameAndPortals() throws Exception {
		// Changing WWN1's trailing 1 to 3 and 4 makes worker load stubs/array3.properties and
		// stubs/array4.properties, whose arrays report the iScsi port type asserted below. Both
		// devices enter the shared lists, so end() stops them too.
		String wwn3 = WWN1.replaceAll("1$", "3"), wwn4 = WWN1.replaceAll("1$", "4");
		StorageDevice dev3 = online("127.0.6.2", wwn3), dev4 = online("127.0.6.3", wwn4);
		LegacyCopyServiceService copy3 = (LegacyCopyServiceService) dev3.getService(CopyServicesService2.class);
		LegacyCopyServiceService copy4 = (LegacyCopyServiceService) dev4.getService(CopyServicesService2.class);
		copy3.activateFibreChannelCheckPointBasedAsyncMirroring();
		copy4.activateFibreChannelCheckPointBasedAsyncMirroring();
		assertEquals(Arrays.asList("iScsi"), copy3.getArvmPortTypes());
		assertEquals(Map.of(wwn4, dev4.getName()), copy3.getArvmArrays(Arrays.asList(dev3, dev4)));

		RemoteArrayData rad4 = copy4.getRemoteArrayData(), rad3 = copy3.getRemoteArrayData();
		// The remote data passed is the secondary's own, rad4, while the listing below uses the
		// primary's, rad3.
		copy3.createAsyncMirrorGroup(rad4, "AMG_I", wwn4, 60, 80, 10, 10, false, null);
		assertEquals("AMG_I AMG_I", copy3.getAmgsLite(true).get(0).getName() + " " + copy4.getAmgsLite(true).get(0).getName());
		List<StorageDevice> both = Arrays.asList(dev3, dev4);
		assertEquals(dev4.getName(), copy3.getRemoteTargets(both).get(0).getRemoteName());

		// a member added to the group that getAmgs gives, over the iSCSI remote target
		AsyncMirrorGroup amg = copy3.getAmgs(both, rad3, true).get(0);
		assertEquals(wwn4, amg.getRemoteArrayWwn());
		Map.Entry<StoragePool, Volume> primary = candidate(copy3.getArvmVolumeCandidates(true, 0), "Iscsi_Data_1");
		Map.Entry<StoragePool, Volume> secondary = candidate(copy3.getArvmSecondaryInfo(both, primary.getValue().getTotalSizeInBytes(), wwn4, rad4, 0), "Iscsi_Remote_1");
		copy3.addAsyncMirrorGroupMember(amg, primary.getKey(), primary.getValue(), secondary.getKey(), secondary.getValue(), rad4, 0, false);
		assertEquals("Iscsi_Remote_1", copy3.getAmgMembers(both, rad3, amg, true).get(0).getRemoteVolumeName());
		// copy4 lists the member under its own copy of the group, taken from its lite list.
		assertEquals(1, copy4.getAmgMembersLite(copy4.getAmgsLite(true).get(0), true).size());
	}

	@Test
	public void refusedGroupsRaiseTheirOperationsTag() throws Exception {
		// async mirroring not activated
		expect(EnumeratedMsgTag.FailedToCreateAmg, 0,
				() -> copy1.createAsyncMirrorGroup(copy2.getRemoteArrayData(), "AMG_2", WWN2, 60, 80, 10, 10, true, null));
		// a group the array does not hold
		expect(EnumeratedMsgTag.ApiError, 2, () -> testConnectivity(new byte[20]));
	}

	/**
	 * Wraps raw bytes as a group reference and runs the array's connectivity test straight through
	 * SymbolHelperFunctions, on the blocking client factory of workers.get(0). Within this class
	 * that is dev1's worker, the first one start() adds. No result is read, so the call passes
	 * when it throws nothing.
	 */
	private static void testConnectivity(byte[] groupRef) throws Exception {
		AsyncMirrorGroupConnectivityTestDescriptor test = new AsyncMirrorGroupConnectivityTestDescriptor();
		test.setGroupRef(new AsyncMirrorGroupRef(groupRef));
		new SymbolHelperFunctions(workers.get(0).blockingClientFactory, Logger.getAnonymousLogger()).testAsyncMirrorGroupConnectivity(test);
	}
}
