/*
 * Wraps each remote procedure of the program in a typed Java method on top of RPCClientTCP. The
 * constructor hands PROGRAM and VERSION to the superclass once, and every public method then goes
 * through invoke with a procedure number, an argument and a freshly built result object. invoke
 * calls the inherited call, which sends the argument and fills the result, and hands that same
 * object back. Procedures that take nothing send an XDRvoid. No two calls share a result instance,
 * and failures surface only as the RPCError or IOException thrown out of call.
 */
package zaltevo.versioned.symbol;

import java.io.IOException;
import java.net.InetAddress;

import zaltevo.versioned.jrpc.RPCClientTCP;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRType;
import zaltevo.versioned.jrpc.XDRvoid;

/**
 * The blocking SYMbol client: one method per procedure, each sending its argument and decoding
 * its result. The program, version and procedure numbers here are the ones the stand-in array
 * answers.
 */
public class SYMbolAPIClientV1 extends RPCClientTCP
{
	/**
	 * Program number passed to the superclass by the constructor; together with VERSION it selects
	 * which remote program every call on this client addresses.
	 */
	public static final int PROGRAM = 0x2B7D1001;
	/**
	 * Sent with PROGRAM; the PROC_ numbers below are interpreted under this version.
	 */
	public static final int VERSION = 1;

	/**
	 * Each PROC_ value is the proc handed to invoke; they run 1 to 82 in blocks by object kind,
	 * and renumbering one makes its method reach a different remote procedure.
	 */
	public static final int PROC_DISCOVER_CONTROLLERS = 1;

	// array
	public static final int PROC_BIND_TO_CONTROLLER = 2;
	public static final int PROC_GET_SA_DATA = 3;
	public static final int PROC_GET_OBJECT_GRAPH = 4;
	public static final int PROC_GET_CHANGE_STATE = 5;
	public static final int PROC_VALIDATE_PASSWORD = 6;
	public static final int PROC_SET_SA_USER_LABEL = 7;

	// volumes, volume groups, disk pools
	public static final int PROC_CREATE_VOLUME = 8;
	public static final int PROC_CREATE_METADATA_VOLUME = 9;
	public static final int PROC_ASSIGN_VOLUME_OWNERSHIP = 10;
	public static final int PROC_SET_VOLUME_USER_LABEL = 11;
	public static final int PROC_DELETE_VOLUME = 12;
	public static final int PROC_DELETE_VOLUME_FROM_GROUP = 13;
	public static final int PROC_GET_VOLUME_ACTION_PROGRESS = 14;
	public static final int PROC_GET_VOLUME_CANDIDATES = 15;
	public static final int PROC_CREATE_VOLUME_GROUP = 16;
	public static final int PROC_SET_VOLUME_GROUP_USER_LABEL = 17;
	public static final int PROC_DELETE_VOLUME_GROUP = 18;
	public static final int PROC_CREATE_DISK_POOL = 19;
	public static final int PROC_SET_DISK_POOL_USER_LABEL = 20;
	public static final int PROC_DELETE_DISK_POOL = 21;

	// hosts, host ports, LUN mappings
	public static final int PROC_CREATE_CLUSTER = 22;
	public static final int PROC_RENAME_CLUSTER = 23;
	public static final int PROC_DELETE_CLUSTER = 24;
	public static final int PROC_CREATE_HOST = 25;
	public static final int PROC_RENAME_HOST = 26;
	public static final int PROC_MOVE_HOST = 27;
	public static final int PROC_DELETE_HOST = 28;
	public static final int PROC_CREATE_A_HOST_PORT = 29;
	public static final int PROC_CREATE_INITIATOR = 30;
	public static final int PROC_GET_UNLABELED_HOST_PORTS = 31;
	public static final int PROC_GET_UNCONFIGURED_INITIATORS = 32;
	public static final int PROC_CREATE_LUN_MAPPING = 33;
	public static final int PROC_DELETE_LUN_MAPPING = 34;

	// snapshots
	public static final int PROC_CREATE_SNAPSHOT = 35;
	public static final int PROC_RECREATE_SNAPSHOT = 36;
	public static final int PROC_DISABLE_SNAPSHOT = 37;
	public static final int PROC_DELETE_SNAPSHOT = 38;

	// volume copies
	public static final int PROC_GET_VOLUME_COPY_TARGET_CANDIDATES = 39;
	public static final int PROC_ESTABLISH_VOLUME_COPY = 40;
	public static final int PROC_START_VOLUME_COPY = 41;
	public static final int PROC_STOP_VOLUME_COPY = 42;
	public static final int PROC_SET_VOLUME_COPY_PARAMS = 43;
	public static final int PROC_REMOVE_VOLUME_COPY = 44;

	// remote volume mirrors
	public static final int PROC_ACTIVATE_MIRRORING = 45;
	public static final int PROC_GET_VOLUME_LIST_FOR_MIRRORING = 46;
	public static final int PROC_CREATE_MIRROR = 47;
	public static final int PROC_SUSPEND_MIRROR = 48;
	public static final int PROC_RESUME_MIRROR = 49;
	public static final int PROC_ROLE_CHANGE = 50;
	public static final int PROC_CHANGE_MIRROR_WRITE_MODE = 51;
	public static final int PROC_SET_AUTO_RESYNC = 52;
	public static final int PROC_CHANGE_SYNCHRONIZATION_PRIORITY = 53;
	public static final int PROC_COMMUNICATION_CHECK = 54;
	public static final int PROC_REMOVE_MIRROR = 55;

	// point-in-time groups, images and views
	public static final int PROC_CREATE_PIT_GROUP = 56;
	public static final int PROC_SET_PIT_GROUP_PARAMS = 57;
	public static final int PROC_DELETE_PIT_GROUP = 58;
	public static final int PROC_CREATE_PIT = 59;
	public static final int PROC_DELETE_PIT = 60;
	public static final int PROC_CREATE_PIT_VIEW = 61;
	public static final int PROC_SET_PIT_VIEW_PARAMS = 62;
	public static final int PROC_DELETE_PIT_VIEW = 63;

	// async mirror groups
	public static final int PROC_ACTIVATE_FIBRE_CHANNEL_CHECK_POINT_BASED_ASYNC_MIRRORING = 64;
	public static final int PROC_DEACTIVATE_FIBRE_CHANNEL_CHECK_POINT_BASED_ASYNC_MIRRORING = 65;
	public static final int PROC_CREATE_ASYNC_MIRROR_GROUP = 66;
	public static final int PROC_DELETE_ASYNC_MIRROR_GROUP = 67;
	public static final int PROC_TEST_ASYNC_MIRROR_GROUP_CONNECTIVITY = 68;
	public static final int PROC_ADD_ASYNC_MIRROR_GROUP_PRIMARY_MEMBER = 69;
	public static final int PROC_ADD_ASYNC_MIRROR_GROUP_SECONDARY_MEMBER = 70;
	public static final int PROC_CHANGE_ASYNC_MIRROR_GROUP_ROLE = 71;
	public static final int PROC_REMOVE_ASYNC_MIRROR_GROUP_MEMBER = 72;
	public static final int PROC_DELETE_ASYNC_MIRROR_GROUP_INCOMPLETE_MEMBER = 73;
	public static final int PROC_SUSPEND_ASYNC_MIRROR_GROUP = 74;
	public static final int PROC_RESUME_ASYNC_MIRROR_GROUP = 75;
	public static final int PROC_SYNCHRONIZE_ASYNC_MIRROR_GROUP = 76;
	public static final int PROC_GET_ASYNC_MIRROR_GROUP_SYNC_PROGRESS = 77;
	public static final int PROC_GET_ASYNC_MIRROR_REPOSITORY_UTILIZATION = 78;

	// event log and time
	public static final int PROC_GET_MEL_EXTENT = 79;
	public static final int PROC_GET_MEL_ENTRIES = 80;
	public static final int PROC_GET_CRITICAL_MEL_ENTRIES = 81;
	public static final int PROC_GET_CONTROLLER_TIME = 82;

	/**
	 * Fixes PROGRAM and VERSION in the superclass at construction, so one instance addresses only
	 * this program and version; connectNow is passed through unchanged, and an IOException from
	 * the superclass leaves no client to use.
	 */
	public SYMbolAPIClientV1(InetAddress server, int port, boolean connectNow) throws IOException
	{
		super(server, port, PROGRAM, VERSION, connectNow);
	}

	/**
	 * Generic so each caller gets its own result type back without a cast: call fills result in
	 * place and the same object is returned. If call throws, the exception propagates and whatever
	 * had been written into result is dropped, so a caller never receives a half-decoded reply.
	 */
	private <T extends XDRType> T invoke(int proc, XDRType arg, T result) throws RPCError, IOException
	{
		call(proc, arg, result);
		return result;
	}

	/**
	 * No argument, so an XDRvoid goes out; each call decodes into its own new DiscoveryResponse.
	 */
	public DiscoveryResponse discoverControllers() throws RPCError, IOException
	{
		return invoke(PROC_DISCOVER_CONTROLLERS, new XDRvoid(), new DiscoveryResponse());
	}

	/**
	 * invoke never inspects the returned ReturnCode, so the caller must read it; only what call
	 * itself throws becomes an exception.
	 */
	public ReturnCode bindToController(ControllerDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_BIND_TO_CONTROLLER, arg, new ReturnCode());
	}

	/**
	 * Procedure 3 takes nothing and fills a new SAData.
	 */
	public SAData getSAData() throws RPCError, IOException
	{
		return invoke(PROC_GET_SA_DATA, new XDRvoid(), new SAData());
	}

	/**
	 * Procedure 4 takes nothing; the whole reply is decoded into one new ObjectBundle.
	 */
	public ObjectBundle getObjectGraph() throws RPCError, IOException
	{
		return invoke(PROC_GET_OBJECT_GRAPH, new XDRvoid(), new ObjectBundle());
	}

	/**
	 * The argument is an XDRvoid, so no password travels in the argument of procedure 6.
	 */
	public ReturnCode validatePassword() throws RPCError, IOException
	{
		return invoke(PROC_VALIDATE_PASSWORD, new XDRvoid(), new ReturnCode());
	}

	/**
	 * Sends a UserAssignedLabel, the same argument type createCluster takes; procedure 7 is what
	 * separates them.
	 */
	public ReturnCode setSAUserLabel(UserAssignedLabel arg) throws RPCError, IOException
	{
		return invoke(PROC_SET_SA_USER_LABEL, arg, new ReturnCode());
	}

	/**
	 * Procedure 8; the descriptor is sent as the caller built it, with no checks in this class.
	 */
	public ReturnCode createVolume(VolumeCreationDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_CREATE_VOLUME, arg, new ReturnCode());
	}

	/**
	 * Procedure 9, with its own MetadataVolCreationDescriptor type rather than the one
	 * createVolume sends.
	 */
	public ReturnCode createMetadataVolume(MetadataVolCreationDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_CREATE_METADATA_VOLUME, arg, new ReturnCode());
	}

	/**
	 * Procedure 10; like most changes here it answers with a plain ReturnCode and no reference.
	 */
	public ReturnCode assignVolumeOwnership(VolumeOwnershipUpdateDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_ASSIGN_VOLUME_OWNERSHIP, arg, new ReturnCode());
	}

	/**
	 * Procedure 11, sending a VolumeLabelUpdateDescriptor; group and pool relabels use a different
	 * descriptor type.
	 */
	public ReturnCode setVolumeUserLabel(VolumeLabelUpdateDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_SET_VOLUME_USER_LABEL, arg, new ReturnCode());
	}

	/**
	 * Takes any AbstractVolRef, so a SnapshotRef, which extends it, is accepted here as well.
	 */
	public ReturnCode deleteVolume(AbstractVolRef arg) throws RPCError, IOException
	{
		return invoke(PROC_DELETE_VOLUME, arg, new ReturnCode());
	}

	/**
	 * Procedure 13 sends a VolumeDeletionDescriptor instead of the bare reference deleteVolume
	 * sends.
	 */
	public ReturnCode deleteVolumeFromGroup(VolumeDeletionDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_DELETE_VOLUME_FROM_GROUP, arg, new ReturnCode());
	}

	/**
	 * Polling repeats procedure 14 and builds a new VolumeActionProgress each time; earlier
	 * results are not updated.
	 */
	public VolumeActionProgress getVolumeActionProgress(AbstractVolRef arg) throws RPCError, IOException
	{
		return invoke(PROC_GET_VOLUME_ACTION_PROGRESS, arg, new VolumeActionProgress());
	}

	/**
	 * Procedure 15 answers with a VolumeCandidateList built per call.
	 */
	public VolumeCandidateList getVolumeCandidates(VolumeCandidateRequest arg) throws RPCError, IOException
	{
		return invoke(PROC_GET_VOLUME_CANDIDATES, arg, new VolumeCandidateList());
	}

	public ReturnCode createVolumeGroup(VolumeGroupCreationDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_CREATE_VOLUME_GROUP, arg, new ReturnCode());
	}

	/**
	 * Procedure 17; setDiskPoolUserLabel sends the same descriptor type under procedure 20.
	 */
	public ReturnCode setVolumeGroupUserLabel(VolumeGroupLabelUpdateDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_SET_VOLUME_GROUP_USER_LABEL, arg, new ReturnCode());
	}

	/**
	 * Procedure 18; deleteDiskPool sends the same VolumeGroupRef type under procedure 21.
	 */
	public ReturnCode deleteVolumeGroup(VolumeGroupRef arg) throws RPCError, IOException
	{
		return invoke(PROC_DELETE_VOLUME_GROUP, arg, new ReturnCode());
	}

	/**
	 * Procedure 19 creates through its own DiskPoolCreationDescriptor type, while relabelling and
	 * deleting a pool reuse the volume group types.
	 */
	public ReturnCode createDiskPool(DiskPoolCreationDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_CREATE_DISK_POOL, arg, new ReturnCode());
	}

	/**
	 * Only the procedure number, 20 against 17, separates this from setVolumeGroupUserLabel; the
	 * argument types match.
	 */
	public ReturnCode setDiskPoolUserLabel(VolumeGroupLabelUpdateDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_SET_DISK_POOL_USER_LABEL, arg, new ReturnCode());
	}

	/**
	 * Same argument type as deleteVolumeGroup; procedure 21 against 18 is the only difference on
	 * the client side.
	 */
	public ReturnCode deleteDiskPool(VolumeGroupRef arg) throws RPCError, IOException
	{
		return invoke(PROC_DELETE_DISK_POOL, arg, new ReturnCode());
	}

	/**
	 * Returns ReturnCodeWithRef rather than ReturnCode, as do createHost, createLUNMapping,
	 * establishVolumeCopy, createPITGroup and createPITView.
	 */
	public ReturnCodeWithRef createCluster(UserAssignedLabel arg) throws RPCError, IOException
	{
		return invoke(PROC_CREATE_CLUSTER, arg, new ReturnCodeWithRef());
	}

	/**
	 * renameHost sends the same SYMbolRefWithUAL type; procedure 23 here against 26 there is all
	 * that tells them apart.
	 */
	public ReturnCode renameCluster(SYMbolRefWithUAL arg) throws RPCError, IOException
	{
		return invoke(PROC_RENAME_CLUSTER, arg, new ReturnCode());
	}

	public ReturnCode deleteCluster(ClusterRef arg) throws RPCError, IOException
	{
		return invoke(PROC_DELETE_CLUSTER, arg, new ReturnCode());
	}

	public ReturnCodeWithRef createHost(HostCreationDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_CREATE_HOST, arg, new ReturnCodeWithRef());
	}

	public ReturnCode renameHost(SYMbolRefWithUAL arg) throws RPCError, IOException
	{
		return invoke(PROC_RENAME_HOST, arg, new ReturnCode());
	}

	/**
	 * Procedure 27 sends a SYMbolRefPair, two references in one argument.
	 */
	public ReturnCode moveHost(SYMbolRefPair arg) throws RPCError, IOException
	{
		return invoke(PROC_MOVE_HOST, arg, new ReturnCode());
	}

	public ReturnCode deleteHost(HostRef arg) throws RPCError, IOException
	{
		return invoke(PROC_DELETE_HOST, arg, new ReturnCode());
	}

	/**
	 * Procedure 29 answers with InstanceReturned, the type createInitiator also returns.
	 */
	public InstanceReturned createAHostPort(HostPortCreateDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_CREATE_A_HOST_PORT, arg, new InstanceReturned());
	}

	public InstanceReturned createInitiator(InitiatorCreationDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_CREATE_INITIATOR, arg, new InstanceReturned());
	}

	/**
	 * Procedure 31 takes nothing; each call decodes into a new UnlabeledHostPorts.
	 */
	public UnlabeledHostPorts getUnlabeledHostPorts() throws RPCError, IOException
	{
		return invoke(PROC_GET_UNLABELED_HOST_PORTS, new XDRvoid(), new UnlabeledHostPorts());
	}

	/**
	 * Procedure 32 takes nothing; its result is a new UnconfiguredInitiatorsReturned.
	 */
	public UnconfiguredInitiatorsReturned getUnconfiguredInitiators() throws RPCError, IOException
	{
		return invoke(PROC_GET_UNCONFIGURED_INITIATORS, new XDRvoid(), new UnconfiguredInitiatorsReturned());
	}

	/**
	 * Procedure 33 returns ReturnCodeWithRef; deleteLUNMapping takes a LUNMappingRef.
	 */
	public ReturnCodeWithRef createLUNMapping(LUNMappingCreationDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_CREATE_LUN_MAPPING, arg, new ReturnCodeWithRef());
	}

	public ReturnCode deleteLUNMapping(LUNMappingRef arg) throws RPCError, IOException
	{
		return invoke(PROC_DELETE_LUN_MAPPING, arg, new ReturnCode());
	}

	/**
	 * Procedure 35 sends a SnapshotCreationDescriptor and gets back a plain ReturnCode, not a
	 * reference.
	 */
	public ReturnCode createSnapshot(SnapshotCreationDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_CREATE_SNAPSHOT, arg, new ReturnCode());
	}

	/**
	 * Procedure 36 sends a SnapshotParamsUpdateDescriptor, which holds the snapshot reference with
	 * its policy and threshold.
	 */
	public ReturnCode recreateSnapshot(SnapshotParamsUpdateDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_RECREATE_SNAPSHOT, arg, new ReturnCode());
	}

	/**
	 * disableSnapshot and deleteSnapshot both take a SnapshotRef; only procedure 37 against 38
	 * differs.
	 */
	public ReturnCode disableSnapshot(SnapshotRef arg) throws RPCError, IOException
	{
		return invoke(PROC_DISABLE_SNAPSHOT, arg, new ReturnCode());
	}

	public ReturnCode deleteSnapshot(SnapshotRef arg) throws RPCError, IOException
	{
		return invoke(PROC_DELETE_SNAPSHOT, arg, new ReturnCode());
	}

	/**
	 * Procedure 39 takes any AbstractVolRef and returns a new VolumeCopyCandidateList.
	 */
	public VolumeCopyCandidateList getVolumeCopyTargetCandidates(AbstractVolRef arg) throws RPCError, IOException
	{
		return invoke(PROC_GET_VOLUME_COPY_TARGET_CANDIDATES, arg, new VolumeCopyCandidateList());
	}

	/**
	 * Procedure 40 returns a ReturnCodeWithRef; startVolumeCopy, stopVolumeCopy and
	 * removeVolumeCopy each take a VolumeCopyRef.
	 */
	public ReturnCodeWithRef establishVolumeCopy(VolumeCopyCreationDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_ESTABLISH_VOLUME_COPY, arg, new ReturnCodeWithRef());
	}

	public ReturnCode startVolumeCopy(VolumeCopyRef arg) throws RPCError, IOException
	{
		return invoke(PROC_START_VOLUME_COPY, arg, new ReturnCode());
	}

	public ReturnCode stopVolumeCopy(VolumeCopyRef arg) throws RPCError, IOException
	{
		return invoke(PROC_STOP_VOLUME_COPY, arg, new ReturnCode());
	}

	public ReturnCode setVolumeCopyParams(VolumeCopyParamsUpdateDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_SET_VOLUME_COPY_PARAMS, arg, new ReturnCode());
	}

	public ReturnCode removeVolumeCopy(VolumeCopyRef arg) throws RPCError, IOException
	{
		return invoke(PROC_REMOVE_VOLUME_COPY, arg, new ReturnCode());
	}

	/**
	 * Procedure 45 takes nothing; its outcome is only in the returned ReturnCode.
	 */
	public ReturnCode activateMirroring() throws RPCError, IOException
	{
		return invoke(PROC_ACTIVATE_MIRRORING, new XDRvoid(), new ReturnCode());
	}

	/**
	 * Procedure 46 sends a MirrorCandidateDescriptor and gets a new MirrorVolumeCandidateList.
	 */
	public MirrorVolumeCandidateList getVolumeListForMirroring(MirrorCandidateDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_GET_VOLUME_LIST_FOR_MIRRORING, arg, new MirrorVolumeCandidateList());
	}

	public ReturnCode createMirror(MirrorCreationDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_CREATE_MIRROR, arg, new ReturnCode());
	}

	/**
	 * suspendMirror, resumeMirror and removeMirror all take a MirrorProxyRef, told apart by
	 * procedures 48, 49 and 55.
	 */
	public ReturnCode suspendMirror(MirrorProxyRef arg) throws RPCError, IOException
	{
		return invoke(PROC_SUSPEND_MIRROR, arg, new ReturnCode());
	}

	public ReturnCode resumeMirror(MirrorProxyRef arg) throws RPCError, IOException
	{
		return invoke(PROC_RESUME_MIRROR, arg, new ReturnCode());
	}

	/**
	 * Procedures 50 to 53 each send their own descriptor type and get a plain ReturnCode.
	 */
	public ReturnCode roleChange(MirrorRoleChangeDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_ROLE_CHANGE, arg, new ReturnCode());
	}

	public ReturnCode changeMirrorWriteMode(MirrorWriteModeDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_CHANGE_MIRROR_WRITE_MODE, arg, new ReturnCode());
	}

	public ReturnCode setAutoResync(MirrorAutoResyncDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_SET_AUTO_RESYNC, arg, new ReturnCode());
	}

	public ReturnCode changeSynchronizationPriority(MirrorSyncPriorityDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_CHANGE_SYNCHRONIZATION_PRIORITY, arg, new ReturnCode());
	}

	/**
	 * Procedure 54 returns a RemoteCommunicationCheckSampleList instead of a ReturnCode.
	 */
	public RemoteCommunicationCheckSampleList communicationCheck(RemoteCommunicationCheckDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_COMMUNICATION_CHECK, arg, new RemoteCommunicationCheckSampleList());
	}

	public ReturnCode removeMirror(MirrorProxyRef arg) throws RPCError, IOException
	{
		return invoke(PROC_REMOVE_MIRROR, arg, new ReturnCode());
	}

	/**
	 * Procedure 56 returns a ReturnCodeWithRef, while setPITGroupParams and deletePITGroup send
	 * descriptors rather than bare references.
	 */
	public ReturnCodeWithRef createPITGroup(PITGroupCreationDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_CREATE_PIT_GROUP, arg, new ReturnCodeWithRef());
	}

	public ReturnCode setPITGroupParams(PITGroupParamsUpdateDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_SET_PIT_GROUP_PARAMS, arg, new ReturnCode());
	}

	public ReturnCode deletePITGroup(PITGroupDeletionDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_DELETE_PIT_GROUP, arg, new ReturnCode());
	}

	/**
	 * List in, list out: procedure 59 sends a PITGroupRefList and decodes a ReturnCodeWithRefList.
	 */
	public ReturnCodeWithRefList createPIT(PITGroupRefList arg) throws RPCError, IOException
	{
		return invoke(PROC_CREATE_PIT, arg, new ReturnCodeWithRefList());
	}

	/**
	 * Procedure 60 sends a PITRefList but answers with one ReturnCode for the whole list.
	 */
	public ReturnCode deletePIT(PITRefList arg) throws RPCError, IOException
	{
		return invoke(PROC_DELETE_PIT, arg, new ReturnCode());
	}

	/**
	 * Procedure 61 returns ReturnCodeWithRef; setPITViewParams and deletePITView send descriptors.
	 */
	public ReturnCodeWithRef createPITView(PITViewCreationDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_CREATE_PIT_VIEW, arg, new ReturnCodeWithRef());
	}

	public ReturnCode setPITViewParams(PITViewParamsUpdateDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_SET_PIT_VIEW_PARAMS, arg, new ReturnCode());
	}

	public ReturnCode deletePITView(PITViewDeletionDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_DELETE_PIT_VIEW, arg, new ReturnCode());
	}

	/**
	 * Procedures 64 and 65 both take nothing and return a ReturnCode.
	 */
	public ReturnCode activateFibreChannelCheckPointBasedAsyncMirroring() throws RPCError, IOException
	{
		return invoke(PROC_ACTIVATE_FIBRE_CHANNEL_CHECK_POINT_BASED_ASYNC_MIRRORING, new XDRvoid(), new ReturnCode());
	}

	public ReturnCode deactivateFibreChannelCheckPointBasedAsyncMirroring() throws RPCError, IOException
	{
		return invoke(PROC_DEACTIVATE_FIBRE_CHANNEL_CHECK_POINT_BASED_ASYNC_MIRRORING, new XDRvoid(), new ReturnCode());
	}

	/**
	 * Procedure 66 returns a plain ReturnCode, unlike createPITGroup's ReturnCodeWithRef.
	 */
	public ReturnCode createAsyncMirrorGroup(AsyncMirrorGroupCreationDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_CREATE_ASYNC_MIRROR_GROUP, arg, new ReturnCode());
	}

	public ReturnCode deleteAsyncMirrorGroup(AsyncMirrorGroupDeletionDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_DELETE_ASYNC_MIRROR_GROUP, arg, new ReturnCode());
	}

	/**
	 * Procedure 68 returns a new AsyncMirrorGroupConnectivityTestResultsReturned rather than a
	 * ReturnCode.
	 */
	public AsyncMirrorGroupConnectivityTestResultsReturned testAsyncMirrorGroupConnectivity(AsyncMirrorGroupConnectivityTestDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_TEST_ASYNC_MIRROR_GROUP_CONNECTIVITY, arg, new AsyncMirrorGroupConnectivityTestResultsReturned());
	}

	public ReturnCode addAsyncMirrorGroupPrimaryMember(AsyncMirrorGroupAddPrimaryMemberDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_ADD_ASYNC_MIRROR_GROUP_PRIMARY_MEMBER, arg, new ReturnCode());
	}

	public ReturnCode addAsyncMirrorGroupSecondaryMember(AsyncMirrorGroupAddSecondaryMemberDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_ADD_ASYNC_MIRROR_GROUP_SECONDARY_MEMBER, arg, new ReturnCode());
	}

	public ReturnCode changeAsyncMirrorGroupRole(AsyncMirrorGroupRoleChangeDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_CHANGE_ASYNC_MIRROR_GROUP_ROLE, arg, new ReturnCode());
	}

	public ReturnCode removeAsyncMirrorGroupMember(AsyncMirrorGroupRemoveMemberDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_REMOVE_ASYNC_MIRROR_GROUP_MEMBER, arg, new ReturnCode());
	}

	/**
	 * Procedure 73 takes an AsyncMirrorGroupIncompleteMemberRef instead of a descriptor.
	 */
	public ReturnCode deleteAsyncMirrorGroupIncompleteMember(AsyncMirrorGroupIncompleteMemberRef arg) throws RPCError, IOException
	{
		return invoke(PROC_DELETE_ASYNC_MIRROR_GROUP_INCOMPLETE_MEMBER, arg, new ReturnCode());
	}

	/**
	 * suspendAsyncMirrorGroup, resumeAsyncMirrorGroup and synchronizeAsyncMirrorGroup return
	 * AsyncMirrorGroupActionResult under procedures 74, 75 and 76.
	 */
	public AsyncMirrorGroupActionResult suspendAsyncMirrorGroup(AsyncMirrorGroupSuspendDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_SUSPEND_ASYNC_MIRROR_GROUP, arg, new AsyncMirrorGroupActionResult());
	}

	public AsyncMirrorGroupActionResult resumeAsyncMirrorGroup(AsyncMirrorGroupResumeDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_RESUME_ASYNC_MIRROR_GROUP, arg, new AsyncMirrorGroupActionResult());
	}

	public AsyncMirrorGroupActionResult synchronizeAsyncMirrorGroup(AsyncMirrorGroupSynchronizeDescriptor arg) throws RPCError, IOException
	{
		return invoke(PROC_SYNCHRONIZE_ASYNC_MIRROR_GROUP, arg, new AsyncMirrorGroupActionResult());
	}

	/**
	 * Procedure 77 sends a list of group references and returns a new list result.
	 */
	public AsyncMirrorGroupSyncProgressListReturned getAsyncMirrorGroupSyncProgress(AsyncMirrorGroupRefList arg) throws RPCError, IOException
	{
		return invoke(PROC_GET_ASYNC_MIRROR_GROUP_SYNC_PROGRESS, arg, new AsyncMirrorGroupSyncProgressListReturned());
	}

	/**
	 * Procedure 78 sends an AsyncMirrorGroupMemberRefList, member references rather than group
	 * ones.
	 */
	public AsyncMirrorRepositoryUtilizationListReturned getAsyncMirrorRepositoryUtilization(AsyncMirrorGroupMemberRefList arg) throws RPCError, IOException
	{
		return invoke(PROC_GET_ASYNC_MIRROR_REPOSITORY_UTILIZATION, arg, new AsyncMirrorRepositoryUtilizationListReturned());
	}

	/**
	 * Procedure 79 takes nothing and returns a MelExtent, the argument type getMelEntries and
	 * getCriticalMelEntries take, so its result can be passed straight back.
	 */
	public MelExtent getMelExtent() throws RPCError, IOException
	{
		return invoke(PROC_GET_MEL_EXTENT, new XDRvoid(), new MelExtent());
	}

	public MelEntryList getMelEntries(MelExtent arg) throws RPCError, IOException
	{
		return invoke(PROC_GET_MEL_ENTRIES, arg, new MelEntryList());
	}

	/**
	 * Same argument and result types as getMelEntries; only procedure 81 against 80 differs.
	 */
	public MelEntryList getCriticalMelEntries(MelExtent arg) throws RPCError, IOException
	{
		return invoke(PROC_GET_CRITICAL_MEL_ENTRIES, arg, new MelEntryList());
	}

	/**
	 * Procedure 82 takes nothing and decodes into a new ControllerTime.
	 */
	public ControllerTime getControllerTime() throws RPCError, IOException
	{
		return invoke(PROC_GET_CONTROLLER_TIME, new XDRvoid(), new ControllerTime());
	}
}
