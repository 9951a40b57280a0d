package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.CopyServicesService2;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.AmgIncompleteMember;
import com.dalritra.devicemgt.model.AmgMember;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.VolumeType;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.AsyncMirrorGroupActionResult;
import zaltevo.versioned.symbol.AsyncMirrorGroupAddPrimaryMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupAddSecondaryMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupConnectivityTestDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupConnectivityTestResultsReturned;
import zaltevo.versioned.symbol.AsyncMirrorGroupDeletionDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMemberRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupRemoveMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupResumeDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupRoleChangeDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupSuspendDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupSynchronizeDescriptor;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helpers for asynchronous mirror group operations and repository sizing. Each write operation
 * re-reads the array's object graph to resolve model objects to array refs before issuing the
 * request.
 */
public class SymbolHelperFunctions {

	private SymClientFactory clientFactory;
	Logger debugLog;

	public void deleteAsyncMirrorGroup(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg, final boolean force) throws SanModelException {
		// Each public operation wraps its work in an FTSymbolCall and runs it through doWriteCall.
		// That wrapper supplies the client as ftclient.
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doDeleteAsyncMirrorGroup(ftclient, amg, force);
				return null;
			}
		};
		call.doWriteCall();
	}

	private void doDeleteAsyncMirrorGroup(SYMbolAPIClientV1 client, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, boolean force) throws SanModelException, RPCError, IOException {

		// The group is looked up again in a freshly fetched object graph. That way the ref sent to
		// the array comes from the array itself rather than from the model object.
		ObjectBundle graph = client.getObjectGraph();
		AsyncMirrorGroup amg = findAmg(graph, modelAmg);

		AsyncMirrorGroupDeletionDescriptor descriptor = new AsyncMirrorGroupDeletionDescriptor();
		descriptor.setForce(force);
		descriptor.setGroupRef(amg.getGroupRef());

		ReturnCode result = client.deleteAsyncMirrorGroup(descriptor);
		int retVal = result.getValue();
		// Only return code 1 counts as success. Every other code is translated into a
		// SanModelException.
		if (retVal != 1) {
			MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToDeleteAMG);
			throwTranslatedException(msgInfo);
		}

	}

	public AsyncMirrorGroupConnectivityTestResultsReturned testAsyncMirrorGroupConnectivity(final AsyncMirrorGroupConnectivityTestDescriptor descriptor) throws SanModelException {

		FTSymbolCall<AsyncMirrorGroupConnectivityTestResultsReturned> call = new FTSymbolCall<AsyncMirrorGroupConnectivityTestResultsReturned>(clientFactory) {
			@Override
			public AsyncMirrorGroupConnectivityTestResultsReturned doWork() throws Exception {
				return doTestAsyncMirrorGroupConnectivity(ftclient, descriptor);
			}
		};

		return call.doWriteCall();

	}

	/**
	 * The array's return code is checked here, and the full result is returned only when the code
	 * is 1.
	 */
	public AsyncMirrorGroupConnectivityTestResultsReturned doTestAsyncMirrorGroupConnectivity(SYMbolAPIClientV1 client, AsyncMirrorGroupConnectivityTestDescriptor descriptor) throws SanModelException, RPCError, IOException {
		AsyncMirrorGroupConnectivityTestResultsReturned ret = client.testAsyncMirrorGroupConnectivity(descriptor);
		int retVal = ret.getReturnCode().getValue();
		if (retVal != 1) {
			MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.ApiError);
			throwTranslatedException(msgInfo);
		}
		return ret;
	}

	public void addAsyncMirrorGroupPrimaryMember(final AsyncMirrorGroupAddPrimaryMemberDescriptor descriptor) throws SanModelException {

		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doAddAsyncMirrorGroupPrimaryMember(ftclient, descriptor);
				return null;
			}

		};

		call.doWriteCall();
	}

	private void doAddAsyncMirrorGroupPrimaryMember(SYMbolAPIClientV1 client, final AsyncMirrorGroupAddPrimaryMemberDescriptor descriptor) throws Exception {
		// The longer timeout is set on the client before the add call, so that call runs with it:
		// 2.5 * 60 = 150 seconds.
		int timeOutInSeconds = (int) (2.5 * 60); // 2.5 minutes
		client.setTimeout(timeOutInSeconds);

		ReturnCode result = client.addAsyncMirrorGroupPrimaryMember(descriptor);
		int retVal = result.getValue();
		if (retVal != 1) {
			MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToAddPrimaryToARVM);
			throwTranslatedException(msgInfo);
		}
	}

	/**
	 *
	 * @param baseVolume the volume the repository is for
	 * @return minimum repository capacity required
	 */
	public static long getMinimumRepositoryCapacitySupported(Volume baseVolume) {

		final int ROLLBACK_REPOSITORY_OVERHEAD = 5000;
		final long minimumRepositoryCapacityInBytes = 33554432L;

		// The minimum is a fixed 33,554,432 bytes plus one byte per 5,000 bytes of base capacity,
		// rounded up, then aligned to the block size. For a 10,000,000,000-byte volume that is
		// 33,554,432 + 2,000,000 = 35,554,432 before alignment.
		long minCapacity = minimumRepositoryCapacityInBytes + (long) Math.ceil(baseVolume.getCapacity() / ((double) ROLLBACK_REPOSITORY_OVERHEAD));

		return adjustRepositoryCapacity(minCapacity, baseVolume);
	}

	private static long adjustRepositoryCapacity(long reposCapacity, Volume volume) {

		// without a volume there is no block size to align to
		if (volume == null)
			return reposCapacity;

		// calculate capacity to reach block size boundary
		long excessBytes = reposCapacity % volume.getBlkSize();

		// A capacity already on a block boundary is returned unchanged, so aligning never adds a
		// whole extra block.
		if (excessBytes == 0L)
			return reposCapacity;

		// Rounds up to the next block boundary. With 512-byte blocks, 35,554,432 leaves 128 excess
		// bytes, so 384 are added, giving 35,554,688.
		return reposCapacity += volume.getBlkSize() - excessBytes;
	}

	public static long getDesiredReposCapacity(ObjectBundle bundle, Volume baseVolume, int percentage) {

		long minCapacity = getMinimumRepositoryCapacitySupported(baseVolume);
		// The cast truncates toward zero. For example, 20 percent of 10,000,000,000 bytes gives
		// 2,000,000,000.
		long calculcateCapacity = (long) (baseVolume.getCapacity() * (percentage / 100.0));

		// make sure we're at least the minimum amount of capacity
		if (calculcateCapacity < minCapacity)
			calculcateCapacity = minCapacity;

		// adjust for possible raid boundaries
		VolumeGroup grp = findVolumeGroup(ByteUtils.getHexString(baseVolume.getVolumeGroupRef().getRefToken()), bundle);
		// Only a group whose raid level value is 7 gets rounded up to its disk pool allocation
		// granularity. Other groups keep the computed capacity.
		if (grp.getRaidLevel().getValue() == 7) {
			long allocGranularity = grp.getVolumeGroupData().getDiskPoolData().getAllocGranularity();
			// A granularity of 0 skips rounding and also avoids a modulo by zero. With a
			// granularity of 1,073,741,824, a capacity of 2,000,000,000 leaves 926,258,176, so
			// 147,483,648 is added to reach 2,147,483,648.
			long modCapacity = allocGranularity == 0 ? 0 : calculcateCapacity % allocGranularity;
			if (modCapacity != 0) {
				calculcateCapacity += (allocGranularity - modCapacity);
			}
		}

		return calculcateCapacity;
	}

	public void changeAsyncMirrorGroupRole(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg, final boolean force, final boolean noSync) throws SanModelException {

		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doChangeAsyncMirrorGroupRole(ftclient, amg, force, noSync);
				return null;
			}
		};
		call.doWriteCall();
	}

	private void doChangeAsyncMirrorGroupRole(SYMbolAPIClientV1 client, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, boolean force, boolean noSync) throws Exception {

		ObjectBundle graph = client.getObjectGraph();
		AsyncMirrorGroup amg = findAmg(graph, modelAmg);
		AsyncMirrorGroupRef groupRef = amg.getGroupRef();

		AsyncMirrorGroupRoleChangeDescriptor descriptor = new AsyncMirrorGroupRoleChangeDescriptor();
		descriptor.setGroupRef(groupRef);
		descriptor.setForce(force);
		descriptor.setNoSync(noSync);
		// The target role is the group's current remote role, so the request swaps this side into
		// the role the other side now holds.
		descriptor.setToRole(amg.getRemoteRole()); // where we're trying to go

		ReturnCode result = client.changeAsyncMirrorGroupRole(descriptor);
		int retVal = result.getValue();
		// Codes 14 and 781 are accepted alongside 1. Any other code is raised as a role-change
		// failure.
		if (retVal != 1
				&& retVal != 14
				&& retVal != 781) {
			MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToChangeMirrorGroupRole);
			throwTranslatedException(msgInfo);
		}
	}

	public void addAsyncMirrorGroupSecondaryMember(final AsyncMirrorGroupAddSecondaryMemberDescriptor descriptor) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doAddAsyncMirrorGroupSecondaryMember(ftclient, descriptor);
				return null;
			}
		};
		call.doWriteCall();
	}

	private void doAddAsyncMirrorGroupSecondaryMember(SYMbolAPIClientV1 client, final AsyncMirrorGroupAddSecondaryMemberDescriptor descriptor) throws SanModelException, RPCError, IOException {
		// The timeout is set before the add call: 2 * 60 = 120 seconds.
		int timeOutInSeconds = (int) (2 * 60); // 2 minutes
		client.setTimeout(timeOutInSeconds);

		ReturnCode result = client.addAsyncMirrorGroupSecondaryMember(descriptor);
		int retVal = result.getValue();
		if (retVal != 1) {
			MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToAddSecondaryToARVM);
			throwTranslatedException(msgInfo);
		}
	}

	public void removeAsyncMirrorGroupMember(final AmgMember member, final boolean retainRepository, final boolean force) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doRemoveAsyncMirrorGroupMember(ftclient, member, retainRepository, force);
				return null;
			}
		};
		call.doWriteCall();
	}

	private void doRemoveAsyncMirrorGroupMember(SYMbolAPIClientV1 client, AmgMember modelMember, boolean retainRepository, boolean force) throws SanModelException, RPCError, IOException {

		ReturnCode result = null;
		ObjectBundle graph = client.getObjectGraph();
		AsyncMirrorGroupMember amgMember = findAmgMember(graph, modelMember);
		if (amgMember != null) {
			AsyncMirrorGroupMemberRef memberRef = amgMember.getMemberRef();
			AsyncMirrorGroupRemoveMemberDescriptor descriptor = new AsyncMirrorGroupRemoveMemberDescriptor();
			descriptor.setForce(force);
			descriptor.setGroupRef(amgMember.getMirrorGroup());
			descriptor.setMemberRef(memberRef);
			descriptor.setRetainRepositoryMembers(retainRepository);
			// Any failure on the first attempt is retried once with force set to true, whatever
			// the caller asked for. A failure on the retry propagates to the caller.
			try {
				result = client.removeAsyncMirrorGroupMember(descriptor);
			} catch (Exception e) {
				descriptor.setForce(true);
				result = client.removeAsyncMirrorGroupMember(descriptor); // try again, forced
			}
		} else {
			debugLog.log(Level.INFO, "Could not find mirror group member for removal.");
		}
		// The result is null only when the member was not found. Code 18 is used because it is not
		// 1, so that case still throws.
		int retVal = (result != null) ? result.getValue() : 18;
		if (retVal != 1) {
			MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToRemoveARVMMember);
			throwTranslatedException(msgInfo);
		}
	}

	public void removeAsyncMirrorGroupIncompleteMember(final AmgIncompleteMember member) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doRemoveAsyncMirrorGroupIncompleteMember(ftclient, member);
				return null;
			}
		};
		call.doWriteCall();
	}

	private void doRemoveAsyncMirrorGroupIncompleteMember(SYMbolAPIClientV1 client, AmgIncompleteMember modelMemeber) throws SanModelException, RPCError, IOException {

		ObjectBundle graph = client.getObjectGraph();

		AsyncMirrorGroupIncompleteMember amgIncompleteMember = findAmgIncompleteMember(graph, modelMemeber);
		AsyncMirrorGroupIncompleteMemberRef descriptor = amgIncompleteMember.getMemberRef();
		ReturnCode result = client.deleteAsyncMirrorGroupIncompleteMember(descriptor);

		int retVal = (result != null) ? result.getValue() : 18;
		if (retVal != 1) {
			MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToRemoveARVMMember);
			throwTranslatedException(msgInfo);
		}
	}

	public Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> getArvmVolumeCandidates(ObjectBundle graph, boolean isPrimary, int protectionType) throws SanModelException {
		Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> result = new HashMap<StoragePool, List<com.dalritra.devicemgt.model.Volume>>();
		List<StoragePool> pools = CommonFunctions.getStoragePools(graph, true);
		for (StoragePool pool : pools) {
			List<com.dalritra.devicemgt.model.Volume> candVolList = CommonFunctions.getVolumes(graph, pool);
			List<com.dalritra.devicemgt.model.Volume> keepVolList = new ArrayList<>();
			for (com.dalritra.devicemgt.model.Volume v : candVolList) {
				List<Snapshot> snaps = getSnapshots(graph, v.getWwn());
				if (snaps.isEmpty() == false)// if the volume has snapshots, then it can not be used
					continue;
				// A secondary candidate must not be a PiT base, must match the requested
				// protection type, and must not be a volume copy source. A primary candidate only
				// has to avoid being a volume copy target.
				if (!isPrimary && (v.isPitBase() == false && v.getProtectionType() == protectionType && v.isVolumeCopySource() == false)) {

					keepVolList.add(v);
				} else if (isPrimary && v.isVolumeCopyTarget() == false) {
					keepVolList.add(v);
				}

			}
			// Every pool gets an entry, even when none of its volumes qualify, so callers see an
			// empty list rather than a missing key.
			result.put(pool, keepVolList);
		}

		return result;
	}

	public Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> getArvmSecondaryInfo(Collection<StorageDevice> devices, long primaryVolumeCapacity, String arrayWwn, RemoteArrayData rad, int protectionType) throws SanModelException {
		Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> result = new HashMap<StoragePool, List<com.dalritra.devicemgt.model.Volume>>();
		// An unknown array WWN, or a device without copy services, yields an empty map instead of
		// an error.
		StorageDevice dev = getDeviceForWwn(arrayWwn);
		if (dev == null) {
			return result;
		}
		CopyServicesService otherCopyService = (CopyServicesService) dev.getService(CopyServicesService.class);
		if (otherCopyService == null)
			return result;
		RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
		String remNodeWWN = remoteRad.getRemoteNodeWwn();
		String remoteTargetWWN = rad.getRemoteNodeWwn();
		// Candidates are listed only when the device's remote node WWN matches the one in the
		// given remote array data. Otherwise the map stays empty.
		if (remoteTargetWWN.equals(remNodeWWN)) {
			CopyServicesService2 service = (CopyServicesService2) dev.getService(CopyServicesService2.class);
			Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> VgVolMap = service.getArvmVolumeCandidates(false, protectionType);
			for (Map.Entry<StoragePool, List<com.dalritra.devicemgt.model.Volume>> entry : VgVolMap.entrySet()) {
				StoragePool pool = entry.getKey();
				List<com.dalritra.devicemgt.model.Volume> volumeList = entry.getValue();
				List<com.dalritra.devicemgt.model.Volume> volList = new ArrayList<com.dalritra.devicemgt.model.Volume>();
				for (com.dalritra.devicemgt.model.Volume v : volumeList) {
					// Only standard volumes at least as large as the primary volume can serve as
					// the secondary.
					if (v.getVolumeType() == VolumeType.standardVolume) {
						if (v.getTotalSizeInBytes() >= primaryVolumeCapacity) {

							volList.add(v);
						}
					}
				}
				result.put(pool, volList);
			}

		}

		return result;
	}

	public void suspendAsyncMirrorGroup(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doSuspendAsyncMirrorGroup(ftclient, amg);
				return null;
			}
		};
		call.doWriteCall();
	}

	private void doSuspendAsyncMirrorGroup(SYMbolAPIClientV1 client, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg) throws Exception {

		AsyncMirrorGroupActionResult result = null;
		ObjectBundle graph = client.getObjectGraph();
		AsyncMirrorGroup amg = findAmg(graph, modelAmg);
		AsyncMirrorGroupSuspendDescriptor descriptor = new AsyncMirrorGroupSuspendDescriptor();
		descriptor.setGroupRef(amg.getGroupRef());
		result = client.suspendAsyncMirrorGroup(descriptor);

		// A null result is mapped to 18 so it is reported as a failure rather than dereferenced.
		int retVal = (result != null) ? result.getReturnCode().getValue() : 18;
		if (retVal != 1) {
			// The group name is passed as a message argument so the translated error identifies
			// the group.
			MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.UnableToSuspendMirrorGroup, new Object[] { modelAmg.getName() });
			throwTranslatedException(msgInfo);
		}

	}

	public void resumeAsyncMirrorGroup(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doResumeAsyncMirrorGroup(ftclient, amg);
				return null;
			}
		};
		call.doWriteCall();
	}

	private void doResumeAsyncMirrorGroup(SYMbolAPIClientV1 client, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg) throws Exception {

		AsyncMirrorGroupActionResult result = null;
		ObjectBundle graph = client.getObjectGraph();
		AsyncMirrorGroup amg = findAmg(graph, modelAmg);
		AsyncMirrorGroupResumeDescriptor descriptor = new AsyncMirrorGroupResumeDescriptor();
		descriptor.setGroupRef(amg.getGroupRef());
		result = client.resumeAsyncMirrorGroup(descriptor);

		int retVal = (result != null) ? result.getReturnCode().getValue() : 18;
		if (retVal != 1) {
			MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToResumeMirrorGroup, new Object[] { modelAmg.getName() });
			throwTranslatedException(msgInfo);
		}

	}

	public void synchronizeAsyncMirrorGroup(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doSynchronizeAsyncMirrorGroup(ftclient, amg);
				return null;
			}
		};
		call.doWriteCall();
	}

	private void doSynchronizeAsyncMirrorGroup(SYMbolAPIClientV1 client, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg) throws Exception {

		AsyncMirrorGroupActionResult result = null;
		ObjectBundle graph = client.getObjectGraph();
		AsyncMirrorGroup amg = findAmg(graph, modelAmg);
		AsyncMirrorGroupSynchronizeDescriptor descriptor = new AsyncMirrorGroupSynchronizeDescriptor();
		descriptor.setGroupRef(amg.getGroupRef());
		result = client.synchronizeAsyncMirrorGroup(descriptor);

		int retVal = (result != null) ? result.getReturnCode().getValue() : 18;
		if (retVal != 1) {
			MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToSynchronizeMirrorGroup, new Object[] { modelAmg.getName() });
			throwTranslatedException(msgInfo);
		}

	}

}
