package com.dalritra.devicemgtimpl.platforms.legacy;

import static org.junit.Assert.*;

import com.dalritra.devicemgt.CopyServicesService2;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.*;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.CommonFunctions;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LegacyCopyServiceSnapshotPitTest {
	private static final String ADDRESS = "127.0.3.2";
	/**
	 * An id that matches no object on the array, used to make operations fail.
	 */
	private static final String UNKNOWN = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
	/**
	 * Worker for the one array. Its object bundle is read directly for pools and raw snapshot
	 * states.
	 */
	private static LegacyStorageDevice worker;
	private static LegacyCopyServiceService cs;

	@BeforeClass
	public static void start() throws Exception {
		worker = LegacyCopyServiceMirrorTest.worker(ADDRESS, LegacyCopyServiceMirrorTest.WWN1);
		cs = (LegacyCopyServiceService) worker.getService(CopyServicesService2.class);
	}

	@AfterClass
	public static void stop() {
		LegacyCopyServiceMirrorTest.stop();
	}

	private static <T extends ManagedObject> T named(List<T> obs, String name) {
		// Gives null when nothing matches, unlike LegacyCopyServiceMirrorTest.volume, so tests can
		// assert that a volume is gone.
		return obs.stream().filter(o -> o.getName().equals(name)).findFirst().orElse(null);
	}

	private static Volume volume(String name) throws SanModelException {
		return named(worker.getService(VolumeManagmentService.class).getVolumes(), name);
	}

	private static StoragePool pool(String name) {
		// Pools come from the worker's object bundle through CommonFunctions, not from a service.
		return named(CommonFunctions.getStoragePools(worker.getObjectBundle(), true), name);
	}

	private static List<String> names(List<? extends ManagedObject> obs) {
		return obs.stream().map(ManagedObject::getName).collect(Collectors.toList());
	}

	private static int percent(VolumeCopyPair pair) throws Exception {
		// Reads progress for a single pair. A halted copy reads -1, as the copy test shows.
		return cs.getVolumeCopyProgress(Arrays.asList(pair)).get(0).getPercent();
	}

	@Test
	public void snapshotIsCreatedRenamedDisabledReCreatedAndDeleted() throws Exception {
		Volume base = volume("Data_1");
		// The repository, Snap_1_R, is 15 percent of the base and lives in pool VG_1.
		cs.createSnapshot(base, "Snap_1", "Snap_1_R", 15, pool("VG_1"));
		assertEquals(Arrays.asList("Snap_1"), names(cs.getSnapshots(base)));
		Snapshot snap = cs.getSnapshots(base).get(0);
		assertEquals(VolumeType.repositoryVolume, volume("Snap_1_R").getVolumeType());
		// The size is multiplied by 15 before dividing by 100, so integer division never cuts
		// 15/100 to 0. A 1000-byte base would give 150.
		assertEquals(base.getTotalSizeInBytes() * 15 / 100, volume("Snap_1_R").getTotalSizeInBytes());
		assertTrue(cs.getSnapshots(volume("Data_2")).isEmpty());

		cs.renameSnapshot(snap, "Snap_A");
		// getSnapshots(null) lists the snapshots of every base, so the new name shows without
		// naming Data_1.
		assertEquals(Arrays.asList("Snap_A"), names(cs.getSnapshots(null)));
		cs.disableSnapshot(snap);
		// Disable and re-create are checked on the raw snapshot volume in the worker's object
		// bundle. Its status value goes to 3, then back to 1.
		assertEquals(3, worker.getObjectBundle().getHighLevelVolBundle().getSnapshotVol()[0].getStatus().getValue());
		cs.reCreateSnapshot(snap);
		assertEquals(1, worker.getObjectBundle().getHighLevelVolBundle().getSnapshotVol()[0].getStatus().getValue());
		cs.deleteSnapshot(snap);
		assertTrue(cs.getSnapshots(null).isEmpty());
		// Deleting the snapshot also removes its repository volume.
		assertEquals(null, volume("Snap_1_R"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void volumeCopyRunsToCompletionAndIsChangedStoppedAndRemoved() throws Exception {
		VolumeCopyCandidate cand = new VolumeCopyCandidate();
		cand.setSource(volume("Data_1"));
		// The target candidates for Data_1 are the other two volumes, in this order.
		assertEquals(Arrays.asList("Data_2", "Pool_Data_1"), names(cs.fetchVolumeCopyTargetCandidates(cand).getTargetVolumes()));

		VolumeCopyPair pair = new VolumeCopyPair();
		pair.setSource(volume("Data_1"));
		pair.setTarget(volume("Data_2"));
		pair.setCopyPriority(2);
		pair.setTargetWriteProtected(true);
		cs.createVolumeCopy(pair);
		// The pair as the array reports it replaces the one built here for every call that
		// follows.
		pair = cs.fetchVolumeCopyPairs(false).get(0);
		assertEquals("Data_2", pair.getTarget().getName());
		assertTrue(volume("Data_1").isVolumeCopySource() && pair.isTargetWriteProtected());
		int last = 0;
		// Each progress read must be strictly greater than the last. The loop ends at the first
		// 100 or after ten reads.
		for (int i = 0; i < 10 && last < 100; i++) {
			int percent = percent(pair);
			assertTrue(percent > last);
			last = percent;
		}
		assertEquals(100, last);
		assertEquals(VolumeCopyStatus.complete, cs.fetchVolumeCopyPairs(true).get(0).getStatus());

		pair.setCopyPriority(4);
		pair.setTargetWriteProtected(false);
		// Priority 4 and write protection off are read back from a fresh fetch.
		cs.setVolCopyParams(pair);
		pair = cs.fetchVolumeCopyPairs(true).get(0);
		assertEquals(4, pair.getCopyPriority());
		assertFalse(pair.isTargetWriteProtected());
		// Starting the completed copy again makes progress start over, reading 25 on the first
		// read. Stopping it then halts it, and progress reads -1.
		cs.startVolumeCopy(pair);
		assertEquals(25, percent(pair));
		cs.stopVolumeCopy(pair);
		assertEquals(VolumeCopyStatus.halted, cs.fetchVolumeCopyPairs(true).get(0).getStatus());
		assertEquals(-1, percent(pair));
		cs.removeVolumeCopy(pair);
		assertTrue(cs.fetchVolumeCopyPairs(false).isEmpty());
	}

	@Test
	public void pitGroupImagesAndViewsAreAddedListedChangedAndDeleted() throws Exception {
		Volume base = volume("Data_2");
		// The group is on Data_2 with its repository in Pool_1 and purges images when full. The id
		// returned is the listed group's id.
		String groupId = cs.addPitGroup(base, "PG_1", 40, 75, 8, PitFullPolicy.purgepit, pool("Pool_1"));
		PitGroup group = cs.getPitGroups(base, false).get(0);
		assertEquals(groupId, group.getId());
		assertEquals(PitFullPolicy.purgepit, group.getFullPolicy());
		// getPitGroups and getPits filter by base, so Data_1 has none.
		assertTrue(cs.getPitGroups(volume("Data_1"), true).isEmpty());
		String pit1 = cs.addPit(group);
		String pit2 = cs.addPit(group);
		assertEquals(2, cs.getPits(base, false).size());
		assertTrue(cs.getPits(volume("Data_1"), false).isEmpty());
		// Each view sits on its own image, with its repository in VG_1. addPitView returns the
		// view's id.
		String viewId = cs.addPitView(pit1, 60, "View_1", PitViewMode.readwrite, 20, base, pool("VG_1"));
		cs.addPitView(pit2, 60, "View_2", PitViewMode.readonly, 20, base, pool("VG_1"));
		assertEquals(Arrays.asList("View_1", "View_2"), names(cs.getPitViews(base, true)));
		assertTrue(cs.getPitViews(volume("Data_1"), false).isEmpty());
		// Five volumes while the group and views exist. Once all are deleted at the end, there are
		// three again.
		assertEquals(5, worker.getService(VolumeManagmentService.class).getVolumes().size());

		group.setWarningThreshold(90);
		cs.changePitGroupParams(group);
		cs.renamePitGroup(group, "PG_A");
		// Lists without a base show every group and view. The changed threshold and the new name
		// are read back from them.
		assertEquals(90, cs.getPitGroups().get(0).getWarningThreshold());
		assertEquals("PG_A", cs.getPitGroups().get(0).getName());
		PitView view = cs.getPitViews().get(0);
		assertEquals(viewId, view.getId());
		view.setFullThreshold(80);
		// The full threshold set on view is also applied by renamePitView, as the read-back of 80
		// shows.
		cs.renamePitView(view, "View_A");
		assertEquals(80, cs.getPitViews().get(0).getFullThreshold());
		assertEquals("View_A", cs.getPitViews().get(0).getName());

		cs.deletePitView(view);
		assertEquals(Arrays.asList("View_2"), names(cs.getPitViews()));
		// Deleting one image leaves one. deletePits on the rest also takes View_2, so no images or
		// views remain.
		cs.deletePit(cs.getPits().get(0));
		assertEquals(1, cs.getPits().size());
		cs.deletePits(cs.getPits());
		assertTrue(cs.getPits().isEmpty() && cs.getPitViews().isEmpty());
		cs.deletePitGroup(group);
		assertTrue(cs.getPitGroups().isEmpty());
		// Back to three volumes, the count before the group was added.
		assertEquals(3, worker.getService(VolumeManagmentService.class).getVolumes().size());
	}

	@Test
	public void eachChangeReachesTheDeviceAsAnUpdateEvent() throws Exception {
		Volume base = volume("Data_1");
		// Events left by earlier tests are cleared, so only this test's changes are counted.
		worker.device.getEvents().clear();
		cs.createSnapshot(base, "Snap_E", "Snap_E_R", 10, pool("VG_1"));
		cs.addPitGroup(base, "PG_E", 10, 75, 8, PitFullPolicy.failbasewrites, pool("VG_1"));
		PitGroup group = cs.getPitGroups().get(0);
		// The view is made on a fresh image with no pool. addPit's returned id feeds straight into
		// addPitView.
		cs.addPitView(cs.addPit(group), 50, "View_E", PitViewMode.readonly, 0, base, null);
		cs.renameSnapshot(cs.getSnapshots(base).get(0), "Snap_F");
		cs.deleteSnapshot(cs.getSnapshots(base).get(0));
		// Deleting the group is the only step that can produce the image and view removal events
		// expected below.
		cs.deletePitGroup(group);
		VolumeCopyPair pair = new VolumeCopyPair();
		pair.setSource(base);
		pair.setTarget(volume("Pool_Data_1"));
		// A copy with no priority or protection set, removed right away through the fetched pair.
		cs.createVolumeCopy(pair);
		cs.removeVolumeCopy(cs.fetchVolumeCopyPairs(false).get(0));
		// Each entry is needed only once, in any order.
		LegacyCopyServiceMirrorTest.assertEvents(worker.device, "snapshot added", "snapshot changed", "snapshot removed", "volcopypair added",
				"volcopypair removed", "pitgroup added", "pitimage added", "pitview added", "pitgroup removed", "pitimage removed", "pitview removed");
	}

	/**
	 * A call that may throw the checked SanModelException, which Runnable cannot.
	 */
	private interface Call {
		void run() throws SanModelException;
	}

	private static void assertRefused(EnumeratedMsgTag tag, Call call) {
		try {
			call.run();
			// fail throws AssertionError, not SanModelException, so a call that succeeds fails the
			// test instead of being caught.
			fail("not refused: " + tag);
		} catch (SanModelException e) {
			assertEquals(tag, e.getMsgInfo().getTag());
		}
	}

	@Test
	public void refusedSnapshotAndCopyRequestsRaiseTheirOwnTags() throws Exception {
		Snapshot unknown = new Snapshot(UNKNOWN, null, "Nope", null);
		// A repository of 100000 percent of the base is more than VG_1 can hold.
		assertRefused(EnumeratedMsgTag.InsufficientFreeSpaceForSnap, () -> cs.createSnapshot(volume("Data_1"), "S", "S_R", 100000, pool("VG_1")));
		assertRefused(EnumeratedMsgTag.ControllerSwitchableActionFailed, () -> cs.renameSnapshot(unknown, "X"));
		assertRefused(EnumeratedMsgTag.UnableToRecreateSnapshot, () -> cs.reCreateSnapshot(unknown));

		VolumeCopyPair pair = new VolumeCopyPair();
		pair.setSource(volume("Data_2"));
		pair.setTarget(volume("Data_1"));
		// Copying Data_2 onto Data_1 is refused, though the copy test copies Data_1 onto Data_2.
		assertRefused(EnumeratedMsgTag.FailedToCreateVolumeCopyPairWorker, () -> cs.createVolumeCopy(pair));
		// Once the pair has an unknown id, every later operation on it is refused, each with its
		// own tag.
		pair.setId(UNKNOWN);
		assertRefused(EnumeratedMsgTag.UnableToStartVolumeCopy, () -> cs.startVolumeCopy(pair));
		assertRefused(EnumeratedMsgTag.FailedToStopVolumeCopy, () -> cs.stopVolumeCopy(pair));
		assertRefused(EnumeratedMsgTag.FailedToSetVolumeCopyParams, () -> cs.setVolCopyParams(pair));
		assertRefused(EnumeratedMsgTag.UnableToRemoveVolumeCopy, () -> cs.removeVolumeCopy(pair));
		assertRefused(EnumeratedMsgTag.ErrorGettingVolumeProgress, () -> cs.getVolumeCopyProgress(Arrays.asList(pair)));
	}

	@Test
	public void refusedPitRequestsRaiseTheirOwnTags() throws Exception {
		PitGroup group = new PitGroup();
		group.setId(UNKNOWN);
		group.setName("PG");
		Pit pit = new Pit();
		pit.setId(UNKNOWN);
		PitView view = new PitView();
		view.setId(UNKNOWN);
		view.setName("V");
		// The same oversized repository, in a PIT group, is refused with NoVolumeCandidatesFound
		// rather than a space tag.
		assertRefused(EnumeratedMsgTag.NoVolumeCandidatesFound,
				() -> cs.addPitGroup(volume("Data_1"), "PG", 100000, 75, 8, PitFullPolicy.purgepit, pool("Pool_1")));
		assertRefused(EnumeratedMsgTag.FailedToCreateSnapshotImage, () -> cs.addPit(group));
		assertRefused(EnumeratedMsgTag.FailedToCreateSnapshotVolume, () -> cs.addPitView(UNKNOWN, 50, "V", PitViewMode.readonly, 0, null, null));
		assertRefused(EnumeratedMsgTag.FailedToUpdateSnapshotGroup, () -> cs.changePitGroupParams(group));
		assertRefused(EnumeratedMsgTag.FailedToUpdateSnapshotVolume, () -> cs.changePitViewParams(view));
		assertRefused(EnumeratedMsgTag.FailedToDeleteSnapshotImage, () -> cs.deletePit(pit));
		assertRefused(EnumeratedMsgTag.FailedToDeleteSnapshotVolume, () -> cs.deletePitView(view));
		assertRefused(EnumeratedMsgTag.FailedToDeleteSnapshotGroup, () -> cs.deletePitGroup(group));
	}
}
