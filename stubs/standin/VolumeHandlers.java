// Stand-in storage array (stubs/): a plain stand-in for the array controller the code manages, not its firmware.
package standin;

import static standin.ArrayGraph.find;
import static standin.ArrayGraph.hex;
import static standin.ArrayGraph.text;
import static standin.ArrayGraph.without;

import static zaltevo.versioned.symbol.SYMbolAPIClientV1.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.ControllerTime;
import zaltevo.versioned.symbol.DiskPoolCreationDescriptor;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.DriveRefList;
import zaltevo.versioned.symbol.FreeExtent;
import zaltevo.versioned.symbol.HighLevelVolBundle;
import zaltevo.versioned.symbol.MetadataVolCreationDescriptor;
import zaltevo.versioned.symbol.MetadataVolume;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PITView;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeActionProgress;
import zaltevo.versioned.symbol.VolumeCandidate;
import zaltevo.versioned.symbol.VolumeCandidateList;
import zaltevo.versioned.symbol.VolumeCandidateRequest;
import zaltevo.versioned.symbol.VolumeCreationDescriptor;
import zaltevo.versioned.symbol.VolumeDeletionDescriptor;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupCreationDescriptor;
import zaltevo.versioned.symbol.VolumeGroupLabelUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeLabelUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeOwnershipUpdateDescriptor;

/**
 * Part of the stand-in array (stubs/): the procedures for volumes, volume groups and disk pools
 * (candidates, create, rename, ownership, delete), the progress of volume actions and the
 * controllers' clocks. A request naming an object the graph lacks, a label in use or more capacity
 * than is free answers ArrayGraph.ERROR.
 */
class VolumeHandlers
{
	/** Candidate selection type of a request that names the drives itself. */
	private static final int MANUAL = 2;
	private static final List<Integer> RAID_LEVELS = Arrays.asList(0, 1, 3, 5, 6, ArrayGraph.DISK_POOL_RAID_LEVEL);

	static void register()
	{
		StandInArray.read(PROC_GET_VOLUME_CANDIDATES, VolumeCandidateRequest.class, VolumeHandlers::volumeCandidates);
		StandInArray.write(PROC_CREATE_VOLUME_GROUP, VolumeGroupCreationDescriptor.class,
				(array, d) -> createGroup(array, d.getCandidate(), d.getLabel(), raid(d.getCandidate())));
		StandInArray.write(PROC_CREATE_DISK_POOL, DiskPoolCreationDescriptor.class,
				(array, d) -> createGroup(array, d.getCandidate(), d.getLabel(), ArrayGraph.DISK_POOL_RAID_LEVEL));
		StandInArray.write(PROC_SET_VOLUME_GROUP_USER_LABEL, VolumeGroupLabelUpdateDescriptor.class, (array, d) -> renameGroup(array, d, false));
		StandInArray.write(PROC_SET_DISK_POOL_USER_LABEL, VolumeGroupLabelUpdateDescriptor.class, (array, d) -> renameGroup(array, d, true));
		StandInArray.write(PROC_DELETE_VOLUME_GROUP, VolumeGroupRef.class, (array, ref) -> deleteGroup(array, ref, false));
		StandInArray.write(PROC_DELETE_DISK_POOL, VolumeGroupRef.class, (array, ref) -> deleteGroup(array, ref, true));
		StandInArray.write(PROC_CREATE_VOLUME, VolumeCreationDescriptor.class, VolumeHandlers::createVolume);
		StandInArray.write(PROC_CREATE_METADATA_VOLUME, MetadataVolCreationDescriptor.class, VolumeHandlers::createMetadataVolume);
		StandInArray.write(PROC_SET_VOLUME_USER_LABEL, VolumeLabelUpdateDescriptor.class, VolumeHandlers::setVolumeUserLabel);
		StandInArray.write(PROC_ASSIGN_VOLUME_OWNERSHIP, VolumeOwnershipUpdateDescriptor.class, VolumeHandlers::assignVolumeOwnership);
		StandInArray.write(PROC_DELETE_VOLUME, AbstractVolRef.class,
				(array, ref) -> result(array, removeVolume(array.getGraph(), ref) != null));
		StandInArray.write(PROC_DELETE_VOLUME_FROM_GROUP, VolumeDeletionDescriptor.class, VolumeHandlers::deleteVolumeFromGroup);
		StandInArray.read(PROC_GET_VOLUME_ACTION_PROGRESS, AbstractVolRef.class, VolumeHandlers::volumeActionProgress);
		StandInArray.read(PROC_GET_CONTROLLER_TIME, XDRvoid.class, (array, arg) -> controllerTime());
	}

	/**
	 * A manual request gets the one candidate its drives make; any other gets a candidate for
	 * each free extent and one for the first n unassigned drives, for each n that can make the
	 * RAID level. A security type above 1 takes only FDE capable drives; RAID level -1 takes the
	 * free extents of any group.
	 */
	private static VolumeCandidateList volumeCandidates(ArrayGraph array, VolumeCandidateRequest req)
	{
		ObjectBundle g = array.getGraph();
		int raid = req.getRaidLevel() == null ? -1 : req.getRaidLevel().getValue();
		boolean secure = req.getSecurityType() != null && req.getSecurityType().getValue() > 1;
		Predicate<Drive> fits = d -> !secure || d.getFdeCapable();
		VolumeCandidateList list = ArrayGraph.blank(VolumeCandidateList.class);
		list.setReturnCode(new ReturnCode(ArrayGraph.OK));
		if (req.getCandidateSelectionType().getCandidateSelectionType().getValue() == MANUAL)
		{
			DriveRefList named = req.getCandidateSelectionType().getDriveRefList();
			Drive[] drives = new Drive[0];
			for (DriveRef ref : named == null ? new DriveRef[0] : named.getDriveRef())
			{
				Drive d = drive(g, ref);
				if (d == null)
				{
					list.setReturnCode(new ReturnCode(ArrayGraph.ERROR));
					return list;
				}
				drives = ArrayGraph.append(drives, d);
			}
			if (Arrays.stream(drives).allMatch(d -> d.getAvailable() && fits.test(d)))
				addCandidate(list, raid, drives, null, usable(raid, drives));
			return list;
		}
		for (FreeExtent e : g.getFreeExtent())
		{
			VolumeGroup vg = group(g, e.getVolumeGroupRef());
			Drive[] drives = without(g.getDrive(), d -> !ArrayGraph.same(d.getCurrentVolumeGroupRef(), vg.getVolumeGroupRef()));
			if ((raid == -1 || raid == vg.getRaidLevel().getValue()) && Arrays.stream(drives).allMatch(fits))
				addCandidate(list, vg.getRaidLevel().getValue(), drives, e.getFreeExtentRef(), e.getRawCapacity());
		}
		Drive[] free = without(g.getDrive(), d -> !d.getAvailable() || !fits.test(d));
		for (int n = 1; n <= free.length; n++)
			addCandidate(list, raid, Arrays.copyOf(free, n), null, usable(raid, Arrays.copyOf(free, n)));
		return list;
	}

	private static void addCandidate(VolumeCandidateList list, int raid, Drive[] drives, SYMbolRef extent, long size)
	{
		if (size <= 0)
			return;
		VolumeCandidate c = ArrayGraph.blank(VolumeCandidate.class);
		c.setUsableSize(size);
		c.setDriveCount(drives.length);
		for (Drive d : drives)
			c.getDriveRefList().setDriveRef(ArrayGraph.append(c.getDriveRefList().getDriveRef(), d.getDriveRef()));
		if (extent != null)
			c.setFreeExtentRef(extent);
		c.setRaidLevel(new RAIDLevel(raid));
		list.setVolumeCandidate(ArrayGraph.append(list.getVolumeCandidate(), c));
	}

	/** What the drives hold at a RAID level; 0 when the level cannot be made of them. */
	private static long usable(int raid, Drive[] drives)
	{
		if (!RAID_LEVELS.contains(raid) || raid == 1 && drives.length % 2 != 0)
			return 0;
		return ArrayGraph.capacity(raid, drives);
	}

	private static int raid(VolumeCandidate c)
	{
		return c == null || c.getRaidLevel() == null ? -1 : c.getRaidLevel().getValue();
	}

	/** The candidate's drives when each is known and unassigned, else null. */
	private static Drive[] freeDrives(ObjectBundle g, VolumeCandidate c)
	{
		Drive[] drives = new Drive[0];
		for (DriveRef ref : c == null || c.getDriveRefList() == null ? new DriveRef[0] : c.getDriveRefList().getDriveRef())
		{
			Drive d = drive(g, ref);
			if (d == null || !d.getAvailable())
				return null;
			drives = ArrayGraph.append(drives, d);
		}
		return drives;
	}

	private static ReturnCode createGroup(ArrayGraph array, VolumeCandidate c, UserAssignedLabel label, int raid)
	{
		Drive[] drives = freeDrives(array.getGraph(), c);
		String name = text(label);
		if (drives == null || usable(raid, drives) <= 0 || name.isEmpty() || array.group(name) != null)
			return new ReturnCode(ArrayGraph.ERROR);
		array.addGroup(name, raid, drives);
		return array.changed();
	}

	private static ReturnCode renameGroup(ArrayGraph array, VolumeGroupLabelUpdateDescriptor d, boolean pool)
	{
		VolumeGroup vg = group(array.getGraph(), d.getVolumeGroupRef());
		String name = text(d.getLabel());
		VolumeGroup other = array.group(name);
		if (vg == null || isPool(vg) != pool || name.isEmpty() || other != null && other != vg)
			return new ReturnCode(ArrayGraph.ERROR);
		vg.setLabel(d.getLabel());
		return array.changed();
	}

	/** Deletes a volume group with its volumes, or a disk pool that has none left; frees the drives. */
	private static ReturnCode deleteGroup(ArrayGraph array, VolumeGroupRef ref, boolean pool)
	{
		ObjectBundle g = array.getGraph();
		VolumeGroup vg = group(g, ref);
		if (vg == null || isPool(vg) != pool || pool && array.used(vg) > 0)
			return new ReturnCode(ArrayGraph.ERROR);
		for (Volume v : g.getVolume())
			if (ArrayGraph.same(v.getVolumeGroupRef(), ref))
				removeVolume(g, v.getVolumeRef());
		removeGroup(g, vg);
		return array.changed();
	}

	private static void removeGroup(ObjectBundle g, VolumeGroup vg)
	{
		g.setVolumeGroup(without(g.getVolumeGroup(), x -> x == vg));
		for (Drive d : g.getDrive())
			if (ArrayGraph.same(d.getCurrentVolumeGroupRef(), vg.getVolumeGroupRef()))
			{
				d.setCurrentVolumeGroupRef(null);
				d.setAvailable(true);
			}
	}

	/**
	 * Creates the volume in the candidate's free extent, in a new group labelled
	 * volumeGroupLabel on the candidate's drives, or, with neither, in the group so labelled;
	 * then starts its initialization.
	 */
	private static ReturnCode createVolume(ArrayGraph array, VolumeCreationDescriptor vcd)
	{
		ObjectBundle g = array.getGraph();
		VolumeCandidate c = vcd.getCandidate();
		String groupName = text(vcd.getVolumeGroupLabel());
		VolumeGroup vg = null;
		Drive[] drives = null;
		long free = 0;
		if (c != null && !isNullRef(c.getFreeExtentRef()))
		{
			FreeExtent e = find(g.getFreeExtent(), FreeExtent::getFreeExtentRef, c.getFreeExtentRef());
			vg = e == null ? null : group(g, e.getVolumeGroupRef());
		} else if (c != null && c.getDriveCount() > 0)
		{
			drives = freeDrives(g, c);
			if (drives != null && !groupName.isEmpty() && array.group(groupName) == null)
				free = usable(raid(c), drives);
		} else
			vg = array.group(groupName);
		if (vg != null)
			free = array.capacity(vg) - array.used(vg);
		String name = text(vcd.getLabel());
		if (vcd.getCapacity() <= 0 || vcd.getCapacity() > free || name.isEmpty() || labelInUse(g, name))
			return new ReturnCode(ArrayGraph.ERROR);
		if (vg == null)
			vg = array.addGroup(groupName, raid(c), drives);
		array.startAction(array.addVolume(name, vg, vcd.getCapacity()).getVolumeRef());
		return array.changed();
	}

	/** A volume in the group, and the metadata entry that marks it as such. */
	private static ReturnCode createMetadataVolume(ArrayGraph array, MetadataVolCreationDescriptor d)
	{
		ObjectBundle g = array.getGraph();
		VolumeGroup vg = group(g, d.getVolumeGroupRef());
		String name = text(d.getLabel());
		if (vg == null || d.getCapacity() <= 0 || d.getCapacity() > array.capacity(vg) - array.used(vg) || name.isEmpty()
				|| labelInUse(g, name))
			return new ReturnCode(ArrayGraph.ERROR);
		Volume v = array.addVolume(name, vg, d.getCapacity());
		MetadataVolume mv = ArrayGraph.blank(MetadataVolume.class);
		mv.setAssociatedVolume(new AbstractVolRef(v.getVolumeRef().getRefToken()));
		g.getHighLevelVolBundle().setMetadataVol(ArrayGraph.append(g.getHighLevelVolBundle().getMetadataVol(), mv));
		return array.changed();
	}

	/** Renames a volume, snapshot or PIT view; its new label must be unused. */
	private static ReturnCode setVolumeUserLabel(ArrayGraph array, VolumeLabelUpdateDescriptor d)
	{
		UserAssignedLabel label = volumeLabels(array.getGraph()).get(hex(d.getVolumeRef()));
		String name = text(d.getLabel());
		if (label == null || name.isEmpty() || !name.equals(text(label)) && labelInUse(array.getGraph(), name))
			return new ReturnCode(ArrayGraph.ERROR);
		label.setValue(d.getLabel().getValue());
		return array.changed();
	}

	private static ReturnCode assignVolumeOwnership(ArrayGraph array, VolumeOwnershipUpdateDescriptor d)
	{
		Volume v = volume(array.getGraph(), d.getVolumeRef());
		if (v == null || !Arrays.stream(array.getGraph().getController()).anyMatch(c -> ArrayGraph.same(c.getControllerRef(), d.getManager())))
			return new ReturnCode(ArrayGraph.ERROR);
		v.setPreferredManager(d.getManager());
		v.setCurrentManager(d.getManager());
		return array.changed();
	}

	/** Deletes the volume and, when asked and it was the last, its group. */
	private static ReturnCode deleteVolumeFromGroup(ArrayGraph array, VolumeDeletionDescriptor d)
	{
		ObjectBundle g = array.getGraph();
		Volume v = removeVolume(g, d.getVolumeRef());
		if (v != null && d.getDeleteGroupOnLastVolDeletion()
				&& !Arrays.stream(g.getVolume()).anyMatch(x -> ArrayGraph.same(x.getVolumeGroupRef(), v.getVolumeGroupRef())))
			removeGroup(g, group(g, v.getVolumeGroupRef()));
		return result(array, v != null);
	}

	/** Removes the volume with its LUN mappings and metadata entry; null when there is none. */
	private static Volume removeVolume(ObjectBundle g, SYMbolRef ref)
	{
		Volume v = volume(g, ref);
		if (v != null)
		{
			g.setVolume(without(g.getVolume(), x -> x == v));
			g.getStoragePoolBundle().setLunMapping(without(g.getStoragePoolBundle().getLunMapping(),
					m -> ArrayGraph.same(m.getVolumeRef(), ref)));
			g.getHighLevelVolBundle().setMetadataVol(without(g.getHighLevelVolBundle().getMetadataVol(),
					m -> ArrayGraph.same(m.getAssociatedVolume(), ref)));
		}
		return v;
	}

	/**
	 * The percentage done of the action (ArrayGraph.startAction) running on a volume, volume copy
	 * or mirror; -1 when none runs, -ERROR for a ref the array does not hold.
	 */
	private static VolumeActionProgress volumeActionProgress(ArrayGraph array, AbstractVolRef ref)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		VolumeActionProgress p = new VolumeActionProgress();
		p.setPercentComplete(array.actionProgress(ref));
		if (p.getPercentComplete() < 0 && !isVolume(array.getGraph(), ref)
				&& !Arrays.stream(hl.getVolumeCopy()).anyMatch(c -> ArrayGraph.same(c.getVolcopyRef(), ref))
				&& !Arrays.stream(hl.getMirrorVol()).anyMatch(m -> ArrayGraph.same(m.getMirrorProxyRef(), ref)))
			p.setPercentComplete(-ArrayGraph.ERROR);
		return p;
	}

	/** Both controllers' clocks: the real time, in seconds since 1970. */
	private static ControllerTime controllerTime()
	{
		ControllerTime t = new ControllerTime();
		t.setControllerATime(ArrayGraph.now());
		t.setControllerBTime(t.getControllerATime());
		return t;
	}

	private static ReturnCode result(ArrayGraph array, boolean done)
	{
		return done ? array.changed() : new ReturnCode(ArrayGraph.ERROR);
	}

	/** The label of each volume, snapshot and PIT view, by its ref in hex. */
	private static Map<String, UserAssignedLabel> volumeLabels(ObjectBundle g)
	{
		Map<String, UserAssignedLabel> labels = new HashMap<String, UserAssignedLabel>();
		HighLevelVolBundle hl = g.getHighLevelVolBundle();
		for (Volume v : g.getVolume())
			labels.put(hex(v.getVolumeRef()), v.getLabel());
		for (SnapshotVolume v : hl.getSnapshotVol())
			labels.put(hex(v.getSnapshotRef()), v.getLabel());
		for (PITView v : hl.getPitView())
			labels.put(hex(v.getViewRef()), v.getLabel());
		return labels;
	}

	/** Whether ref names a volume, snapshot or PIT view. */
	static boolean isVolume(ObjectBundle g, SYMbolRef ref)
	{
		return volumeLabels(g).containsKey(hex(ref));
	}

	private static boolean labelInUse(ObjectBundle g, String name)
	{
		return volumeLabels(g).values().stream().anyMatch(l -> text(l).equals(name));
	}

	private static Volume volume(ObjectBundle g, SYMbolRef ref)
	{
		return find(g.getVolume(), Volume::getVolumeRef, ref);
	}

	private static VolumeGroup group(ObjectBundle g, SYMbolRef ref)
	{
		return find(g.getVolumeGroup(), VolumeGroup::getVolumeGroupRef, ref);
	}

	private static Drive drive(ObjectBundle g, SYMbolRef ref)
	{
		return find(g.getDrive(), Drive::getDriveRef, ref);
	}

	private static boolean isPool(VolumeGroup vg)
	{
		return vg.getRaidLevel().getValue() == ArrayGraph.DISK_POOL_RAID_LEVEL;
	}

	private static boolean isNullRef(SYMbolRef ref)
	{
		return ref == null || ref.getRefToken() == null || Arrays.equals(ref.getRefToken(), new byte[ref.getRefToken().length]);
	}
}
