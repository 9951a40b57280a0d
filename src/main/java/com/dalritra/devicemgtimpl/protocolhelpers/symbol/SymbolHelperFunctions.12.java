package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.DeviceMgmtResourceBundle;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.AmgIncompleteMember;
import com.dalritra.devicemgt.model.AmgMember;
import com.dalritra.devicemgt.model.ArvmAmgState;
import com.dalritra.devicemgt.model.ArvmMemberState;
import com.dalritra.devicemgt.model.RemoteTarget;
import com.dalritra.devicemgt.model.StoragePool;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberState;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberSyncProgress;
import zaltevo.versioned.symbol.AsyncMirrorGroupRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupRefList;
import zaltevo.versioned.symbol.AsyncMirrorGroupSyncProgress;
import zaltevo.versioned.symbol.AsyncMirrorGroupSyncProgressListReturned;
import zaltevo.versioned.symbol.ConcatVolume;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.IOInterfaceTypeData;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.ScsiNodeRef;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper functions that convert between storage-array symbol objects and model
 * objects, among them asynchronous mirror groups, their members and sync
 * progress, and that provide brand lookup.
 */
public class SymbolHelperFunctions {
	/**
	 * Handed to each FTSymbolCall, which supplies the client the call's work runs against.
	 */
	private SymClientFactory clientFactory;

	/**
	 * setupBrand maps the "brand" resource string onto these values, ignoring case, and falls back
	 * to Generic.
	 */
	public static enum Brand {
		Generic, Mercury, Catera
	};

	/**
	 * Returns the first volume group whose world-wide name, formatted by getWwnString, equals the
	 * model's WWN string, or null if none matches.
	 */
	public VolumeGroup findVolumeGroup(ObjectBundle graph, StoragePool modelVg) {
		VolumeGroup result = null;
		VolumeGroup vgs[] = graph.getVolumeGroup();

		for (VolumeGroup g : vgs) {
			String volWwn = ByteUtils.getWwnString(g.getWorldWideName());
			if (modelVg.getWwn().equals(volWwn)) {
				result = g;
				break;
			}
		}

		return result;
	}

	/**
	 * Both sides go through getWwnString, so the comparison is between strings in the same format.
	 * Returns null when no group matches.
	 */
	public static AsyncMirrorGroup findAmg(ObjectBundle graph,
			com.dalritra.devicemgt.model.AsyncMirrorGroup model) {
		AsyncMirrorGroup result = null;
		AsyncMirrorGroup amgs[] = graph.getHighLevelVolBundle()
				.getAsyncMirrorGroup();
		for (AsyncMirrorGroup amg : amgs) {
			String amgWwn = ByteUtils.getWwnString(amg.getWorldWideName());
			String model_ = ByteUtils.getWwnString(model.getWwn());
			if (model_.equals(amgWwn)) {
				result = amg;
				break;
			}
		}
		return result;
	}

	/**
	 * Unlike findAmg, the symbol WWN is rendered with getHexString and compared to the model WWN
	 * as stored. This matches only because makeModelAmgMemberFromSymbolAmgMember stores the member
	 * WWN in that same hex form.
	 */
	public static AsyncMirrorGroupMember findAmgMember(ObjectBundle graph,
			AmgMember model) {
		AsyncMirrorGroupMember result = null;
		AsyncMirrorGroupMember amgMembers[] = graph.getHighLevelVolBundle()
				.getAsyncMirrorGroupMember();
		for (AsyncMirrorGroupMember amgMember : amgMembers) {
			String amgMemberWwn = ByteUtils.getHexString(amgMember
					.getWorldWideName());
			String model_ = model.getWwn();
			if (model_.equals(amgMemberWwn)) {
				result = amgMember;
				break;
			}
		}
		return result;
	}

	/**
	 * amgRef must be the hex string of the group's ref token, as makeModelAmgFromSymbolAmg uses
	 * for the group id. Returns an empty list, never null, when nothing matches.
	 */
	public static List<AsyncMirrorGroupMember> findAmgMembers(ObjectBundle graph, String amgRef) {
		List<AsyncMirrorGroupMember> memberList = new ArrayList<AsyncMirrorGroupMember>();
		AsyncMirrorGroupMember amgMembers[] = graph.getHighLevelVolBundle()
				.getAsyncMirrorGroupMember();
		for (AsyncMirrorGroupMember amgMember : amgMembers) {
			String memberAmgRef = ByteUtils.getHexString(amgMember.getMirrorGroup().getRefToken());
			if(memberAmgRef.equals(amgRef)){
				memberList.add(amgMember);
			}
		}
		return memberList;
	}

	/**
	 * Incomplete members are matched on their primary volume WWN, not on a member ref.
	 */
	public static AsyncMirrorGroupIncompleteMember findAmgIncompleteMember(
			ObjectBundle graph, AmgIncompleteMember model) {
		AsyncMirrorGroupIncompleteMember result = null;
		AsyncMirrorGroupIncompleteMember amgIncompleteMembers[] = graph
				.getHighLevelVolBundle().getAsyncMirrorGroupIncompleteMember();
		for (AsyncMirrorGroupIncompleteMember amgMember : amgIncompleteMembers) {
			String amgMemberWwn = ByteUtils
					.getWwnString(amgMember.getPrimaryVolWWN());
			String model_ = ByteUtils.getWwnString(model.getPrimaryVolumeWwn());
			if (model_.equals(amgMemberWwn)) {
				result = amgMember;
				break;
			}
		}
		return result;
	}

	/**
	 * An orphan group is reported as orphan whatever its group state. Values outside 0-4 stay
	 * unknown.
	 */
	public static ArvmAmgState convertArvmAmgState(AsyncMirrorGroup in) {
		ArvmAmgState result = ArvmAmgState.unknown;
		if (in.getOrphanGroup() == true) {
			return ArvmAmgState.orphan;
		}
		int state = in.getGroupState().getValue();
		switch (state) {
		case 0:
			result = ArvmAmgState.unknown;
			break;
		case 1:
			result = ArvmAmgState.initialsync;
			break;
		case 2:
			result = ArvmAmgState.optimal;
			break;
		case 3:
			result = ArvmAmgState.degraded;
			break;
		case 4:
			result = ArvmAmgState.failed;
			break;
		}
		return result;
	}

	public static com.dalritra.devicemgt.model.AsyncMirrorGroup makeModelAmgFromSymbolAmg(
			AsyncMirrorGroup symAmg, ObjectBundle graph, String remoteName) throws SanModelException {
		com.dalritra.devicemgt.model.AsyncMirrorGroup x = new com.dalritra.devicemgt.model.AsyncMirrorGroup();
		String id = ByteUtils.getHexString(symAmg.getGroupRef().getRefToken());
		x.setId(id);
		x.setWwn(symAmg.getWorldWideName());
		x.setName(getName(symAmg.getLabel()));
		x.setSyncActivity(symAmg.getSyncActivity().getValue());
		x.setOrphanGroup(symAmg.getOrphanGroup());
		// This state is provisional. It is replaced by suspended below when any member is stopped
		// or failed.
		x.setGroupState(convertArvmAmgState(symAmg));
		boolean memberStoppedOrFailed = false;
		// Ends up as the newest member recovery point. For example, members at 100 and 250 give
		// 250. A group with no members keeps 0.
		long lastRecoveryPoint = 0;
		List<AsyncMirrorGroupMember> amgMemberList = findAmgMembers(graph, id);
		for(AsyncMirrorGroupMember amgMember : amgMemberList){
			if (convertArvmMemberState(amgMember.getMemberState()) == ArvmMemberState.stopped
					|| convertArvmMemberState(amgMember.getMemberState()) == ArvmMemberState.failed) {
				memberStoppedOrFailed = true;
			}
			long tempLastRecoveryPoint = amgMember.getLastRecoveryPointTime();
			if(tempLastRecoveryPoint > lastRecoveryPoint){
				lastRecoveryPoint = tempLastRecoveryPoint;
			}
		}
		x.setLastRecoveryPointTime(lastRecoveryPoint);
		// Orphan groups keep the orphan state even when a member is stopped or failed.
		if (memberStoppedOrFailed && !symAmg.getOrphanGroup()) {
			x.setGroupState(ArvmAmgState.suspended);
		}
		x.setLocalRole(symAmg.getLocalRole().getValue());
		x.setRemoteRole(symAmg.getRemoteRole().getValue());
		x.setRoleChangeProgress(symAmg.getRoleChangeProgress().getValue());
		x.setSyncIntervalMinutes(symAmg.getSyncIntervalMinutes());
		x.setSyncCompletionTimeAlertThresholdMinutes(symAmg
				.getSyncCompletionTimeAlertThresholdMinutes());
		x.setRecoveryPointAgeAlertThresholdMinutes(symAmg
				.getRecoveryPointAgeAlertThresholdMinutes());
		x.setRepositoryUtilizationWarnThreshold(symAmg
				.getRepositoryUtilizationWarnThreshold());

		String remoteArrayName = remoteName;

		x.setRemoteArrayName(remoteArrayName);
		x.setAmgRef(symAmg.getGroupRef().getRefToken());

		ScsiNodeRef amgRemoteTarget = symAmg.getMirrorChannelRemoteTarget();
		zaltevo.versioned.symbol.RemoteTarget[] rts = graph.getStoragePoolBundle().getRemoteTarget();
		
		for(zaltevo.versioned.symbol.RemoteTarget rt: rts){
			if(Arrays.equals(amgRemoteTarget.getRefToken(), rt.getRemoteRef().getRefToken())){
				// Interface type 5 is the value getLocalInterfaceTypes treats as iSCSI. Any other
				// type counts as fibre. If no remote target matches, the fibre flag is left unset.
				if(rt.getSCSIInitiatorTargetBaseProperties().getIoInterfaceType().getValue() == 5){
					x.setFibreConnection(false);
				}else{
					x.setFibreConnection(true);
				}
				break;
			}
		}
		return x;
	}

	/**
	 * The numbering differs from the group states: here 3 is failed, whereas for a group 3 is
	 * degraded. Values outside 0-6 stay unknown.
	 */
	public static ArvmMemberState convertArvmMemberState(
			AsyncMirrorGroupMemberState in) {
		ArvmMemberState result = ArvmMemberState.unknown;
		int state = in.getValue();
		switch (state) {
		case 0:
			result = ArvmMemberState.unknown;
			break;
		case 1:
			result = ArvmMemberState.initialsync;
			break;
		case 2:
			result = ArvmMemberState.optimal;
			break;
		case 3:
			result = ArvmMemberState.failed;
			break;
		case 4:
			result = ArvmMemberState.incomplete;
			break;
		case 5:
			result = ArvmMemberState.orphan;
			break;
		case 6:
			result = ArvmMemberState.stopped;
			break;
		}
		return result;
	}

	public static AmgMember makeModelAmgMemberFromSymbolAmgMember(
			AsyncMirrorGroup symAmg, AsyncMirrorGroupMember symAmgMember,
			ObjectBundle graph) throws SanModelException {
		AmgMember x = new AmgMember();
		String id = ByteUtils.getHexString(symAmgMember.getMemberRef()
				.getRefToken());
		x.setId(id);
		x.setWwn(ByteUtils.getHexString(symAmgMember.getWorldWideName()));
		x.setMemberState(convertArvmMemberState(symAmgMember.getMemberState()));
		x.setLastRecoveryPointTime(symAmgMember.getLastRecoveryPointTime());
		x.setOverUtilWarnThreshold(symAmgMember
				.getOverUtilizationWarnThreshold());
		x.setLocalCapacity(symAmgMember.getMirroredLocalCapacity());
		x.setVolumeHandle(symAmgMember.getVolumeHandle());
		x.setRepositoryFull(symAmgMember.getRepositoryFull());
		x.setAmgMemberRef(symAmgMember.getMemberRef().getRefToken());
		x.setGroupId(ByteUtils.getHexString(symAmgMember.getMirrorGroup()
				.getRefToken()));

		// Local role 1 marks this array as primary for the member's group. Without a group, the
		// member is treated as primary.
		if (symAmg != null) {
			if (symAmg.getLocalRole().getValue() == 1) {
				x.setIsPrimary(true);
			} else {
				x.setIsPrimary(false);
			}
		} else {
			// defaulting to primary
			x.setIsPrimary(true);
		}

		Volume v = findVolume(graph, symAmgMember.getLocalVolume());
		if (v != null) {
			String localVolumeWwn = ByteUtils.getHexString(v.getWorldWideName());
			x.setLocalVolumeWwn(localVolumeWwn);
			String label = UnicodeTranslator.getString(v.getLabel().getValue());
			x.setLocalVolumeName(label);
		} else {
			x.setLocalVolumeWwn(null);
			x.setLocalVolumeName("Unknown");
		}

		ConcatVolume repo = findRepositoryVolume(graph,
				symAmgMember.getRepositoryVolume());
		if (repo != null) {
			byte[] repositoryRef = repo.getConcatVolRef().getRefToken();
			x.setRepositoryRef(repositoryRef);

			Long capacity = repo.getAggregateCapacity();
			x.setRepositoryCapacity(capacity);
		} else {
			x.setRepositoryRef(null);
			x.setRepositoryCapacity(new Long(0));
		}

		// Remote volume details are not available from the local graph, so they are always left as
		// placeholders here.
		x.setRemoteVolumeWwn(null);
		x.setRemoteVolumeName("Unknown");

		return x;
	}

	public static AmgIncompleteMember makeModelAmgMemberFromSymbolAmgIncompleteMember(
			AsyncMirrorGroupIncompleteMember symAmgMember, ObjectBundle graph)
			throws SanModelException {
		AmgIncompleteMember x = new AmgIncompleteMember();
		String id = ByteUtils.getHexString(symAmgMember.getMemberRef()
				.getRefToken());
		x.setId(id);
		x.setPrimaryVolumeWwn(symAmgMember.getPrimaryVolWWN());
		x.setPrimaryVolCapacity(symAmgMember.getPrimaryVolCapacity());
		x.setRaidLevel(symAmgMember.getPrimaryVolRAIDLevel().getValue());
		x.setProtectionType(symAmgMember.getPrimaryVolProtectionType()
				.getValue());
		x.setSecurityType(symAmgMember.getPrimaryVolSecurityType().getValue());
		x.setOrphanIncompleteMember(symAmgMember.getOrphanIncompleteMember());
		x.setPrimaryVolumeLabel(getName(symAmgMember.getPrimaryVolUserLabel()));
		x.setAmgRef(symAmgMember.getGroupRef().getRefToken());
		x.setAmgMemberRef(symAmgMember.getMemberRef().getRefToken());
		return x;
	}

	// AMG sync progress

	public AsyncMirrorGroupSyncProgress[] getAsyncMirrorGroupSyncProgress(
			final List<com.dalritra.devicemgt.model.AsyncMirrorGroup> pairs)
			throws SanModelException {
		FTSymbolCall<AsyncMirrorGroupSyncProgress[]> call = new FTSymbolCall<AsyncMirrorGroupSyncProgress[]>(
				clientFactory) {
			@Override
			public AsyncMirrorGroupSyncProgress[] doWork() throws Exception {
				return dogetAsyncMirrorGroupSyncProgress(ftclient, pairs);
			}
		};
		// The query runs inside FTSymbolCall, which provides the client as ftclient.
		return call.doWriteCall();
	}

	private AsyncMirrorGroupSyncProgress[] dogetAsyncMirrorGroupSyncProgress(
			SYMbolAPIClientV1 client,
			List<com.dalritra.devicemgt.model.AsyncMirrorGroup> pairs)
			throws SanModelException, RPCError, IOException {
		ArrayList<AsyncMirrorGroupRef> x = new ArrayList<AsyncMirrorGroupRef>();
		AsyncMirrorGroupRefList amf = new AsyncMirrorGroupRefList();
		// Each model id must be the hex form of the group ref token, so it can be turned back into
		// bytes. An empty list sends a request with no refs.
		for (com.dalritra.devicemgt.model.AsyncMirrorGroup pair : pairs) {
			pair.getId();
			String id1 = pair.getId();
			AsyncMirrorGroupRef amgRef = new AsyncMirrorGroupRef();
			amgRef.setRefToken(ByteUtils.hexStringToByteArray(id1));
			x.add(amgRef);
		}
		AsyncMirrorGroupRef amgRefLists[] = x.toArray(new AsyncMirrorGroupRef[x
				.size()]);
		amf.setGroupRef(amgRefLists);
		AsyncMirrorGroupSyncProgressListReturned ret = client
				.getAsyncMirrorGroupSyncProgress(amf);
		AsyncMirrorGroupSyncProgress amgProg[] = new AsyncMirrorGroupSyncProgress[0];
		// Any return code other than 1 yields an empty array rather than an exception, so callers
		// cannot tell a failure apart from having no progress.
		if (ret.getReturnCode().getValue() != 1) {
			return amgProg;
		}
		return ret.getProgress().getSyncProgress();
	}

	public static com.dalritra.devicemgt.model.AsyncMirrorGroupSyncProgress makeModelAMGSyncProgressFromSymbolAMGSync(
			AsyncMirrorGroupSyncProgress prog) {
		com.dalritra.devicemgt.model.AsyncMirrorGroupSyncProgress amgProg = new com.dalritra.devicemgt.model.AsyncMirrorGroupSyncProgress();
		amgProg.setGroupPercentComplete(prog.getGroupPercentComplete());
		amgProg.setGroupTimeToCompletion(prog.getGroupTimeToCompletion());
		amgProg.setId(prog.getGroupRef().getRefToken());
		AsyncMirrorGroupMemberSyncProgress amgMemSyncProg[] = prog
				.getMemberProgress();
		List<com.dalritra.devicemgt.model.AsyncMirrorGroupMemberSyncProgress> modelAmgMemProgList = new ArrayList<com.dalritra.devicemgt.model.AsyncMirrorGroupMemberSyncProgress>();
		// Produces one model entry per symbol member-progress entry, in the same order.
		for (AsyncMirrorGroupMemberSyncProgress memProg : amgMemSyncProg) {
			modelAmgMemProgList
					.add(makeModelAMGSyncProgressFromSymbolAMGMemberSync(memProg));
		}
		amgProg.setModelAmgMemProgList(modelAmgMemProgList);
		return amgProg;
	}

	public static com.dalritra.devicemgt.model.AsyncMirrorGroupMemberSyncProgress makeModelAMGSyncProgressFromSymbolAMGMemberSync(
			AsyncMirrorGroupMemberSyncProgress prog) {
		com.dalritra.devicemgt.model.AsyncMirrorGroupMemberSyncProgress amgMemProg = new com.dalritra.devicemgt.model.AsyncMirrorGroupMemberSyncProgress();
		amgMemProg.setPercentComplete(prog.getPercentComplete());
		amgMemProg.setTimeToCompletion(prog.getTimeToCompletion());
		amgMemProg.setId(prog.getMirrorRef().getRefToken());
		return amgMemProg;
	}

	
	// Support methods for interface type
	
	private String getLocalInterfaceTypes(ObjectBundle graph) {
		String result = "";
		Controller controllers[] = graph.getController();
		Set<IOInterfaceTypeData> interfaceData = new HashSet<IOInterfaceTypeData>();
		for (Controller con : controllers) {
			for (IOInterfaceTypeData iotd : con.getHostInterfaces()) {
				interfaceData.add(iotd);
			}
		}
		// Interface type 2 sets fibre and 5 sets iSCSI. Other types are ignored.
		boolean fibre = false;
		boolean iScsi = false;
		for (IOInterfaceTypeData iot : interfaceData) {
			if (iot.getInterfaceType().getValue() == 2) {
				fibre = true;
			}
			if (iot.getInterfaceType().getValue() == 5) {
				iScsi = true;
			}
		}
		// Without any type 2 interface the result is "iScsi", even if no type 5 interface was seen
		// or there were no controllers.
		if (fibre && iScsi) {
			result = "both";
		} else if (fibre) {
			result = "fibre";
		} else {
			result = "iScsi";
		}

		return result;
	}

	/**
	 * Accepts the strings produced by getLocalInterfaceTypes, ignoring case. "both" counts as
	 * fibre.
	 */
	private boolean isInterfaceTypeFibre(String description) {
		if (description.equalsIgnoreCase("both")) {
			return true;
		}
		if (description.equalsIgnoreCase("fibre")) {
			return true;
		}
		return false;
	}

	/**
	 * "both" also counts as iSCSI, so a mixed array passes both checks.
	 */
	private boolean isInterfaceTypeIScsi(String description) {
		if (description.equalsIgnoreCase("both")) {
			return true;
		}
		if (description.equalsIgnoreCase("iScsi")) {
			return true;
		}
		return false;
	}
	
	// Brand related methods 
	
	
	private static Brand setupBrand(){
		Brand brand = Brand.Generic;
		String brandStr = DeviceMgmtResourceBundle.getBundle().getString("brand");
		// Only "mercury" and "catera" are recognised, ignoring case. Anything else, or a null
		// value, leaves Generic.
		if(brandStr != null){
			if(brandStr.equalsIgnoreCase("mercury")){
				brand = Brand.Mercury;
			}else if(brandStr.equalsIgnoreCase("catera")){
				brand = Brand.Catera;
			}
		}
		return brand;
	}
}
