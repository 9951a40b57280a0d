/*
 * Starts pairs of arrays, brings their devices online and tests remote volume mirrors between them
 * through LegacyCopyServiceService. The static lists arrays and workers are shared with the other
 * copy service tests in this package, along with online, worker, volume, assertEvents, expect and
 * stop. Those tests start their arrays with worker and end them with stop(). Every array started
 * through worker is recorded in these lists, which is how stop() can reach and end it.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import static com.dalritra.devicemgtimpl.platforms.legacy.LegacyPlatformTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dalritra.devicemgt.CopyServicesService2;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceManager;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.events.ManagedObjectUpdateEvent;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.MirrorStatus;
import com.dalritra.devicemgt.model.RemoteMirrorCandidate;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.Volume;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import standin.StandInArray;

/** Remote volume mirrors between two stand-in arrays. */
public class LegacyCopyServiceMirrorTest {
	static final String WWN1 = "600A0B80006E2C1A000000005F3D1E01";
	static final String WWN2 = "600A0B80006E2C1A000000005F3D1E02";
	/**
	 * Every array and worker started through worker() since the last stop(). They are
	 * package-visible so that other tests can use the workers directly.
	 */
	static final List<StandInArray> arrays = new ArrayList<>();
	static final List<LegacyStorageDevice> workers = new ArrayList<>();
	private static StorageDevice dev1, dev2;
	private static LegacyCopyServiceService copy1, copy2;

	/** Starts a stand-in array on address and brings its device online, as the host does. */
	static StorageDevice online(String address, String wwn) throws Exception {
		return worker(address, wwn).device;
	}

	/** As online, giving the device's worker; stop() ends both. */
	static LegacyStorageDevice worker(String address, String wwn) throws Exception {
		// The stubs file is chosen by the WWN's character at index 31, the last one for these
		// 32-character WWNs. WWN1 loads stubs/array1.properties and WWN2 loads
		// stubs/array2.properties.
		arrays.add(StandInArray.start(address, "stubs/array" + wwn.charAt(31) + ".properties", null));
		ArrayMetaData info = new ArrayMetaData();
		info.setId(wwn);
		info.setArrayWwn(wwn);
		info.addUrl(address);
		LegacyStorageDevice worker = new LegacyStorageDevice(info, Logger.getAnonymousLogger());
		// The device is registered with StorageDeviceManager, and the worker is recorded, before
		// init runs. If init or the wait fails, stop() still reaches the worker.
		StorageDeviceManager.getInstance().addDevice(new StorageDevice(info, worker));
		workers.add(worker);
		worker.init();
		// Blocks until the worker reports that it is both online and initialized, so callers get a
		// device they can use.
		waitFor(() -> worker.isOnline() && worker.isInitialized());
		return worker;
	}

	/** Waits until dev has posted an update event for each "type action" expected. */
	static void assertEvents(StorageDevice dev, String... expected) throws InterruptedException {
		List<String> seen = new ArrayList<>();
		// Polls against a 15-second deadline, and each poll waits at most 100 ms, so a missing
		// event fails after about 15 s instead of hanging. Polled events leave the queue. Other
		// kinds are dropped, and repeats are kept, since containsAll needs each expected entry
		// only once.
		long end = System.currentTimeMillis() + 15000;
		while (!seen.containsAll(Arrays.asList(expected)) && System.currentTimeMillis() < end) {
			ModelEvent e = dev.getEvents().poll(100, TimeUnit.MILLISECONDS);
			if (e instanceof ManagedObjectUpdateEvent) {
				seen.add(((ManagedObjectUpdateEvent) e).getType() + " " + ((ManagedObjectUpdateEvent) e).getAction());
			}
		}
		// The message shows the expected entries, such as "rvmpair added", next to those seen, so
		// a failure names what was missing.
		assertTrue(Arrays.toString(expected) + " in " + seen, seen.containsAll(Arrays.asList(expected)));
	}

	@AfterClass
	public static void stop() {
		// Workers are deinitialized before their arrays stop. Clearing the lists means the next
		// class's first worker is at index 0.
		workers.forEach(LegacyStorageDevice::deinit);
		arrays.forEach(StandInArray::stop);
		workers.clear();
		arrays.clear();
	}

	static Volume volume(StorageDevice dev, String name) throws SanModelException {
		// get() throws NoSuchElementException when no volume has the name. The SnapshotPit test's
		// volume gives null instead.
		return dev.getService(VolumeManagmentService.class).getVolumes().stream().filter(v -> v.getName().equals(name)).findFirst().get();
	}

	@BeforeClass
	public static void start() throws Exception {
		dev1 = online("127.0.4.2", WWN1);
		dev2 = online("127.0.4.3", WWN2);
		copy1 = (LegacyCopyServiceService) dev1.getService(CopyServicesService2.class);
		copy2 = (LegacyCopyServiceService) dev2.getService(CopyServicesService2.class);
		// Both arrays get remote mirroring once, here. refusedMirrorsRaiseTheirOperationsTag
		// relies on this, because a second activation is refused.
		copy1.activateRemoteVolumeMirror();
		copy2.activateRemoteVolumeMirror();
	}

	private static RemoteMirrorPair pair(LegacyCopyServiceService copy) throws SanModelException {
		List<RemoteMirrorPair> pairs = copy.fetchRemoteMirrorPairs(Arrays.asList(dev1, dev2));
		// null stands for any count other than one, so it covers both no pair and more than one.
		return pairs.size() == 1 ? pairs.get(0) : null;
	}

	private static String text(RemoteMirrorPair p) {
		// Renders a pair as "base@baseArray > target@targetArray status", so one assertion checks
		// direction and state.
		return p.getBase().getName() + "@" + p.getBaseArray() + " > " + p.getTarget().getName() + "@" + p.getTargetArray() + " " + p.getStatus();
	}

	@Test
	public void aMirrorIsMadeTunedSuspendedResyncedTurnedAndRemovedOnBothArrays() throws Exception {
		assertTrue(copy1.isRemoteVolumeMirrorActive() && copy2.isRemoteVolumeMirrorActive());
		Volume source = volume(dev1, "Data_2");
		List<RemoteMirrorCandidate> cands = copy1.fetchRemoteMirrorArrayCandidates(Arrays.asList(dev1, dev2), source);
		assertEquals(1, cands.size());
		assertEquals("[Remote_2, Pool_Remote_1]",
				copy1.fetchRemoteMirrorTargetCandidates(dev2, cands.get(0), WWN2).getTargetVolumes().stream().map(Volume::getName).toList().toString());
		Volume target = volume(dev2, "Remote_2");

		copy1.createRemoteVolumeMirror(source, target, copy2.getRemoteArrayData(), 1, 2, false);
		// After creation the primary lists WWN2 as its remote array. After removal the list is
		// empty again.
		assertEquals(Arrays.asList(WWN2), copy1.getRemoteArrayIds());
		RemoteMirrorPair pair = pair(copy1);
		assertEquals("Data_2@Stand-in Array 1 > Remote_2@Stand-in Array 2 synching", text(pair));
		int percent = 0;
		// At most ten reads of progress, stopping at the first 100.
		for (int i = 0; i < 10 && percent < 100; i++) {
			percent = copy1.getMirrorSyncProgress(Arrays.asList(pair)).get(0).getPercent();
		}
		assertEquals(100, percent);
		// set from the secondary: the primary's device takes them first
		RemoteMirrorPair seen = pair(copy2);
		assertEquals("Data_2@Stand-in Array 1 > Remote_2@Stand-in Array 2 normal", text(seen));
		seen.setPriority(4);
		seen.setAutoResync(true);
		copy2.setMirrorParams(seen, dev1);
		pair = pair(copy1);
		// Priority and auto-resync are read back on copy1, and priority on copy2, so the change
		// made through copy2 reached both arrays.
		assertEquals("4 true 4", pair.getPriority() + " " + pair.isAutoResync() + " " + pair(copy2).getPriority());

		// A suspend made through copy1 shows on copy2, and a resync returns the pair to synching.
		copy1.suspendRemoteVolumeMirror(source, target);
		assertEquals(MirrorStatus.suspended, pair(copy2).getStatus());
		copy1.resyncRemoteVolumeMirror(source, target);
		assertEquals(MirrorStatus.synching, pair(copy1).getStatus());
		copy1.resetRemoteVolumeMirrorToSync(source, target);
		// Resetting to synchronous leaves write mode 0 on the array.
		assertEquals(0, pair(copy2).getWriteMode());
		// the pair's synchronous mode 3 is the array's 0: nothing to change
		RemoteMirrorPair sync = pair(copy1);
		sync.setWriteMode(3);
		copy1.setMirrorParams(sync, null);
		assertEquals(0, pair(copy1).getWriteMode());
		copy1.resetRemoteVolumeMirrorToAnsync(source, target);
		// After the asynchronous reset, the write mode is anything but 0.
		assertTrue(pair(copy1).getWriteMode() != 0);
		// The communication test returns ten samples.
		assertEquals(10, copy1.testRemoteVolumeMirrorComm(source, target).getSamples().length);

		// After the role change, Remote_2 on Array 2 is the base. That is why the removal below
		// passes target first.
		copy1.changeRemoteVolumeMirrorRole(source, target, 1);
		assertEquals("Remote_2@Stand-in Array 2 > Data_2@Stand-in Array 1 synching", text(pair(copy2)));

		copy2.removeRemoteVolumeMirror(target, source);
		// Both arrays report no pair, since pair gives null for any count other than one.
		assertEquals(null, pair(copy1));
		assertEquals(null, pair(copy2));
		assertEquals(0, copy1.getRemoteArrayIds().size());
		assertEvents(dev1, "rvmpair added", "rvmpair changed", "rvmpair removed");
	}

	@Test
	public void refusedMirrorsRaiseTheirOperationsTag() throws Exception {
		// start() already activated mirroring, so a second activation is refused. A code of 0
		// skips the return code check.
		expect(EnumeratedMsgTag.FailedToActivateMirroring, 0, () -> copy1.activateRemoteVolumeMirror());
		// a 20 GiB source onto a 10 GiB target
		expect(EnumeratedMsgTag.FailedToCreateMirrorPair, 0,
				() -> copy1.createRemoteVolumeMirror(volume(dev1, "Data_2"), volume(dev2, "Remote_1"), copy2.getRemoteArrayData(), 1, 2, false));
		// the secondary recomputes the authenticator with its own password
		dev2.getInfo().setPasswd("not the array's");
		// finally puts the password back to null even when the expectation fails, so later tests
		// reach dev2 as before.
		try {
			expect(EnumeratedMsgTag.FailedToCreateMirrorPair, 30,
					() -> copy1.createRemoteVolumeMirror(volume(dev1, "Data_1"), volume(dev2, "Remote_1"), copy2.getRemoteArrayData(), 1, 2, false));
		} finally {
			dev2.getInfo().setPasswd(null);
		}
		// Neither refused creation left a pair behind.
		assertEquals(null, pair(copy1));
	}

	/** The call must be refused with the tag and, unless code is 0, the return code. */
	static void expect(EnumeratedMsgTag tag, long code, ThrowingRunnable call) {
		// assertThrows fails if call returns normally or throws anything other than
		// SanModelException. A code of 0 accepts any return code, while expect(tag, 30, ...)
		// passes only for code 30.
		SanModelException e = assertThrows(SanModelException.class, call);
		assertEquals(tag, e.getMsgInfo().getTag());
		assertTrue(code == 0 || code == e.getMsgInfo().getCode());
	}
}
