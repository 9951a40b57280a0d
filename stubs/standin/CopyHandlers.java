// Stand-in storage array (stubs/): a plain stand-in for the array controller the code manages, not its firmware.
package standin;

import static standin.ArrayGraph.find;
import static standin.ArrayGraph.now;
import static standin.ArrayGraph.text;
import static standin.ArrayGraph.withRef;
import static standin.ArrayGraph.without;

import static zaltevo.versioned.symbol.SYMbolAPIClientV1.*;

import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.ConcatVolume;
import zaltevo.versioned.symbol.ConcatVolumeCreationDescriptor;
import zaltevo.versioned.symbol.ConcatVolumeMember;
import zaltevo.versioned.symbol.ConcatVolumeNewVolumeCandidate;
import zaltevo.versioned.symbol.FreeExtent;
import zaltevo.versioned.symbol.HighLevelVolBundle;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PIT;
import zaltevo.versioned.symbol.PITGroup;
import zaltevo.versioned.symbol.PITGroupCreationDescriptor;
import zaltevo.versioned.symbol.PITGroupDeletionDescriptor;
import zaltevo.versioned.symbol.PITGroupParamsUpdateDescriptor;
import zaltevo.versioned.symbol.PITGroupRef;
import zaltevo.versioned.symbol.PITGroupRefList;
import zaltevo.versioned.symbol.PITRef;
import zaltevo.versioned.symbol.PITRefList;
import zaltevo.versioned.symbol.PITView;
import zaltevo.versioned.symbol.PITViewCreationDescriptor;
import zaltevo.versioned.symbol.PITViewDeletionDescriptor;
import zaltevo.versioned.symbol.PITViewParamsUpdateDescriptor;
import zaltevo.versioned.symbol.PITViewRef;
import zaltevo.versioned.symbol.PITViewRepositoryCreationDescriptor;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.ReturnCodeWithRef;
import zaltevo.versioned.symbol.ReturnCodeWithRefList;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SnapshotCreationDescriptor;
import zaltevo.versioned.symbol.SnapshotParamsUpdateDescriptor;
import zaltevo.versioned.symbol.SnapshotRef;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeCandidate;
import zaltevo.versioned.symbol.VolumeCopy;
import zaltevo.versioned.symbol.VolumeCopyCandidate;
import zaltevo.versioned.symbol.VolumeCopyCandidateList;
import zaltevo.versioned.symbol.VolumeCopyCreationDescriptor;
import zaltevo.versioned.symbol.VolumeCopyParamsUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeCopyPriority;
import zaltevo.versioned.symbol.VolumeCopyRef;
import zaltevo.versioned.symbol.VolumeGroup;

/**
 * Part of the stand-in array (stubs/): snapshots, volume copies and point-in-time groups, images
 * and views, with the repository volumes they take from a group or pool's free extent. A started
 * copy is an action of the graph: each progress reading (VolumeHandlers) moves it on until it
 * completes. VolumeHandlers renames snapshots and views and offers the free-extent candidates
 * that repositories take.
 */
class CopyHandlers
{
	private static final int SNAPSHOT_DISABLED = 3;
	private static final int COPY_IN_PROGRESS = 1;
	private static final int COPY_COMPLETE = 2;
	private static final int COPY_HALTED = 3;
	private static final int COPY_PENDING = 5;
	private static final int MAX_COPY_PRIORITY = 4;
	private static final int ACCESS_READ_WRITE = 1;
	private static final int PIT_CLUSTER_SIZE = 4096;

	static void register()
	{
		StandInArray.write(PROC_CREATE_SNAPSHOT, SnapshotCreationDescriptor.class, CopyHandlers::createSnapshot);
		StandInArray.write(PROC_RECREATE_SNAPSHOT, SnapshotParamsUpdateDescriptor.class, (array, d) -> snapshotStatus(array, d.getSnapRef(), ArrayGraph.OPTIMAL));
		StandInArray.write(PROC_DISABLE_SNAPSHOT, SnapshotRef.class, (array, ref) -> snapshotStatus(array, ref, SNAPSHOT_DISABLED));
		StandInArray.write(PROC_DELETE_SNAPSHOT, SnapshotRef.class, CopyHandlers::deleteSnapshot);

		StandInArray.read(PROC_GET_VOLUME_COPY_TARGET_CANDIDATES, AbstractVolRef.class, CopyHandlers::copyTargets);
		StandInArray.write(PROC_ESTABLISH_VOLUME_COPY, VolumeCopyCreationDescriptor.class, CopyHandlers::establishCopy, ArrayGraph::withRef);
		StandInArray.write(PROC_START_VOLUME_COPY, VolumeCopyRef.class, CopyHandlers::startCopy);
		StandInArray.write(PROC_STOP_VOLUME_COPY, VolumeCopyRef.class, CopyHandlers::stopCopy);
		StandInArray.write(PROC_SET_VOLUME_COPY_PARAMS, VolumeCopyParamsUpdateDescriptor.class, CopyHandlers::setCopyParams);
		StandInArray.write(PROC_REMOVE_VOLUME_COPY, VolumeCopyRef.class, CopyHandlers::removeCopy);

		StandInArray.write(PROC_CREATE_PIT_GROUP, PITGroupCreationDescriptor.class, CopyHandlers::createPitGroup, ArrayGraph::withRef);
		StandInArray.write(PROC_SET_PIT_GROUP_PARAMS, PITGroupParamsUpdateDescriptor.class, CopyHandlers::setPitGroupParams);
		StandInArray.write(PROC_DELETE_PIT_GROUP, PITGroupDeletionDescriptor.class, CopyHandlers::deletePitGroup);
		StandInArray.write(PROC_CREATE_PIT, PITGroupRefList.class, CopyHandlers::createPits, CopyHandlers::withRefList);
		StandInArray.write(PROC_DELETE_PIT, PITRefList.class, CopyHandlers::deletePits);
		StandInArray.write(PROC_CREATE_PIT_VIEW, PITViewCreationDescriptor.class, CopyHandlers::createPitView, ArrayGraph::withRef);
		StandInArray.write(PROC_SET_PIT_VIEW_PARAMS, PITViewParamsUpdateDescriptor.class, CopyHandlers::setPitViewParams);
		StandInArray.write(PROC_DELETE_PIT_VIEW, PITViewDeletionDescriptor.class, CopyHandlers::deletePitView);
	}

	private static ReturnCode createSnapshot(ArrayGraph array, SnapshotCreationDescriptor d)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		Volume base = find(array.getGraph().getVolume(), Volume::getVolumeRef, d.getBaseVolume());
		Volume repository = base == null ? null : repository(array, d.getCandidate(), d.getRepositoryCapacity(), d.getRepositoryLabel());
		if (repository == null)
			return new ReturnCode(ArrayGraph.ERROR);
		SnapshotVolume s = ArrayGraph.blank(SnapshotVolume.class);
		s.setSnapshotRef(array.newRef(SnapshotRef.class));
		s.setBaseVolume(base.getVolumeRef());
		s.setRepositoryVolume(repository.getVolumeRef());
		s.setCurrentManager(base.getCurrentManager());
		s.setWorldWideName(array.newWwn());
		s.setLabel(d.getSnapshotLabel());
		s.getStatus().setValue(ArrayGraph.OPTIMAL);
		s.setSnapshotTime(now());
		hl.setSnapshotVol(ArrayGraph.append(hl.getSnapshotVol(), s));
		return array.changed();
	}

	/** Disables a snapshot, or re-creates it (optimal) as of now with an empty repository. */
	private static ReturnCode snapshotStatus(ArrayGraph array, SYMbolRef ref, int status)
	{
		SnapshotVolume s = find(array.getGraph().getHighLevelVolBundle().getSnapshotVol(), SnapshotVolume::getSnapshotRef, ref);
		if (s == null)
			return new ReturnCode(ArrayGraph.ERROR);
		s.getStatus().setValue(status);
		if (status == ArrayGraph.OPTIMAL)
		{
			s.setSnapshotTime(now());
			s.setRepositoryFull(false);
		}
		return array.changed();
	}

	/** Deletes a snapshot with its repository volume. */
	private static ReturnCode deleteSnapshot(ArrayGraph array, SnapshotRef ref)
	{
		ObjectBundle g = array.getGraph();
		HighLevelVolBundle hl = g.getHighLevelVolBundle();
		SnapshotVolume s = find(hl.getSnapshotVol(), SnapshotVolume::getSnapshotRef, ref);
		if (s == null)
			return new ReturnCode(ArrayGraph.ERROR);
		hl.setSnapshotVol(without(hl.getSnapshotVol(), x -> x == s));
		g.setVolume(without(g.getVolume(), v -> ArrayGraph.same(v.getVolumeRef(), s.getRepositoryVolume())));
		return array.changed();
	}

	/** The standard volumes that can take a copy of the source. */
	private static VolumeCopyCandidateList copyTargets(ArrayGraph array, AbstractVolRef source)
	{
		VolumeCopyCandidateList list = ArrayGraph.blank(VolumeCopyCandidateList.class);
		long size = capacity(array.getGraph(), source);
		list.getReturnCode().setValue(size < 0 ? ArrayGraph.ERROR : ArrayGraph.OK);
		for (Volume v : array.getGraph().getVolume())
			if (size >= 0 && isCopyTarget(array.getGraph(), source, v.getVolumeRef(), size))
			{
				VolumeCopyCandidate c = new VolumeCopyCandidate();
				c.setVolumeRef(v.getVolumeRef());
				list.setVolumeCopyCandidate(ArrayGraph.append(list.getVolumeCopyCandidate(), c));
			}
		return list;
	}

	/**
	 * Whether target is a standard volume other than the source, no repository and no other
	 * copy's target, with room for size bytes.
	 */
	private static boolean isCopyTarget(ObjectBundle g, SYMbolRef source, SYMbolRef target, long size)
	{
		HighLevelVolBundle hl = g.getHighLevelVolBundle();
		Volume v = find(g.getVolume(), Volume::getVolumeRef, target);
		return v != null && !ArrayGraph.same(source, target) && v.getCapacity() >= size
				&& find(hl.getSnapshotVol(), SnapshotVolume::getRepositoryVolume, target) == null
				&& find(hl.getConcatVolMember(), ConcatVolumeMember::getStorageVolumeRef, target) == null
				&& find(hl.getVolumeCopy(), VolumeCopy::getTargetVolume, target) == null;
	}

	/** Capacity of the volume, snapshot or PIT view that ref names; -1 for none. */
	private static long capacity(ObjectBundle g, SYMbolRef ref)
	{
		HighLevelVolBundle hl = g.getHighLevelVolBundle();
		Volume v = find(g.getVolume(), Volume::getVolumeRef, ref);
		SnapshotVolume s = find(hl.getSnapshotVol(), SnapshotVolume::getSnapshotRef, ref);
		PITView view = find(hl.getPitView(), PITView::getViewRef, ref);
		if (v != null)
			return v.getCapacity();
		if (s != null)
			return capacity(g, s.getBaseVolume());
		return view == null ? -1 : capacity(g, view.getBaseVol());
	}

	/** A pending copy of the source onto the target; started by PROC_START_VOLUME_COPY. */
	private static ReturnCodeWithRef establishCopy(ArrayGraph array, VolumeCopyCreationDescriptor d)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		long size = capacity(array.getGraph(), d.getSourceVolume());
		if (size < 0 || !isCopyTarget(array.getGraph(), d.getSourceVolume(), d.getTargetVolume(), size) || !isPriority(d.getCopyPriority()))
			return withRef(ArrayGraph.ERROR);
		VolumeCopy c = ArrayGraph.blank(VolumeCopy.class);
		c.setVolcopyRef(array.newRef(VolumeCopyRef.class));
		c.setSourceVolume(d.getSourceVolume());
		c.setTargetVolume(d.getTargetVolume());
		c.setPgRef(d.getPgRef());
		c.getStatus().setValue(COPY_PENDING);
		c.setCopyPriority(d.getCopyPriority());
		c.setIdleTargetWriteProt(d.getIdleTargetWriteProt());
		hl.setVolumeCopy(ArrayGraph.append(hl.getVolumeCopy(), c));
		return withRef(array.changed().getValue(), c.getVolcopyRef());
	}

	private static boolean isPriority(VolumeCopyPriority p)
	{
		return p.getValue() >= 0 && p.getValue() <= MAX_COPY_PRIORITY;
	}

	private static VolumeCopy copy(ArrayGraph array, SYMbolRef ref)
	{
		return find(array.getGraph().getHighLevelVolBundle().getVolumeCopy(), VolumeCopy::getVolcopyRef, ref);
	}

	/** (Re)starts a copy that is not running, from 0 percent; it completes when its progress reaches 100. */
	private static ReturnCode startCopy(ArrayGraph array, VolumeCopyRef ref)
	{
		VolumeCopy c = copy(array, ref);
		if (c == null || c.getStatus().getValue() == COPY_IN_PROGRESS)
			return new ReturnCode(ArrayGraph.ERROR);
		c.getStatus().setValue(COPY_IN_PROGRESS);
		c.setCopyStartTime(now());
		// Progress here moves only when something reads it, by 25 percent per reading, so a copy
		// that nobody polls stays in progress. A real array copies in the background whether or
		// not it is polled.
		array.startAction(ref, () -> {
			c.getStatus().setValue(COPY_COMPLETE);
			c.setCopyCompleteTime(now());
			array.changed();
		});
		return array.changed();
	}

	/** Halts a running or pending copy. */
	private static ReturnCode stopCopy(ArrayGraph array, VolumeCopyRef ref)
	{
		VolumeCopy c = copy(array, ref);
		if (c == null || (c.getStatus().getValue() != COPY_IN_PROGRESS && c.getStatus().getValue() != COPY_PENDING))
			return new ReturnCode(ArrayGraph.ERROR);
		c.getStatus().setValue(COPY_HALTED);
		array.stopAction(ref);
		return array.changed();
	}

	private static ReturnCode setCopyParams(ArrayGraph array, VolumeCopyParamsUpdateDescriptor d)
	{
		VolumeCopy c = copy(array, d.getVolCopyRef());
		if (c == null || !isPriority(d.getCopyPriority()))
			return new ReturnCode(ArrayGraph.ERROR);
		c.setCopyPriority(d.getCopyPriority());
		c.setIdleTargetWriteProt(d.getIdleTargetWriteProt());
		return array.changed();
	}

	private static ReturnCode removeCopy(ArrayGraph array, VolumeCopyRef ref)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		VolumeCopy c = copy(array, ref);
		if (c == null)
			return new ReturnCode(ArrayGraph.ERROR);
		hl.setVolumeCopy(without(hl.getVolumeCopy(), x -> x == c));
		array.stopAction(ref);
		return array.changed();
	}

	/** A PIT group on a volume, with a new repository of the asked size from the asked group or pool. */
	private static ReturnCodeWithRef createPitGroup(ArrayGraph array, PITGroupCreationDescriptor d)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		Volume base = find(array.getGraph().getVolume(), Volume::getVolumeRef, d.getBaseVolume());
		ConcatVolume repository = base == null ? null : concatRepository(array, d.getRepositoryCandidate());
		if (repository == null)
			return withRef(ArrayGraph.ERROR);
		PITGroup p = ArrayGraph.blank(PITGroup.class);
		p.setPitGroupRef(array.newRef(PITGroupRef.class));
		p.setBaseVolume(base.getVolumeRef());
		p.setRepositoryVolume(repository.getConcatVolRef());
		p.setLabel(d.getPitGroupLabel());
		p.getStatus().setValue(ArrayGraph.OPTIMAL);
		p.setRepFullPolicy(d.getRepFullPolicy());
		p.setFullWarnThreshold(d.getFullWarnThreshold());
		p.setAutoDeleteLimit(d.getAutoDeleteLimit());
		p.setClusterSize(PIT_CLUSTER_SIZE);
		p.setMaxBaseCapacity(base.getCapacity());
		p.setMaxRepositoryCapacity(repository.getAggregateCapacity());
		hl.setPitGroup(ArrayGraph.append(hl.getPitGroup(), p));
		return withRef(array.changed().getValue(), p.getPitGroupRef());
	}

	private static PITGroup pitGroup(ArrayGraph array, SYMbolRef ref)
	{
		return find(array.getGraph().getHighLevelVolBundle().getPitGroup(), PITGroup::getPitGroupRef, ref);
	}

	private static ReturnCode setPitGroupParams(ArrayGraph array, PITGroupParamsUpdateDescriptor d)
	{
		PITGroup p = pitGroup(array, d.getPitGroupRef());
		if (p == null)
			return new ReturnCode(ArrayGraph.ERROR);
		p.setLabel(d.getPitGroupLabel());
		p.setRepFullPolicy(d.getRepFullPolicy());
		p.setFullWarnThreshold(d.getFullWarnThreshold());
		p.setAutoDeleteLimit(d.getAutoDeleteLimit());
		return array.changed();
	}

	/** Deletes a group with its images, their views and its repository. */
	private static ReturnCode deletePitGroup(ArrayGraph array, PITGroupDeletionDescriptor d)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		PITGroup p = pitGroup(array, d.getPitGroupRef());
		if (p == null)
			return new ReturnCode(ArrayGraph.ERROR);
		for (PIT pit : hl.getPit())
			if (ArrayGraph.same(pit.getPitGroupRef(), p.getPitGroupRef()))
				removePit(array, pit);
		removeRepository(array, p.getRepositoryVolume(), d.getRetainRepositoryMembers());
		hl.setPitGroup(without(hl.getPitGroup(), x -> x == p));
		return array.changed();
	}

	/** One new image in each group, numbered on from the group's last; all groups must exist. */
	private static ReturnCodeWithRefList createPits(ArrayGraph array, PITGroupRefList groups)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		ReturnCodeWithRefList ret = withRefList(ArrayGraph.ERROR);
		for (PITGroupRef ref : groups.getPitGroupRef())
			if (pitGroup(array, ref) == null)
				return ret;
		for (PITGroupRef ref : groups.getPitGroupRef())
		{
			PITGroup group = pitGroup(array, ref);
			PIT pit = ArrayGraph.blank(PIT.class);
			pit.setPitRef(array.newRef(PITRef.class));
			pit.setPitGroupRef(group.getPitGroupRef());
			pit.getStatus().setValue(ArrayGraph.OPTIMAL);
			pit.setPitTimestamp(now());
			for (PIT other : hl.getPit())
				if (ArrayGraph.same(other.getPitGroupRef(), ref))
					pit.setPitSequenceNumber(Math.max(pit.getPitSequenceNumber(), other.getPitSequenceNumber()));
			pit.setPitSequenceNumber(pit.getPitSequenceNumber() + 1);
			pit.setPitCapacity(group.getMaxBaseCapacity());
			pit.setActiveCOW(true);
			hl.setPit(ArrayGraph.append(hl.getPit(), pit));
			ret.setRefList(ArrayGraph.append(ret.getRefList(), pit.getPitRef()));
		}
		ret.setReturnCode(array.changed());
		return ret;
	}

	/** Deletes the images, with their views; all must exist. */
	private static ReturnCode deletePits(ArrayGraph array, PITRefList refs)
	{
		PIT[] pits = array.getGraph().getHighLevelVolBundle().getPit();
		for (PITRef ref : refs.getPitRef())
			if (find(pits, PIT::getPitRef, ref) == null)
				return new ReturnCode(ArrayGraph.ERROR);
		for (PITRef ref : refs.getPitRef())
			removePit(array, find(pits, PIT::getPitRef, ref));
		return array.changed();
	}

	private static void removePit(ArrayGraph array, PIT pit)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		for (PITView view : hl.getPitView())
			if (ArrayGraph.same(view.getBasePIT(), pit.getPitRef()))
				removeView(array, view, false);
		hl.setPit(without(hl.getPit(), x -> x == pit));
	}

	/** A view of an image; a read-write view gets a new repository. */
	private static ReturnCodeWithRef createPitView(ArrayGraph array, PITViewCreationDescriptor d)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		PIT pit = find(hl.getPit(), PIT::getPitRef, d.getBasePIT());
		PITGroup group = pit == null ? null : pitGroup(array, pit.getPitGroupRef());
		Volume base = group == null ? null : find(array.getGraph().getVolume(), Volume::getVolumeRef, group.getBaseVolume());
		PITViewRepositoryCreationDescriptor rd = d.getRepositoryDescriptor();
		if (base == null || rd == null)
			return withRef(ArrayGraph.ERROR);
		ConcatVolume repository = ArrayGraph.blank(ConcatVolume.class);
		if (rd.getAccessMode().getValue() == ACCESS_READ_WRITE)
			repository = concatRepository(array, rd.getRepositoryCandidate());
		if (repository == null)
			return withRef(ArrayGraph.ERROR);
		PITView view = ArrayGraph.blank(PITView.class);
		view.setViewRef(array.newRef(PITViewRef.class));
		view.setBaseVol(base.getVolumeRef());
		view.setBasePIT(pit.getPitRef());
		view.setRepositoryVolume(repository.getConcatVolRef());
		view.setCurrentManager(base.getCurrentManager());
		view.setWorldWideName(array.newWwn());
		view.setLabel(d.getViewLabel());
		view.getStatus().setValue(ArrayGraph.OPTIMAL);
		view.setAccessMode(rd.getAccessMode());
		view.setBoundToPIT(true);
		view.setViewTime(now());
		view.setClusterSize(group.getClusterSize());
		view.setFullWarnThreshold(d.getFullWarnThreshold());
		view.setMaxRepositoryCapacity(repository.getAggregateCapacity());
		hl.setPitView(ArrayGraph.append(hl.getPitView(), view));
		return withRef(array.changed().getValue(), view.getViewRef());
	}

	private static PITView pitView(ArrayGraph array, SYMbolRef ref)
	{
		return find(array.getGraph().getHighLevelVolBundle().getPitView(), PITView::getViewRef, ref);
	}

	private static ReturnCode setPitViewParams(ArrayGraph array, PITViewParamsUpdateDescriptor d)
	{
		PITView view = pitView(array, d.getViewRef());
		if (view == null)
			return new ReturnCode(ArrayGraph.ERROR);
		view.setLabel(d.getViewLabel());
		view.setFullWarnThreshold(d.getFullWarnThreshold());
		return array.changed();
	}

	private static ReturnCode deletePitView(ArrayGraph array, PITViewDeletionDescriptor d)
	{
		PITView view = pitView(array, d.getViewRef());
		if (view == null)
			return new ReturnCode(ArrayGraph.ERROR);
		removeView(array, view, d.getRetainRepositoryMembers());
		return array.changed();
	}

	private static void removeView(ArrayGraph array, PITView view, boolean retainRepository)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		removeRepository(array, view.getRepositoryVolume(), retainRepository);
		hl.setPitView(without(hl.getPitView(), x -> x == view));
	}

	/**
	 * A new volume of capacity bytes, labelled label, on the free extent that the candidate names;
	 * null when there is no such extent or it has no room.
	 */
	private static Volume repository(ArrayGraph array, VolumeCandidate cand, long capacity, UserAssignedLabel label)
	{
		ObjectBundle g = array.getGraph();
		FreeExtent e = cand == null ? null : find(g.getFreeExtent(), FreeExtent::getFreeExtentRef, cand.getFreeExtentRef());
		if (e == null || capacity <= 0 || capacity > e.getRawCapacity())
			return null;
		VolumeGroup vg = find(g.getVolumeGroup(), VolumeGroup::getVolumeGroupRef, e.getVolumeGroupRef());
		return array.addVolume(text(label), vg, capacity);
	}

	/** A concatenated repository of one new member volume, as the descriptor asks; null when there is no room. */
	static ConcatVolume concatRepository(ArrayGraph array, ConcatVolumeCreationDescriptor desc)
	{
		ConcatVolumeNewVolumeCandidate c = desc == null || desc.getCandidate() == null ? null : desc.getCandidate().getNewVolCandidate();
		Volume member = c == null ? null : repository(array, c.getMemberCandidate(), c.getMemberCapacity(), c.getMemberVolumeLabel());
		if (member == null)
			return null;
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		ConcatVolume cv = ArrayGraph.blank(ConcatVolume.class);
		cv.setConcatVolRef(array.newRef(AbstractVolRef.class));
		cv.setAggregateCapacity(member.getCapacity());
		hl.setConcatVolume(ArrayGraph.append(hl.getConcatVolume(), cv));
		ConcatVolumeMember m = ArrayGraph.blank(ConcatVolumeMember.class);
		m.setConcatVolRef(cv.getConcatVolRef());
		m.setStorageVolumeRef(member.getVolumeRef());
		hl.setConcatVolMember(ArrayGraph.append(hl.getConcatVolMember(), m));
		return cv;
	}

	/** Removes a concatenated repository; its member volumes go too unless retained. */
	static void removeRepository(ArrayGraph array, SYMbolRef concat, boolean retainMembers)
	{
		ObjectBundle g = array.getGraph();
		HighLevelVolBundle hl = g.getHighLevelVolBundle();
		for (ConcatVolumeMember m : hl.getConcatVolMember())
			if (ArrayGraph.same(m.getConcatVolRef(), concat) && !retainMembers)
				g.setVolume(without(g.getVolume(), v -> ArrayGraph.same(v.getVolumeRef(), m.getStorageVolumeRef())));
		hl.setConcatVolMember(without(hl.getConcatVolMember(), m -> ArrayGraph.same(m.getConcatVolRef(), concat)));
		hl.setConcatVolume(without(hl.getConcatVolume(), cv -> ArrayGraph.same(cv.getConcatVolRef(), concat)));
	}

	private static ReturnCodeWithRefList withRefList(int code)
	{
		ReturnCodeWithRefList ret = ArrayGraph.blank(ReturnCodeWithRefList.class);
		ret.getReturnCode().setValue(code);
		return ret;
	}
}
