/*
 * Exercises SymbolHelperFunctions' volume, volume-group and disk-pool calls against one array that
 * StandInArray.start serves from stubs/array1.properties. Each test reads the object graph,
 * changes it through the helper, then reads a fresh graph to check the change. Objects are found
 * by label and compared by the hex of their ref tokens. The array is started once and shared, so
 * what one test leaves stays for those after it: Pool_1 is gone after groupsAndPools, while
 * volumes undoes its own changes and checks that it did.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import static com.dalritra.devicemgt.exceptions.EnumeratedMsgTag.*;
import static com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions.makeUserAssignedLabel;
import static org.junit.Assert.*;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.DiskPoolCandidate;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.VolumeGroupCandidate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import standin.StandInArray;
import zaltevo.versioned.symbol.*;

public class SymbolHelperVolumesTest {
	private static final String ADDRESS = "127.0.1.2";
	private static final String MISSING = "ff";
	private static StandInArray array;
	private static SymbolHelperFunctions helper;

	@BeforeClass
	public static void start() throws Exception {
		// Started once before any test and stopped in stop, so every test sees the changes the
		// earlier ones made.
		array = StandInArray.start(ADDRESS, "stubs/array1.properties", null);
		// The helper reaches the array only through this factory, which is built on the one
		// address the array was started on.
		helper = new SymbolHelperFunctions(new SymClientFactory(new String[] { ADDRESS }, "600A0B80006E2C1A000000005F3D1E01"), Logger.getAnonymousLogger());
	}

	@AfterClass
	public static void stop() {
		array.stop();
	}

	@Test
	public void volumes() throws Exception {
		ObjectBundle g = graph();
		VolumeGroup vg = find(g.getVolumeGroup(), "VG_1");
		// VG_1's free raw capacity before anything is made; the last assertion compares against
		// it.
		long free = free(g, vg);
		// The descriptor is built on VG_1's own drives, and the label set next replaces whatever
		// the helper put there, so the volume can be found as Vol_A.
		VolumeCreationDescriptor vcd = helper.makeSimpleVolumeDiscriptorsForPoolCreation(drives(g, vg), RaidLevel.raid5, "VG_1");
		vcd.setLabel(makeUserAssignedLabel("Vol_A"));
		Volume v = helper.createVolume(null, vcd, "Vol_A");
		// Integer division: a free space of 101, for example, would give a volume of 50.
		assertEquals((free - 1) / 2, v.getCapacity());
		// ArrayGraph.changed recomputes a group's free space as its capacity less its volumes'
		// capacities, so the free space must fall by exactly the new volume's size.
		assertEquals(free - v.getCapacity(), free(graph(), vg));
		helper.renameVolume(v.getVolumeRef(), "Vol_B");
		// Moves ownership to the second controller; this is checked only after the metadata volume
		// exists, from a fresh graph.
		helper.changeVolumeOwnership(v.getVolumeRef(), g.getController()[1].getControllerRef());
		helper.createMetaVolume(null, meta(vg, 1L << 30));
		g = graph();
		assertEquals(hex(g.getController()[1].getControllerRef()), hex(find(g.getVolume(), "Vol_B").getPreferredManager()));
		Volume meta = find(g.getVolume(), "Meta_1");
		// The high-level bundle's first metadata record must point back at the Meta_1 volume.
		assertEquals(hex(meta.getVolumeRef()), hex(g.getHighLevelVolBundle().getMetadataVol()[0].getAssociatedVolume()));
		// Passing false here is meant to leave VG_1 in place. groupsAndPools passes true, and its
		// assertion shows that the emptied group is removed as well.
		helper.deleteVolume(hex(v.getVolumeRef()), false);
		helper.deleteAbstractVolume(meta.getVolumeRef());
		// With both volumes gone, the free space is back where it started, so VG_1 is as it was
		// for the other tests.
		assertEquals(free, free(graph(), vg));
	}

	@Test
	public void groupsAndPools() throws Exception {
		ObjectBundle g = graph();
		// Removing Pool_1 and its only volume, Pool_Data_1, leaves Pool_1's drives unassigned for
		// reuse below.
		helper.deleteDiskPool(hex(find(g.getVolumeGroup(), "Pool_1").getVolumeGroupRef()),
				Arrays.asList(hex(find(g.getVolume(), "Pool_Data_1").getVolumeRef())));
		// A snapshot taken once and reused. It must again list VG_2's two drives after VG_2 is
		// deleted.
		List<DiskDrive> unused = drives(graph(), null);
		VolumeCreationDescriptor vcd = helper.makeSimpleVolumeDiscriptorsForPoolCreation(unused.subList(0, 2), RaidLevel.raid1, "VG_2");
		vcd.setLabel(makeUserAssignedLabel("Vol_2"));
		VolumeRef ref = helper.createVolume(null, vcd, "Vol_2").getVolumeRef();
		assertNotNull(find(graph().getVolumeGroup(), "VG_2"));
		helper.deleteVolume(ref, true);
		assertNull(find(graph().getVolumeGroup(), "VG_2"));
		DiskPoolCandidate pc = new DiskPoolCandidate();
		pc.setName("Pool_2");
		// The pool takes unused's first four drives, including the two that VG_2 gave back.
		pc.setDrives(unused.subList(0, 4));
		pc.setRaid(RaidLevel.pool);
		helper.createDiskPool(pc);
		helper.createVolumeGroup(candidate("VG_3", unused.subList(4, 6)));
		g = graph();
		VolumeGroup vg = find(g.getVolumeGroup(), "VG_3");
		helper.renameDiskPool(find(g.getVolumeGroup(), "Pool_2").getVolumeGroupRef(), "Pool_3");
		helper.renameVolumeGroup(vg.getVolumeGroupRef(), "VG_4");
		g = graph();
		assertNotNull(find(g.getVolumeGroup(), "Pool_3"));
		helper.deleteVolumeGroupAndAllVolumes(hex(find(g.getVolumeGroup(), "VG_4").getVolumeGroupRef()));
		// Pool_3 keeps four drives of unused, and VG_4's two drives come back, so 3 left means
		// unused held seven.
		assertEquals(3, drives(graph(), null).size());
	}

	@Test
	public void progressAndTime() throws Exception {
		List<AbstractVolRef> refs = Arrays.asList(helper.createVolume(null, volume("Init_1"), "Init_1").getVolumeRef());
		int reads = 0;
		// Counts the readings that still report progress, capped at ten so that an action which
		// never ends cannot hang the test.
		while (reads < 10 && !helper.getVolProgress(refs).isEmpty()) {
			reads++;
		}
		// Matches ArrayGraph.actionProgress, which moves an action on by 25 per reading and drops
		// it at 100. The readings give 25, 50, 75 and 100, and the fifth finds nothing running.
		assertEquals(4, reads);
		// Both sides are in seconds; the controller's time may differ from the local clock by up
		// to 2.
		assertEquals(System.currentTimeMillis() / 1000, helper.getAnyControllerTime(graph()), 2);
	}

	@Test
	public void refusals() throws Exception {
		ObjectBundle g = graph();
		VolumeGroup vg = find(g.getVolumeGroup(), "VG_1");
		// A one-byte token, while ArrayGraph.newRef hands out 20-byte tokens, so it matches no
		// volume. The same token also serves as a missing group.
		AbstractVolRef missing = new AbstractVolRef(ByteUtils.hexStringToByteArray(MISSING));
		VolumeGroupRef noGroup = new VolumeGroupRef(missing.getRefToken());
		refused(UnableToCreateVolume, () -> helper.createVolume(null, volume("Data_1"), "Data_1"));
		// One byte more than VG_1's free raw capacity.
		refused(CannotCreateMetaData, () -> helper.createMetaVolume(null, meta(vg, free(g, vg) + 1)));
		// One drive, and a label that VG_1 already has.
		refused(FailedToCreateVolumeGroup, () -> helper.createVolumeGroup(candidate("VG_1", drives(g, null).subList(0, 1))));
		refused(ControllerSwitchableActionFailed, () -> helper.renameVolume(missing, "X"));
		refused(FailedToRenameVolumeGroup, () -> helper.renameVolumeGroup(noGroup, "X"));
		refused(FailedToRenameDiskPool, () -> helper.renameDiskPool(noGroup, "X"));
		refused(FailedToUpdateVolume, () -> helper.changeVolumeOwnership(missing, null));
		refused(FailedToDeleteVolume, () -> helper.deleteVolume(MISSING, false));
		refused(FailedToDeleteVolumeGroup, () -> helper.deleteVolumeGroupAndAllVolumes(MISSING));
		refused(FailedToDeleteDiskPool, () -> helper.deleteDiskPool(MISSING, Arrays.asList()));
		refused(ErrorGettingVolumeProgress, () -> helper.getVolProgress(Arrays.asList(missing)));
	}

	private static void refused(EnumeratedMsgTag tag, ThrowingRunnable call) {
		// Fails if the call throws nothing or throws another type; otherwise compares the tag in
		// the exception's message info.
		assertEquals(tag, assertThrows(SanModelException.class, call).getMsgInfo().getTag());
	}

	private static ObjectBundle graph() {
		return SymbolHelperModelTest.graph(helper);
	}

	private static VolumeCreationDescriptor volume(String name) {
		VolumeCreationDescriptor vcd = new VolumeCreationDescriptor();
		vcd.setLabel(makeUserAssignedLabel(name));
		vcd.setVolumeGroupLabel(makeUserAssignedLabel("VG_1"));
		vcd.setCapacity(1L << 30);
		return vcd;
	}

	private static MetadataVolCreationDescriptor meta(VolumeGroup vg, long capacity) {
		MetadataVolCreationDescriptor md = new MetadataVolCreationDescriptor();
		md.setVolumeGroupRef(vg.getVolumeGroupRef());
		md.setLabel(makeUserAssignedLabel("Meta_1"));
		md.setCapacity(capacity);
		return md;
	}

	private static VolumeGroupCandidate candidate(String name, List<DiskDrive> drives) {
		VolumeGroupCandidate c = new VolumeGroupCandidate();
		c.setName(name);
		c.setDrives(drives);
		c.setRaid(RaidLevel.raid0);
		return c;
	}

	/** With vg null, the unassigned drives. */
	private static List<DiskDrive> drives(ObjectBundle g, VolumeGroup vg) {
		List<DiskDrive> ret = new ArrayList<DiskDrive>();
		for (Drive d : g.getDrive()) {
			// Unassigned drives are picked by getAvailable rather than by ref. Their group ref is
			// null, and hex turns null into an empty string that matches no group.
			if (vg == null ? d.getAvailable() : hex(d.getCurrentVolumeGroupRef()).equals(hex(vg.getVolumeGroupRef()))) {
				ret.add(SymbolHelperFunctions.makeModelDiskFromSymDisk(g, d, null, null));
			}
		}
		return ret;
	}

	private static long free(ObjectBundle g, VolumeGroup vg) {
		for (FreeExtent e : g.getFreeExtent()) {
			if (hex(e.getVolumeGroupRef()).equals(hex(vg.getVolumeGroupRef()))) {
				// The first extent of the group; 0 when the graph has none for it.
				return e.getRawCapacity();
			}
		}
		return 0;
	}

	private static <T> T find(T[] items, String label) throws Exception {
		for (T x : items) {
			// getLabel is read by reflection so one method serves both volumes and volume groups.
			// A type without getLabel makes getMethod throw. When no label matches, the result is
			// null, which assertNull relies on.
			if (label.equals(SymbolHelperFunctions.getName((UserAssignedLabel) x.getClass().getMethod("getLabel").invoke(x)))) {
				return x;
			}
		}
		return null;
	}

	private static String hex(SYMbolRef ref) {
		return ref == null ? "" : ByteUtils.getHexString(ref.getRefToken());
	}
}
