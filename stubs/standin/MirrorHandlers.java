// Stand-in storage array (stubs/): a plain stand-in for the array controller the code manages, not its firmware.
package standin;

import static standin.ArrayGraph.FIBRE;
import static standin.ArrayGraph.ISCSI;
import static standin.ArrayGraph.find;
import static standin.ArrayGraph.without;
import static standin.StandInArray.WRONG_PASSWORD;

import static zaltevo.versioned.symbol.SYMbolAPIClientV1.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Stream;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.AsyncMirrorGroupActionResult;
import zaltevo.versioned.symbol.AsyncMirrorGroupAddPrimaryMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupAddSecondaryMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupConnectivityTestDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupConnectivityTestResultsReturned;
import zaltevo.versioned.symbol.AsyncMirrorGroupCreationDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupDeletionDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMemberRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberRefList;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberSyncProgress;
import zaltevo.versioned.symbol.AsyncMirrorGroupRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupRefList;
import zaltevo.versioned.symbol.AsyncMirrorGroupRemoveMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupResumeDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupRoleChangeDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupSuspendDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupSyncProgress;
import zaltevo.versioned.symbol.AsyncMirrorGroupSyncProgressListReturned;
import zaltevo.versioned.symbol.AsyncMirrorGroupSynchronizeDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorRepositoryUtilization;
import zaltevo.versioned.symbol.AsyncMirrorRepositoryUtilizationListReturned;
import zaltevo.versioned.symbol.ConcatVolume;
import zaltevo.versioned.symbol.ConcatVolumeMember;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.HighLevelVolBundle;
import zaltevo.versioned.symbol.IOInterfaceTypeData;
import zaltevo.versioned.symbol.InitiatorTargetInitialProperties;
import zaltevo.versioned.symbol.IscsiInterface;
import zaltevo.versioned.symbol.MirrorAutoResyncDescriptor;
import zaltevo.versioned.symbol.MirrorCandidateDescriptor;
import zaltevo.versioned.symbol.MirrorCreationDescriptor;
import zaltevo.versioned.symbol.MirrorProxyRef;
import zaltevo.versioned.symbol.MirrorProxyVolume;
import zaltevo.versioned.symbol.MirrorRoleChangeDescriptor;
import zaltevo.versioned.symbol.MirrorSyncPriorityDescriptor;
import zaltevo.versioned.symbol.MirrorVolumeCandidate;
import zaltevo.versioned.symbol.MirrorVolumeCandidateList;
import zaltevo.versioned.symbol.MirrorWriteModeDescriptor;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.RemoteCommunicationCheckDescriptor;
import zaltevo.versioned.symbol.RemoteCommunicationCheckSampleList;
import zaltevo.versioned.symbol.RemoteTarget;
import zaltevo.versioned.symbol.RemoteVolRef;
import zaltevo.versioned.symbol.RemoteVolume;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.SYMbolRVMAuthGen;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.ScsiNodeName;
import zaltevo.versioned.symbol.ScsiNodeRef;
import zaltevo.versioned.symbol.TargetPortal;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.Volume;

/**
 * Part of the stand-in array (stubs/): remote volume mirrors and async mirror groups between
 * arrays running in this process. Where a real array tells its peer (the secondary of a mirror,
 * the other side of a group, its incomplete members), the handler changes the peer's graph too:
 * handlers run with every array of the process locked (StandInArray), so two arrays that change
 * each other cannot deadlock. A peer is found by the node name (remote access ID) the array sees
 * or, over iSCSI, by its iSCSI name.
 * Synchronizations are actions of the array (ArrayGraph.startAction) that progress readings
 * (PROC_GET_VOLUME_ACTION_PROGRESS, PROC_GET_ASYNC_MIRROR_GROUP_SYNC_PROGRESS) move on.
 */
class MirrorHandlers
{
	private static final int RVM_FEATURE = 4;
	private static final int ARVM_FEATURE = 5;
	/** Mirror roles and statuses. */
	private static final int PRIMARY = 0;
	private static final int SECONDARY = 1;
	private static final int SYNCHRONIZED = 0;
	private static final int SYNCHRONIZING = 2;
	private static final int SUSPENDED = 4;
	private static final int COMMUNICATION_PASSED = 1;
	private static final int COMMUNICATION_TIMEOUT_SECONDS = 30;
	/** Async mirroring states, group roles, states and sync activities, member states. */
	private static final int ARVM_INACTIVE = 0;
	private static final int ARVM_ACTIVE = 3;
	private static final int GROUP_PRIMARY = 1;
	private static final int GROUP_SECONDARY = 2;
	private static final int GROUP_OPTIMAL = 2;
	private static final int SYNC_IDLE = 1;
	private static final int SYNC_ACTIVE = 2;
	private static final int SYNC_SUSPENDED = 3;
	private static final int MEMBER_OPTIMAL = 2;
	private static final int MEMBER_INCOMPLETE = 4;
	private static final int MEMBER_STOPPED = 6;

	static void register()
	{
		StandInArray.write(PROC_ACTIVATE_MIRRORING, XDRvoid.class, (array, arg) -> activateMirroring(array));
		StandInArray.read(PROC_GET_VOLUME_LIST_FOR_MIRRORING, MirrorCandidateDescriptor.class, MirrorHandlers::mirrorCandidates);
		StandInArray.write(PROC_CREATE_MIRROR, MirrorCreationDescriptor.class, MirrorHandlers::createMirror);
		StandInArray.write(PROC_SUSPEND_MIRROR, MirrorProxyRef.class, (array, ref) -> mirrorStatus(array, ref, SUSPENDED));
		StandInArray.write(PROC_RESUME_MIRROR, MirrorProxyRef.class, (array, ref) -> mirrorStatus(array, ref, SYNCHRONIZING));
		StandInArray.write(PROC_ROLE_CHANGE, MirrorRoleChangeDescriptor.class, MirrorHandlers::mirrorRole);
		StandInArray.write(PROC_CHANGE_MIRROR_WRITE_MODE, MirrorWriteModeDescriptor.class,
				(array, d) -> mirrorParam(array, d.getMirrorProxy(), m -> m.setLocalWriteMode(d.getWriteMode())));
		StandInArray.write(PROC_SET_AUTO_RESYNC, MirrorAutoResyncDescriptor.class,
				(array, d) -> mirrorParam(array, d.getMirrorProxy(), m -> m.setAutoResync(d.getAllowFlag())));
		StandInArray.write(PROC_CHANGE_SYNCHRONIZATION_PRIORITY, MirrorSyncPriorityDescriptor.class,
				(array, d) -> mirrorParam(array, d.getMirrorProxy(), m -> m.setLocalPriority(d.getSyncPriority())));
		StandInArray.write(PROC_COMMUNICATION_CHECK, RemoteCommunicationCheckDescriptor.class, MirrorHandlers::communicationCheck,
				MirrorHandlers::checkResult);
		StandInArray.write(PROC_REMOVE_MIRROR, MirrorProxyRef.class, MirrorHandlers::removeMirror);

		StandInArray.write(PROC_ACTIVATE_FIBRE_CHANNEL_CHECK_POINT_BASED_ASYNC_MIRRORING, XDRvoid.class, (array, arg) -> activateArvm(array));
		StandInArray.write(PROC_DEACTIVATE_FIBRE_CHANNEL_CHECK_POINT_BASED_ASYNC_MIRRORING, XDRvoid.class, (array, arg) -> deactivateArvm(array));
		StandInArray.write(PROC_CREATE_ASYNC_MIRROR_GROUP, AsyncMirrorGroupCreationDescriptor.class, MirrorHandlers::createGroup);
		StandInArray.write(PROC_DELETE_ASYNC_MIRROR_GROUP, AsyncMirrorGroupDeletionDescriptor.class, MirrorHandlers::deleteGroup);
		StandInArray.write(PROC_TEST_ASYNC_MIRROR_GROUP_CONNECTIVITY, AsyncMirrorGroupConnectivityTestDescriptor.class,
				MirrorHandlers::connectivity, MirrorHandlers::connectivityResult);
		StandInArray.write(PROC_ADD_ASYNC_MIRROR_GROUP_PRIMARY_MEMBER, AsyncMirrorGroupAddPrimaryMemberDescriptor.class, MirrorHandlers::addPrimaryMember);
		StandInArray.write(PROC_ADD_ASYNC_MIRROR_GROUP_SECONDARY_MEMBER, AsyncMirrorGroupAddSecondaryMemberDescriptor.class, MirrorHandlers::addSecondaryMember);
		StandInArray.write(PROC_CHANGE_ASYNC_MIRROR_GROUP_ROLE, AsyncMirrorGroupRoleChangeDescriptor.class, MirrorHandlers::groupRole);
		StandInArray.write(PROC_REMOVE_ASYNC_MIRROR_GROUP_MEMBER, AsyncMirrorGroupRemoveMemberDescriptor.class, MirrorHandlers::removeMember);
		StandInArray.write(PROC_DELETE_ASYNC_MIRROR_GROUP_INCOMPLETE_MEMBER, AsyncMirrorGroupIncompleteMemberRef.class, MirrorHandlers::removeIncompleteMember);
		StandInArray.write(PROC_SUSPEND_ASYNC_MIRROR_GROUP, AsyncMirrorGroupSuspendDescriptor.class,
				(array, d) -> groupAction(array, d.getGroupRef(), SYNC_SUSPENDED), MirrorHandlers::actionResult);
		StandInArray.write(PROC_RESUME_ASYNC_MIRROR_GROUP, AsyncMirrorGroupResumeDescriptor.class,
				(array, d) -> groupAction(array, d.getGroupRef(), SYNC_IDLE), MirrorHandlers::actionResult);
		StandInArray.write(PROC_SYNCHRONIZE_ASYNC_MIRROR_GROUP, AsyncMirrorGroupSynchronizeDescriptor.class,
				(array, d) -> groupAction(array, d.getGroupRef(), SYNC_ACTIVE), MirrorHandlers::actionResult);
		StandInArray.read(PROC_GET_ASYNC_MIRROR_GROUP_SYNC_PROGRESS, AsyncMirrorGroupRefList.class, MirrorHandlers::groupProgress);
		StandInArray.read(PROC_GET_ASYNC_MIRROR_REPOSITORY_UTILIZATION, AsyncMirrorGroupMemberRefList.class, MirrorHandlers::utilization);
	}

	// ---- remote volume mirrors

	private static ReturnCode activateMirroring(ArrayGraph array)
	{
		if (!feature(array, RVM_FEATURE) || array.getGraph().getSa().getRemoteMirroringActive())
			return new ReturnCode(ArrayGraph.ERROR);
		array.getGraph().getSa().setRemoteMirroringActive(true);
		return array.changed();
	}

	/** The peer's volumes that can be the secondary of the base volume: free and no smaller. */
	private static MirrorVolumeCandidateList mirrorCandidates(ArrayGraph array, MirrorCandidateDescriptor d)
	{
		MirrorVolumeCandidateList list = ArrayGraph.blank(MirrorVolumeCandidateList.class);
		Volume base = find(array.getGraph().getVolume(), Volume::getVolumeRef, d.getBaseVolume());
		ArrayGraph peer = peer(d.getRemoteNodeWWN());
		if (!canMirror(array, base, peer))
		{
			list.getReturnCode().setValue(ArrayGraph.ERROR);
			return list;
		}
		list.getReturnCode().setValue(ArrayGraph.OK);
		for (Volume v : peer.getGraph().getVolume())
			if (isFree(peer, v) && v.getCapacity() >= base.getCapacity())
			{
				MirrorVolumeCandidate c = new MirrorVolumeCandidate();
				c.setRemoteVolWWN(v.getWorldWideName());
				list.setMirrorVolumeCandidate(ArrayGraph.append(list.getMirrorVolumeCandidate(), c));
			}
		return list;
	}

	private static boolean canMirror(ArrayGraph array, Volume base, ArrayGraph peer)
	{
		return base != null && isFree(array, base) && peer != null && peer != array
				&& array.getGraph().getSa().getRemoteMirroringActive() && peer.getGraph().getSa().getRemoteMirroringActive();
	}

	/**
	 * A mirror of the base volume onto the peer's volume: a mirror proxy and a remote volume on
	 * each side; the initial synchronization starts. The peer checks the authenticator against its
	 * own WWN and password (over the target volume's WWN) and refuses with 30 when it differs.
	 */
	private static ReturnCode createMirror(ArrayGraph array, MirrorCreationDescriptor d) throws RPCError
	{
		Volume base = find(array.getGraph().getVolume(), Volume::getVolumeRef, d.getBaseVolume());
		ArrayGraph peer = peer(d.getRemoteNodeWWN());
		if (!canMirror(array, base, peer))
			return new ReturnCode(ArrayGraph.ERROR);
		Volume target = volume(peer, d.getRemoteVolWWN());
		if (target == null || !isFree(peer, target) || target.getCapacity() < base.getCapacity())
			return new ReturnCode(ArrayGraph.ERROR);
		UserAssignedLabel label = new UserAssignedLabel();
		label.setValue(target.getWorldWideName());
		if (d.getRemotePassword() == null || !authentic(peer, d.getRemotePassword().getCfgGen(), label, d.getRemotePassword().getDigest()))
			return new ReturnCode(WRONG_PASSWORD);
		addMirror(peer, target, array, base, SECONDARY, d);
		peer.changed();
		MirrorProxyVolume m = addMirror(array, base, peer, target, PRIMARY, d);
		return mirrorStatus(array, m.getMirrorProxyRef(), SYNCHRONIZING);
	}

	/** One side of a mirror: the proxy of the local volume and the remote volume it mirrors with. */
	private static MirrorProxyVolume addMirror(ArrayGraph array, Volume local, ArrayGraph peer, Volume remote, int role, MirrorCreationDescriptor d)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		RemoteVolume rv = remoteVolume(array, peer, remote);
		MirrorProxyVolume m = ArrayGraph.blank(MirrorProxyVolume.class);
		m.setMirrorProxyRef(array.newRef(MirrorProxyRef.class));
		m.setBaseVolume(local.getVolumeRef());
		m.setRemoteVolRef(rv.getRemoteVolRef());
		m.getLocalRole().setValue(role);
		m.setLocalWriteMode(d.getWriteMode());
		m.setLocalPriority(d.getSyncPriority());
		m.setAutoResync(d.getAutoResyncFlag());
		hl.setMirrorVol(ArrayGraph.append(hl.getMirrorVol(), m));
		return m;
	}

	/** The local entry for the peer's volume remote; its ref holds the entry's own WWN. */
	private static RemoteVolume remoteVolume(ArrayGraph array, ArrayGraph peer, Volume remote)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		RemoteVolume rv = ArrayGraph.blank(RemoteVolume.class);
		rv.setWorldWideName(array.newWwn());
		rv.setRemoteVolRef(array.newRef(RemoteVolRef.class, rv.getWorldWideName()));
		rv.setManager(remote.getCurrentManager());
		rv.getRemoteArrayId().setWorldWideName(peer.getWwn());
		rv.setRemoteVolWWN(remote.getWorldWideName());
		rv.setRemoteVolUserLabel(remote.getLabel());
		rv.setRemoteVolCapacity(remote.getCapacity());
		rv.getRemoteVolState().setValue(ArrayGraph.OPTIMAL);
		hl.setRemoteVol(ArrayGraph.append(hl.getRemoteVol(), rv));
		return rv;
	}

	/**
	 * Suspends a mirror, or (re)starts its synchronization, on both sides; the synchronization
	 * completes when progress readings on this array reach 100 percent.
	 */
	private static ReturnCode mirrorStatus(ArrayGraph array, MirrorProxyRef ref, int status)
	{
		MirrorProxyVolume m = mirror(array, ref);
		if (m == null)
			return new ReturnCode(ArrayGraph.ERROR);
		setMirrorStatus(array, m, status);
		if (status == SYNCHRONIZING)
			array.startAction(m.getMirrorProxyRef(), () -> {
				setMirrorStatus(array, m, SYNCHRONIZED);
				array.changed();
			});
		else
			array.stopAction(m.getMirrorProxyRef());
		return array.changed();
	}

	private static void setMirrorStatus(ArrayGraph array, MirrorProxyVolume m, int status)
	{
		m.getLocalMirrorStatus().setValue(status);
		m.getRemoteMirrorStatus().setValue(status);
		withPeerMirror(array, m, p -> {
			p.getLocalMirrorStatus().setValue(status);
			p.getRemoteMirrorStatus().setValue(status);
		});
	}

	/** Swaps the roles of the two sides; the mirror must not already have the role asked for. */
	private static ReturnCode mirrorRole(ArrayGraph array, MirrorRoleChangeDescriptor d)
	{
		MirrorProxyVolume m = mirror(array, d.getMirrorProxy());
		int role = d.getToRole().getValue();
		if (m == null || m.getLocalRole().getValue() == role || (role != PRIMARY && role != SECONDARY))
			return new ReturnCode(ArrayGraph.ERROR);
		m.getLocalRole().setValue(role);
		withPeerMirror(array, m, p -> p.getLocalRole().setValue(role == PRIMARY ? SECONDARY : PRIMARY));
		return array.changed();
	}

	/** Sets a parameter of the mirror on both sides. */
	private static ReturnCode mirrorParam(ArrayGraph array, MirrorProxyRef ref, Consumer<MirrorProxyVolume> set)
	{
		MirrorProxyVolume m = mirror(array, ref);
		if (m == null)
			return new ReturnCode(ArrayGraph.ERROR);
		set.accept(m);
		withPeerMirror(array, m, set);
		return array.changed();
	}

	/** Round trips to the peer that holds the remote volume, in microseconds. */
	private static RemoteCommunicationCheckSampleList communicationCheck(ArrayGraph array, RemoteCommunicationCheckDescriptor d)
	{
		RemoteVolume rv = find(array.getGraph().getHighLevelVolBundle().getRemoteVol(), RemoteVolume::getRemoteVolRef, d.getRemoteVolume());
		ArrayGraph peer = rv == null ? null : StandInArray.find(rv.getRemoteArrayId().getWorldWideName());
		if (peer == null || d.getNumSamples() <= 0)
			return checkResult(ArrayGraph.ERROR);
		RemoteCommunicationCheckSampleList ret = checkResult(ArrayGraph.OK);
		int[] samples = new int[d.getNumSamples()];
		for (int i = 0; i < samples.length; i++)
		{
			long start = System.nanoTime();
			volume(peer, rv.getRemoteVolWWN());
			samples[i] = (int) Math.max(1, (System.nanoTime() - start) / 1000);
		}
		ret.getTestStatus().setValue(COMMUNICATION_PASSED);
		ret.setTimeout(COMMUNICATION_TIMEOUT_SECONDS);
		ret.setRemoteCommunicationCheckSamples(samples);
		return ret;
	}

	private static RemoteCommunicationCheckSampleList checkResult(int code)
	{
		RemoteCommunicationCheckSampleList ret = ArrayGraph.blank(RemoteCommunicationCheckSampleList.class);
		ret.getReturnCode().setValue(code);
		return ret;
	}

	/** Removes the mirror on both sides; the volumes stay. */
	private static ReturnCode removeMirror(ArrayGraph array, MirrorProxyRef ref)
	{
		MirrorProxyVolume m = mirror(array, ref);
		if (m == null)
			return new ReturnCode(ArrayGraph.ERROR);
		withPeerMirror(array, m, p -> dropMirror(peerOf(array, m), p));
		dropMirror(array, m);
		return array.changed();
	}

	private static void dropMirror(ArrayGraph array, MirrorProxyVolume m)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		array.stopAction(m.getMirrorProxyRef());
		hl.setMirrorVol(without(hl.getMirrorVol(), x -> x == m));
		hl.setRemoteVol(without(hl.getRemoteVol(), rv -> ArrayGraph.same(rv.getRemoteVolRef(), m.getRemoteVolRef())));
	}

	private static MirrorProxyVolume mirror(ArrayGraph array, SYMbolRef ref)
	{
		return find(array.getGraph().getHighLevelVolBundle().getMirrorVol(), MirrorProxyVolume::getMirrorProxyRef, ref);
	}

	/** The peer array of a mirror, by its remote volume's array id. */
	private static ArrayGraph peerOf(ArrayGraph array, MirrorProxyVolume m)
	{
		RemoteVolume rv = find(array.getGraph().getHighLevelVolBundle().getRemoteVol(), RemoteVolume::getRemoteVolRef, m.getRemoteVolRef());
		return rv == null ? null : StandInArray.find(rv.getRemoteArrayId().getWorldWideName());
	}

	/** Applies change to the peer's side of the mirror and records it there. */
	private static void withPeerMirror(ArrayGraph array, MirrorProxyVolume m, Consumer<MirrorProxyVolume> change)
	{
		ArrayGraph peer = peerOf(array, m);
		Volume local = find(array.getGraph().getVolume(), Volume::getVolumeRef, m.getBaseVolume());
		if (peer == null || local == null)
			return;
		HighLevelVolBundle hl = peer.getGraph().getHighLevelVolBundle();
		for (RemoteVolume rv : hl.getRemoteVol())
			if (Arrays.equals(rv.getRemoteVolWWN(), local.getWorldWideName()) && Arrays.equals(rv.getRemoteArrayId().getWorldWideName(), array.getWwn()))
			{
				MirrorProxyVolume p = find(hl.getMirrorVol(), MirrorProxyVolume::getRemoteVolRef, rv.getRemoteVolRef());
				if (p != null)
				{
					change.accept(p);
					peer.changed();
				}
			}
	}

	// ---- async mirror groups

	/** Activates async mirroring; the arrays with it active see each other's fibre ports as remote targets. */
	private static ReturnCode activateArvm(ArrayGraph array)
	{
		if (!feature(array, ARVM_FEATURE) || arvmActive(array))
			return new ReturnCode(ArrayGraph.ERROR);
		array.getGraph().getSa().getFcRVMState().setValue(ARVM_ACTIVE);
		StandInArray.arrays().filter(p -> p != array && arvmActive(p) && has(p, FIBRE) && has(array, FIBRE)).forEach(peer -> {
			remoteTarget(array, peer, FIBRE);
			remoteTarget(peer, array, FIBRE);
			peer.changed();
		});
		return array.changed();
	}

	private static ReturnCode deactivateArvm(ArrayGraph array)
	{
		if (!arvmActive(array) || array.getGraph().getHighLevelVolBundle().getAsyncMirrorGroup().length > 0)
			return new ReturnCode(ArrayGraph.ERROR);
		array.getGraph().getSa().getFcRVMState().setValue(ARVM_INACTIVE);
		return array.changed();
	}

	private static boolean arvmActive(ArrayGraph array)
	{
		return array.getGraph().getSa().getFcRVMState().getValue() == ARVM_ACTIVE;
	}

	private static boolean has(ArrayGraph array, int type)
	{
		for (Controller c : array.getGraph().getController())
			for (IOInterfaceTypeData port : c.getHostInterfaces())
				if (port.getInterfaceType().getValue() == type)
					return true;
		return false;
	}

	/** The array's iSCSI interfaces. */
	private static Stream<IscsiInterface> iscsi(ArrayGraph array)
	{
		return Arrays.stream(array.getGraph().getController()).flatMap(c -> Arrays.stream(c.getHostInterfaces()))
				.filter(port -> port.getInterfaceType().getValue() == ISCSI).map(IOInterfaceTypeData::getIscsi);
	}

	/**
	 * The array's remote target for the peer over the interface type, added when it has none: it
	 * holds the peer's node name, and an iSCSI target also the peer's iSCSI name.
	 */
	private static RemoteTarget remoteTarget(ArrayGraph array, ArrayGraph peer, int type)
	{
		ObjectBundle g = array.getGraph();
		for (RemoteTarget t : g.getStoragePoolBundle().getRemoteTarget())
			if (t.getNodeName().getIoInterfaceType().getValue() == type && peer(array, t.getNodeName()) == peer)
				return t;
		RemoteTarget t = ArrayGraph.blank(RemoteTarget.class);
		t.setRemoteRef(array.newRef(ScsiNodeRef.class));
		t.getNodeName().getIoInterfaceType().setValue(type);
		t.getSCSIInitiatorTargetBaseProperties().getIoInterfaceType().setValue(type);
		t.getNodeName().setRemoteNodeWWN(peer.getGraph().getSa().getRemoteAccessID());
		if (type != FIBRE)
			t.getNodeName().setIscsiNodeName(iscsi(peer).findFirst().get().getIqn());
		g.getStoragePoolBundle().setRemoteTarget(ArrayGraph.append(g.getStoragePoolBundle().getRemoteTarget(), t));
		return t;
	}

	/** Whether one of the portals is one the peer's iSCSI interfaces listen on. */
	private static boolean reaches(TargetPortal[] portals, ArrayGraph peer)
	{
		return Arrays.stream(portals).anyMatch(p -> p.getIpAddress().getIpv4Address() != null && iscsi(peer).anyMatch(
				i -> Arrays.equals(i.getIpv4Address().getValue(), p.getIpAddress().getIpv4Address().getValue()) && i.getTcpListenPort() == p.getTcpListenPort()));
	}

	/**
	 * A group on this array (primary) and the peer (secondary), with one WWN, over an existing or
	 * a new remote target. The peer checks the authenticator (over the group's label) and refuses
	 * with 30 when it differs; both arrays need async mirroring active, and the label must be new.
	 */
	private static ReturnCode createGroup(ArrayGraph array, AsyncMirrorGroupCreationDescriptor d) throws RPCError
	{
		ObjectBundle g = array.getGraph();
		InitiatorTargetInitialProperties settings = d.getConnectionDescriptor().getNewRemoteTarget().getRemoteTargetSettings();
		ScsiNodeName name = null;
		if (d.getConnectionDescriptor().getCandidateType().getValue() == 1)
		{
			RemoteTarget t = find(g.getStoragePoolBundle().getRemoteTarget(), RemoteTarget::getRemoteRef, d.getConnectionDescriptor().getExistingRemoteTarget());
			name = t == null ? null : t.getNodeName();
		}
		else if (settings.getNodeName().length > 0)
			name = settings.getNodeName()[0];
		ArrayGraph peer = peer(array, name);
		if (peer == null || !arvmActive(array) || group(array, d.getGroupLabel()) != null)
			return new ReturnCode(ArrayGraph.ERROR);
		int type = name.getIoInterfaceType().getValue();
		// a new iSCSI target is reached through its portals
		if (type == ISCSI && d.getConnectionDescriptor().getCandidateType().getValue() != 1
				&& !reaches(settings.getSCSIInitiatorTargetBaseProperties().getISCSIInitiatorTargetBaseParameters().getPortals(), peer))
			return new ReturnCode(ArrayGraph.ERROR);
		if (!arvmActive(peer) || group(peer, d.getGroupLabel()) != null)
			return new ReturnCode(ArrayGraph.ERROR);
		if (d.getRemotePassword() == null || !authentic(peer, d.getRemotePassword().getCfgGen(), d.getGroupLabel(), d.getRemotePassword().getDigest()))
			return new ReturnCode(WRONG_PASSWORD);
		byte[] wwn = array.newWwn();
		addGroup(array, peer, d, wwn, GROUP_PRIMARY, type);
		addGroup(peer, array, d, wwn, GROUP_SECONDARY, type);
		peer.changed();
		return array.changed();
	}

	private static void addGroup(ArrayGraph array, ArrayGraph peer, AsyncMirrorGroupCreationDescriptor d, byte[] wwn, int role, int type)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		AsyncMirrorGroup a = ArrayGraph.blank(AsyncMirrorGroup.class);
		a.setGroupRef(array.newRef(AsyncMirrorGroupRef.class));
		a.setMirrorChannelRemoteTarget(remoteTarget(array, peer, type).getRemoteRef());
		a.setWorldWideName(wwn);
		a.setLabel(d.getGroupLabel());
		a.getGroupState().setValue(GROUP_OPTIMAL);
		a.getSyncActivity().setValue(SYNC_IDLE);
		a.getLocalRole().setValue(role);
		a.getRemoteRole().setValue(role == GROUP_PRIMARY ? GROUP_SECONDARY : GROUP_PRIMARY);
		a.setSyncIntervalMinutes(d.getSyncIntervalMinutes());
		a.setSyncCompletionTimeAlertThresholdMinutes(d.getSyncCompletionTimeAlertThresholdMinutes());
		a.setRecoveryPointAgeAlertThresholdMinutes(d.getRecoveryPointAgeAlertThresholdMinutes());
		a.setRepositoryUtilizationWarnThreshold(d.getRepositoryUtilizationWarnThreshold());
		hl.setAsyncMirrorGroup(ArrayGraph.append(hl.getAsyncMirrorGroup(), a));
	}

	/** Deletes the group on both sides, with its members (and their repositories) and incomplete members; with members only when forced. */
	private static ReturnCode deleteGroup(ArrayGraph array, AsyncMirrorGroupDeletionDescriptor d)
	{
		AsyncMirrorGroup a = group(array, d.getGroupRef());
		if (a == null || (!d.getForce() && (members(array, a).length > 0 || incompleteMembers(array, a).length > 0)))
			return new ReturnCode(ArrayGraph.ERROR);
		withPeerGroup(array, a, (peer, p) -> dropGroup(peer, p));
		dropGroup(array, a);
		return array.changed();
	}

	private static void dropGroup(ArrayGraph array, AsyncMirrorGroup a)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		for (AsyncMirrorGroupMember m : members(array, a))
			dropMember(array, m, false);
		hl.setAsyncMirrorGroupIncompleteMember(without(hl.getAsyncMirrorGroupIncompleteMember(), i -> ArrayGraph.same(i.getGroupRef(), a.getGroupRef())));
		array.stopAction(a.getGroupRef());
		hl.setAsyncMirrorGroup(without(hl.getAsyncMirrorGroup(), x -> x == a));
	}

	/** Passes when the peer that holds the other side of the group runs and holds it. */
	private static AsyncMirrorGroupConnectivityTestResultsReturned connectivity(ArrayGraph array, AsyncMirrorGroupConnectivityTestDescriptor d)
	{
		AsyncMirrorGroup a = group(array, d.getGroupRef());
		boolean[] reached = { false };
		if (a != null)
			withPeerGroup(array, a, (peer, p) -> reached[0] = true);
		return connectivityResult(reached[0] ? ArrayGraph.OK : ArrayGraph.ERROR);
	}

	private static AsyncMirrorGroupConnectivityTestResultsReturned connectivityResult(int code)
	{
		AsyncMirrorGroupConnectivityTestResultsReturned ret = ArrayGraph.blank(AsyncMirrorGroupConnectivityTestResultsReturned.class);
		ret.getReturnCode().setValue(code);
		return ret;
	}

	/**
	 * A member of a group this array is primary of: the local volume, a new repository as the
	 * descriptor asks, and on the peer an incomplete member that waits for its secondary volume.
	 * The peer checks the authenticator (over the group's label) and refuses with 30.
	 */
	private static ReturnCode addPrimaryMember(ArrayGraph array, AsyncMirrorGroupAddPrimaryMemberDescriptor d) throws RPCError
	{
		AsyncMirrorGroup a = group(array, d.getGroupRef());
		Volume v = find(array.getGraph().getVolume(), Volume::getVolumeRef, d.getLocalVolume());
		ArrayGraph peer = a == null ? null : groupPeer(array, a);
		if (peer == null || v == null || !isFree(array, v) || a.getLocalRole().getValue() != GROUP_PRIMARY)
			return new ReturnCode(ArrayGraph.ERROR);
		AsyncMirrorGroup p = peerGroup(peer, a);
		if (p == null)
			return new ReturnCode(ArrayGraph.ERROR);
		if (d.getRemotePassword() == null || !authentic(peer, d.getRemotePassword().getCfgGen(), a.getLabel(), d.getRemotePassword().getDigest()))
			return new ReturnCode(WRONG_PASSWORD);
		ConcatVolume repository = CopyHandlers.concatRepository(array, d.getRepositoryCandidate());
		if (repository == null)
			return new ReturnCode(ArrayGraph.ERROR);
		AsyncMirrorGroupMember m = addMember(array, a, v, repository, array.newWwn(), MEMBER_INCOMPLETE);
		m.setRemoteVolume(ArrayGraph.blank(RemoteVolRef.class));
		HighLevelVolBundle hl = peer.getGraph().getHighLevelVolBundle();
		AsyncMirrorGroupIncompleteMember i = ArrayGraph.blank(AsyncMirrorGroupIncompleteMember.class);
		i.setMemberRef(peer.newRef(AsyncMirrorGroupIncompleteMemberRef.class));
		i.setGroupRef(p.getGroupRef());
		i.setPrimaryVolWWN(v.getWorldWideName());
		i.setPrimaryVolUserLabel(v.getLabel());
		i.setPrimaryVolCapacity(v.getCapacity());
		i.setPrimaryVolRAIDLevel(v.getRaidLevel());
		i.setPrimaryVolProtectionType(v.getProtectionType());
		hl.setAsyncMirrorGroupIncompleteMember(ArrayGraph.append(hl.getAsyncMirrorGroupIncompleteMember(), i));
		peer.changed();
		return array.changed();
	}

	/**
	 * The secondary volume of an incomplete member, no smaller than the primary's, with a new
	 * repository: the members on both sides become complete and start their initial
	 * synchronization.
	 */
	private static ReturnCode addSecondaryMember(ArrayGraph array, AsyncMirrorGroupAddSecondaryMemberDescriptor d)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		AsyncMirrorGroupIncompleteMember i = find(hl.getAsyncMirrorGroupIncompleteMember(), AsyncMirrorGroupIncompleteMember::getMemberRef, d.getIncompleteMemberRef());
		AsyncMirrorGroup a = i == null ? null : group(array, i.getGroupRef());
		Volume v = find(array.getGraph().getVolume(), Volume::getVolumeRef, d.getLocalVolume());
		ArrayGraph peer = a == null ? null : groupPeer(array, a);
		if (peer == null || v == null || !isFree(array, v) || v.getCapacity() < i.getPrimaryVolCapacity())
			return new ReturnCode(ArrayGraph.ERROR);
		AsyncMirrorGroupMember pm = null;
		Volume pv = volume(peer, i.getPrimaryVolWWN());
		for (AsyncMirrorGroupMember x : peer.getGraph().getHighLevelVolBundle().getAsyncMirrorGroupMember())
			if (pv != null && ArrayGraph.same(x.getLocalVolume(), pv.getVolumeRef()))
				pm = x;
		ConcatVolume repository = pm == null ? null : CopyHandlers.concatRepository(array, d.getRepositoryCandidate());
		if (repository == null)
			return new ReturnCode(ArrayGraph.ERROR);
		AsyncMirrorGroupMember m = addMember(array, a, v, repository, pm.getWorldWideName(), MEMBER_OPTIMAL);
		m.setRemoteVolume(remoteVolume(array, peer, pv).getRemoteVolRef());
		pm.setRemoteVolume(remoteVolume(peer, array, v).getRemoteVolRef());
		pm.getMemberState().setValue(MEMBER_OPTIMAL);
		hl.setAsyncMirrorGroupIncompleteMember(without(hl.getAsyncMirrorGroupIncompleteMember(), x -> x == i));
		peer.changed();
		return array.changed();
	}

	private static AsyncMirrorGroupMember addMember(ArrayGraph array, AsyncMirrorGroup a, Volume v, ConcatVolume repository, byte[] wwn, int state)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		AsyncMirrorGroupMember m = ArrayGraph.blank(AsyncMirrorGroupMember.class);
		m.setMemberRef(array.newRef(AsyncMirrorGroupMemberRef.class));
		m.setMirrorGroup(a.getGroupRef());
		m.setLocalVolume(v.getVolumeRef());
		m.setRepositoryVolume(repository.getConcatVolRef());
		m.setWorldWideName(wwn);
		m.getMemberState().setValue(state);
		m.setMirroredLocalCapacity(v.getCapacity());
		m.setOverUtilizationWarnThreshold(a.getRepositoryUtilizationWarnThreshold());
		hl.setAsyncMirrorGroupMember(ArrayGraph.append(hl.getAsyncMirrorGroupMember(), m));
		return m;
	}

	/** Swaps the roles of the two sides of the group. */
	private static ReturnCode groupRole(ArrayGraph array, AsyncMirrorGroupRoleChangeDescriptor d)
	{
		AsyncMirrorGroup a = group(array, d.getGroupRef());
		int role = d.getToRole().getValue();
		if (a == null || a.getLocalRole().getValue() == role || (role != GROUP_PRIMARY && role != GROUP_SECONDARY))
			return new ReturnCode(ArrayGraph.ERROR);
		int other = role == GROUP_PRIMARY ? GROUP_SECONDARY : GROUP_PRIMARY;
		a.getLocalRole().setValue(role);
		a.getRemoteRole().setValue(other);
		withPeerGroup(array, a, (peer, p) -> {
			p.getLocalRole().setValue(other);
			p.getRemoteRole().setValue(role);
		});
		return array.changed();
	}

	/** Removes a member on both sides, its repositories too unless retained. */
	private static ReturnCode removeMember(ArrayGraph array, AsyncMirrorGroupRemoveMemberDescriptor d)
	{
		AsyncMirrorGroupMember m = find(array.getGraph().getHighLevelVolBundle().getAsyncMirrorGroupMember(), AsyncMirrorGroupMember::getMemberRef, d.getMemberRef());
		AsyncMirrorGroup a = m == null ? null : group(array, m.getMirrorGroup());
		if (a == null || !ArrayGraph.same(a.getGroupRef(), d.getGroupRef()))
			return new ReturnCode(ArrayGraph.ERROR);
		withPeerGroup(array, a, (peer, p) -> {
			for (AsyncMirrorGroupMember x : members(peer, p))
				if (Arrays.equals(x.getWorldWideName(), m.getWorldWideName()))
					dropMember(peer, x, d.getRetainRepositoryMembers());
			HighLevelVolBundle hl = peer.getGraph().getHighLevelVolBundle();
			Volume v = find(array.getGraph().getVolume(), Volume::getVolumeRef, m.getLocalVolume());
			hl.setAsyncMirrorGroupIncompleteMember(without(hl.getAsyncMirrorGroupIncompleteMember(),
					i -> ArrayGraph.same(i.getGroupRef(), p.getGroupRef()) && v != null && Arrays.equals(i.getPrimaryVolWWN(), v.getWorldWideName())));
		});
		dropMember(array, m, d.getRetainRepositoryMembers());
		return array.changed();
	}

	/** Deletes an incomplete member, and on the primary the member that waited for it. */
	private static ReturnCode removeIncompleteMember(ArrayGraph array, AsyncMirrorGroupIncompleteMemberRef ref)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		AsyncMirrorGroupIncompleteMember i = find(hl.getAsyncMirrorGroupIncompleteMember(), AsyncMirrorGroupIncompleteMember::getMemberRef, ref);
		AsyncMirrorGroup a = i == null ? null : group(array, i.getGroupRef());
		if (a == null)
			return new ReturnCode(ArrayGraph.ERROR);
		withPeerGroup(array, a, (peer, p) -> {
			for (AsyncMirrorGroupMember x : members(peer, p))
			{
				Volume v = find(peer.getGraph().getVolume(), Volume::getVolumeRef, x.getLocalVolume());
				if (v != null && Arrays.equals(v.getWorldWideName(), i.getPrimaryVolWWN()))
					dropMember(peer, x, false);
			}
		});
		hl.setAsyncMirrorGroupIncompleteMember(without(hl.getAsyncMirrorGroupIncompleteMember(), x -> x == i));
		return array.changed();
	}

	private static void dropMember(ArrayGraph array, AsyncMirrorGroupMember m, boolean retainRepository)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		CopyHandlers.removeRepository(array, m.getRepositoryVolume(), retainRepository);
		hl.setRemoteVol(without(hl.getRemoteVol(), rv -> ArrayGraph.same(rv.getRemoteVolRef(), m.getRemoteVolume())));
		hl.setAsyncMirrorGroupMember(without(hl.getAsyncMirrorGroupMember(), x -> x == m));
	}

	/**
	 * Suspends or resumes the group's mirroring on both sides (members stop or go on), or starts
	 * a synchronization of a running group from its primary: progress readings complete it, and
	 * then the members' recovery point is the time it completed.
	 */
	private static AsyncMirrorGroupActionResult groupAction(ArrayGraph array, AsyncMirrorGroupRef ref, int activity)
	{
		AsyncMirrorGroup a = group(array, ref);
		int now = a == null ? -1 : a.getSyncActivity().getValue();
		if (a == null || (activity == SYNC_SUSPENDED && now == SYNC_SUSPENDED) || (activity == SYNC_IDLE && now != SYNC_SUSPENDED)
				|| (activity == SYNC_ACTIVE && (now != SYNC_IDLE || a.getLocalRole().getValue() != GROUP_PRIMARY)))
			return actionResult(ArrayGraph.ERROR);
		setActivity(array, a, activity);
		withPeerGroup(array, a, (peer, p) -> setActivity(peer, p, activity));
		if (activity == SYNC_ACTIVE)
			array.startAction(a.getGroupRef(), () -> {
				long time = ArrayGraph.now();
				setActivity(array, a, SYNC_IDLE).forEach(m -> m.setLastRecoveryPointTime(time));
				withPeerGroup(array, a, (peer, p) -> setActivity(peer, p, SYNC_IDLE).forEach(m -> m.setLastRecoveryPointTime(time)));
				array.changed();
			});
		else
			array.stopAction(a.getGroupRef());
		return actionResult(array.changed().getValue());
	}

	/** Sets the group's activity and its members' state (stopped while suspended); returns the members. */
	private static Stream<AsyncMirrorGroupMember> setActivity(ArrayGraph array, AsyncMirrorGroup a, int activity)
	{
		a.getSyncActivity().setValue(activity);
		for (AsyncMirrorGroupMember m : members(array, a))
			m.getMemberState().setValue(activity == SYNC_SUSPENDED ? MEMBER_STOPPED : MEMBER_OPTIMAL);
		return Arrays.stream(members(array, a));
	}

	private static AsyncMirrorGroupActionResult actionResult(int code)
	{
		AsyncMirrorGroupActionResult ret = ArrayGraph.blank(AsyncMirrorGroupActionResult.class);
		ret.getReturnCode().setValue(code);
		return ret;
	}

	/** Each group's synchronization progress (-1 when none runs), its members' the same; all groups must exist. */
	private static AsyncMirrorGroupSyncProgressListReturned groupProgress(ArrayGraph array, AsyncMirrorGroupRefList refs)
	{
		AsyncMirrorGroupSyncProgressListReturned ret = ArrayGraph.blank(AsyncMirrorGroupSyncProgressListReturned.class);
		ret.getReturnCode().setValue(ArrayGraph.OK);
		for (AsyncMirrorGroupRef ref : refs.getGroupRef())
		{
			AsyncMirrorGroup a = group(array, ref);
			if (a == null)
			{
				ret.getReturnCode().setValue(ArrayGraph.ERROR);
				return ret;
			}
			AsyncMirrorGroupSyncProgress p = ArrayGraph.blank(AsyncMirrorGroupSyncProgress.class);
			p.setGroupRef(a.getGroupRef());
			p.setGroupPercentComplete(array.actionProgress(a.getGroupRef()));
			for (AsyncMirrorGroupMember m : members(array, a))
			{
				AsyncMirrorGroupMemberSyncProgress mp = ArrayGraph.blank(AsyncMirrorGroupMemberSyncProgress.class);
				mp.setMirrorRef(m.getMemberRef());
				mp.setPercentComplete(p.getGroupPercentComplete());
				p.setMemberProgress(ArrayGraph.append(p.getMemberProgress(), mp));
			}
			ret.getProgress().setSyncProgress(ArrayGraph.append(ret.getProgress().getSyncProgress(), p));
		}
		return ret;
	}

	/** The room left in each member's repository; all members must exist. */
	private static AsyncMirrorRepositoryUtilizationListReturned utilization(ArrayGraph array, AsyncMirrorGroupMemberRefList refs)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		AsyncMirrorRepositoryUtilizationListReturned ret = ArrayGraph.blank(AsyncMirrorRepositoryUtilizationListReturned.class);
		ret.getReturnCode().setValue(ArrayGraph.OK);
		for (AsyncMirrorGroupMemberRef ref : refs.getMirrorRef())
		{
			AsyncMirrorGroupMember m = find(hl.getAsyncMirrorGroupMember(), AsyncMirrorGroupMember::getMemberRef, ref);
			ConcatVolume cv = m == null ? null : find(hl.getConcatVolume(), ConcatVolume::getConcatVolRef, m.getRepositoryVolume());
			if (cv == null)
			{
				ret.getReturnCode().setValue(ArrayGraph.ERROR);
				return ret;
			}
			AsyncMirrorRepositoryUtilization u = new AsyncMirrorRepositoryUtilization();
			u.setBytesAvailable(cv.getAggregateCapacity());
			ret.getUtilization().setRepositoryUtilization(ArrayGraph.append(ret.getUtilization().getRepositoryUtilization(), u));
		}
		return ret;
	}

	private static AsyncMirrorGroup group(ArrayGraph array, SYMbolRef ref)
	{
		return find(array.getGraph().getHighLevelVolBundle().getAsyncMirrorGroup(), AsyncMirrorGroup::getGroupRef, ref);
	}

	private static AsyncMirrorGroup group(ArrayGraph array, UserAssignedLabel label)
	{
		for (AsyncMirrorGroup a : array.getGraph().getHighLevelVolBundle().getAsyncMirrorGroup())
			if (Arrays.equals(a.getLabel().getValue(), label.getValue()))
				return a;
		return null;
	}

	private static AsyncMirrorGroupMember[] members(ArrayGraph array, AsyncMirrorGroup a)
	{
		return without(array.getGraph().getHighLevelVolBundle().getAsyncMirrorGroupMember(), m -> !ArrayGraph.same(m.getMirrorGroup(), a.getGroupRef()));
	}

	private static AsyncMirrorGroupIncompleteMember[] incompleteMembers(ArrayGraph array, AsyncMirrorGroup a)
	{
		return without(array.getGraph().getHighLevelVolBundle().getAsyncMirrorGroupIncompleteMember(), i -> !ArrayGraph.same(i.getGroupRef(), a.getGroupRef()));
	}

	/** The peer of a group: the array behind its remote target. */
	private static ArrayGraph groupPeer(ArrayGraph array, AsyncMirrorGroup a)
	{
		RemoteTarget t = find(array.getGraph().getStoragePoolBundle().getRemoteTarget(), RemoteTarget::getRemoteRef, a.getMirrorChannelRemoteTarget());
		return t == null ? null : peer(array, t.getNodeName());
	}

	/** Applies change to the peer's side of the group (same WWN) and records it there. */
	private static void withPeerGroup(ArrayGraph array, AsyncMirrorGroup a, BiConsumer<ArrayGraph, AsyncMirrorGroup> change)
	{
		ArrayGraph peer = groupPeer(array, a);
		if (peer == null)
			return;
		AsyncMirrorGroup p = peerGroup(peer, a);
		if (p != null)
		{
			change.accept(peer, p);
			peer.changed();
		}
	}

	/** The peer's side of the group: the group with the same WWN. */
	private static AsyncMirrorGroup peerGroup(ArrayGraph peer, AsyncMirrorGroup a)
	{
		for (AsyncMirrorGroup p : peer.getGraph().getHighLevelVolBundle().getAsyncMirrorGroup())
			if (Arrays.equals(p.getWorldWideName(), a.getWorldWideName()))
				return p;
		return null;
	}

	// ---- shared

	private static boolean feature(ArrayGraph array, int id)
	{
		for (PremiumFeature f : array.getGraph().getSa().getPremiumFeatures())
			if (f.getFeatureId().getValue() == id && f.getIsEnabled())
				return true;
		return false;
	}

	/** The other array in this process whose node name is nodeName, or null. */
	private static ArrayGraph peer(byte[] nodeName)
	{
		return nodeName == null ? null
				: StandInArray.arrays().filter(a -> Arrays.equals(a.getGraph().getSa().getRemoteAccessID(), nodeName)).findFirst().orElse(null);
	}

	/**
	 * The other array in this process that a remote target's name names, when both arrays have
	 * ports of its interface type: over fibre by node name, over iSCSI by iSCSI name; or null.
	 */
	private static ArrayGraph peer(ArrayGraph array, ScsiNodeName name)
	{
		int type = name == null ? 0 : name.getIoInterfaceType().getValue();
		ArrayGraph peer = type == FIBRE ? peer(name.getRemoteNodeWWN())
				: type == ISCSI && name.getIscsiNodeName() != null ? StandInArray.arrays().filter(a -> iscsi(a).anyMatch(i -> new String(i.getIqn().getValue(), StandardCharsets.UTF_8)
						.equalsIgnoreCase(new String(name.getIscsiNodeName().getValue(), StandardCharsets.UTF_8)))).findFirst().orElse(null)
				: null;
		return peer != null && peer != array && has(array, type) && has(peer, type) ? peer : null;
	}

	/** Whether digest is the authenticator a peer makes for this array: over its WWN, cfgGen, label and password. */
	private static boolean authentic(ArrayGraph array, long cfgGen, UserAssignedLabel label, byte[] digest) throws RPCError
	{
		SAIdentifier id = new SAIdentifier();
		id.setWorldWideName(array.getWwn());
		return Arrays.equals(SYMbolRVMAuthGen.encodeRemoteAuthenticator(id, cfgGen, label, array.getPassword()), digest);
	}

	/** The array's volume whose world-wide name is wwn; null for none. */
	private static Volume volume(ArrayGraph array, byte[] wwn)
	{
		for (Volume v : array.getGraph().getVolume())
			if (Arrays.equals(v.getWorldWideName(), wwn))
				return v;
		return null;
	}

	/**
	 * Whether the volume is free for a mirror or a group: no mirror's or member's volume and no
	 * repository.
	 */
	private static boolean isFree(ArrayGraph array, Volume v)
	{
		HighLevelVolBundle hl = array.getGraph().getHighLevelVolBundle();
		return find(hl.getMirrorVol(), MirrorProxyVolume::getBaseVolume, v.getVolumeRef()) == null
				&& find(hl.getAsyncMirrorGroupMember(), AsyncMirrorGroupMember::getLocalVolume, v.getVolumeRef()) == null
				&& find(hl.getConcatVolMember(), ConcatVolumeMember::getStorageVolumeRef, v.getVolumeRef()) == null
				&& find(hl.getSnapshotVol(), SnapshotVolume::getRepositoryVolume, v.getVolumeRef()) == null;
	}
}
