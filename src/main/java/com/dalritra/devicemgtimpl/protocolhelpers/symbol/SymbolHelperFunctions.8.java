package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.Pit;
import com.dalritra.devicemgt.model.PitGroup;
import com.dalritra.devicemgt.model.PitView;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteTarget;
import com.dalritra.devicemgt.model.StorageArray;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.ConcatVolume;
import zaltevo.versioned.symbol.ConcatVolumeMember;
import zaltevo.versioned.symbol.FeatureState;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PIT;
import zaltevo.versioned.symbol.PITGroup;
import zaltevo.versioned.symbol.PITGroupRef;
import zaltevo.versioned.symbol.PITView;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.ThinVolume;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.Volume;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Class SymbolHelperFunctions.
 */
public class SymbolHelperFunctions {

	private SymClientFactory clientFactory;
    Logger debugLog;

	/**
	 * Checks if is feature enabled.
	 * 
	 * @param featureId
	 *            the feature id
	 * @param graph
	 *            the graph
	 * @return true, if is feature enabled
	 */
	public static boolean isFeatureEnabled(int featureId, ObjectBundle graph) {

		// Either source can enable the feature. A premium feature entry needs only isEnabled,
		// while a feature state entry also needs isCompliant. Empty arrays, or no entry for the
		// id, give false.
		boolean enabled = false;
		PremiumFeature[] list = graph.getSa().getPremiumFeatures();
		for (PremiumFeature f : list) {
			if (f.getFeatureId().getValue() == featureId && f.getIsEnabled()) {
				enabled = true;
				break;
			}
		}

		FeatureState[] featStateList = graph.getSa().getFeatureState();
		for (FeatureState featState : featStateList) {
			if (featureId == featState.getFeatureId().getValue() && featState.getIsEnabled()
					&& featState.getIsCompliant()) {
				enabled = true;
				break;
			}
		}

		return enabled;
	}

	/**
	 * Make storage array.
	 * 
	 * @param symOb
	 *            the sym ob
	 * @return the storage array
	 */
	public static StorageArray makeModelSAFromSymSA(zaltevo.versioned.symbol.StorageArray symOb) {

		StorageArray sa = new StorageArray();

		String label = UnicodeTranslator.getString(symOb.getSaData().getStorageArrayLabel().getValue());
		// The model id is the hex form of the array's WWN, and the name is the decoded label.
		String id = ByteUtils.getHexString(symOb.getSaData().getSaId().getWorldWideName());

		sa.setName(label);

		sa.setMediaScanRate(symOb.getMediaScanPeriod());

		// Start comes from the demand flush threshold and stop from the demand flush amount.
		sa.setCacheFlushStart(symOb.getCache().getDemandFlushThreshold());
		sa.setCacheFlushStop(symOb.getCache().getDemandFlushAmount());

		sa.setId(id);

		sa.setCacheBlockSize(symOb.getCache().getCacheBlkSize());
		return sa;

	}

	public static com.dalritra.devicemgt.model.ThinVolume makeModelThinVolumeFromSymbolThinVolume(ThinVolume v,
			ObjectBundle graph) {

		// The model id is the hex form of the volume ref token.
		String id = ByteUtils.getHexString(v.getVolumeRef().getRefToken());
		com.dalritra.devicemgt.model.ThinVolume x = new com.dalritra.devicemgt.model.ThinVolume(id);
		x.setName(UnicodeTranslator.getString(v.getLabel().getValue()));
		x.setAllocationGranularity(v.getAllocationGranularity());
		x.setApplicationTagOwned(v.getApplicationTagOwned());
		x.setCapacity(v.getCapacity());
		// The same capacity is stored both as capacity and as total size in bytes.
		x.setTotalSizeInBytes(v.getCapacity());
		x.setCurrentProvisionedCapacity(v.getCurrentProvisionedCapacity());
		x.setGrowthAlertThreshold(v.getGrowthAlertThreshold());
		x.setInitialProvisionedCapacity(v.getInitialProvisionedCapacity());
		x.setMaxVirtualCapacity(v.getMaxVirtualCapacity());
		x.setOffline(v.getOffline());
		x.setProvisionedCapacityQuota(v.getProvisionedCapacityQuota());
		x.setPreferedControllerId(ByteUtils.getHexString(v.getPreferredManager().getRefToken()));
		x.setMgmtClientAttribute(v.getMgmtClientAttribute());
		x.setReconPriority(v.getReconPriority());

		x.setConcatRepVol(ByteUtils.getHexString(v.getRepositoryRef().getRefToken()));
		// The repository ref is resolved to its concat member's storage volume, taking the first
		// match. With no match, storageRepoVolumeId stays unset.
		ConcatVolumeMember cmvs[] = graph.getHighLevelVolBundle().getConcatVolMember();
		for (ConcatVolumeMember cmv : cmvs) {
			if (Arrays.equals(cmv.getConcatVolRef().getRefToken(), v.getRepositoryRef().getRefToken())) {
				x.setStorageRepoVolumeId(ByteUtils.getHexString(cmv.getStorageVolumeRef().getRefToken()));
				break;
			}
		}

		x.setStatus(EnumConverters.convert(v.getStatus()));
		x.setCurrentControllerId(ByteUtils.getHexString(v.getCurrentManager().getRefToken()));
		x.setReadCacheEnabled(v.getVolumeCache().getReadCacheEnable());
		x.setWriteCacheEnabled(v.getVolumeCache().getWriteCacheEnable());

		x.setWwn(ByteUtils.getWwnString(v.getWorldWideName()));

		// Stays empty when the repository's concat member or that member's storage volume is not
		// in the graph.
		String storagePoolId = "";
		ConcatVolumeMember cvm = findConcatVolumeMember(graph, v.getRepositoryRef());
		if (cvm != null) {
			Volume repovol = findVolume(graph, cvm.getStorageVolumeRef());
			if (repovol != null) {
				storagePoolId = ByteUtils.getHexString(repovol.getVolumeGroupRef().getRefToken());
			}
		}
		x.setStoragePoolId(storagePoolId);

		// LUN mappings are looked up by this volume's ref.
		addLunMappings(graph, v.getVolumeRef(), x);
		return x;
	}

	public static Pit makePitFromSymPit(PIT symPit, ObjectBundle graph) {
		Pit pit = new Pit();
		pit.setId(ByteUtils.getHexString(symPit.getPitRef().getRefToken()));
		pit.setActiveCopyOnWrite(symPit.getActiveCOW());

		pit.setCapacity(symPit.getPitCapacity());

		pit.setGroupId(ByteUtils.getHexString(symPit.getPitGroupRef().getRefToken()));
		// Becomes a single space when the group is not in the graph.
		pit.setGroupName(getPitGroupName(symPit.getPitGroupRef(), graph));

		pit.setRepositoryUtilization(symPit.getRepositoryCapacityUtilization());
		pit.setRollbackSource(symPit.getIsRollbackSource());
		pit.setSeqNumber(symPit.getPitSequenceNumber());
		pit.setStatus(EnumConverters.convert(symPit.getStatus()));
		pit.setTimeStamp(symPit.getPitTimestamp());

		PITGroupRef pgRef = symPit.getPitGroupRef();
		PITGroup[] pitGroups = graph.getHighLevelVolBundle().getPitGroup();
		// The base volume is taken from the PIT's group. It is left unset when the group is
		// absent.
		for (PITGroup pitgrp : pitGroups) {
			if (Arrays.equals(pitgrp.getPitGroupRef().getRefToken(), pgRef.getRefToken())) {
				pit.setBaseVolId(ByteUtils.getHexString(pitgrp.getBaseVolume().getRefToken()));
				break;
			}
		}
		return pit;
	}

	public static PitGroup makePitGroupFromSymPitGroup(PITGroup symPitGrp, ObjectBundle graph) {
		PitGroup pitgrp = new PitGroup();

		pitgrp.setAutoDeleteLimit(symPitGrp.getAutoDeleteLimit());
		pitgrp.setBaseId(ByteUtils.getHexString(symPitGrp.getBaseVolume().getRefToken()));
		pitgrp.setCgId(ByteUtils.getHexString(symPitGrp.getConsistencyGroupRef().getRefToken()));
		pitgrp.setClusterSize(symPitGrp.getClusterSize());
		pitgrp.setConcatVolumeId(ByteUtils.getHexString(symPitGrp.getConsistencyGroupRef().getRefToken()));
		pitgrp.setId(ByteUtils.getHexString(symPitGrp.getPitGroupRef().getRefToken()));
		pitgrp.setInConsistencyGroup(symPitGrp.getConsistencyGroup());
		pitgrp.setMaxBaseCapacity(symPitGrp.getMaxBaseCapacity());
		pitgrp.setMaxRepositoryCapacity(symPitGrp.getMaxRepositoryCapacity());
		pitgrp.setName(UnicodeTranslator.getString(symPitGrp.getLabel().getValue()));
		pitgrp.setStatus(EnumConverters.convert(symPitGrp.getStatus()));
		pitgrp.setUnusableRepoCapcacity(symPitGrp.getUnusableRepositoryCapacity());
		pitgrp.setWarningThreshold(symPitGrp.getFullWarnThreshold());
		pitgrp.setFullPolicy(EnumConverters.convert(symPitGrp.getRepFullPolicy()));

		// The image limit is fixed at 32 here. The image count is the number of PITs in the graph
		// that refer to this group.
		pitgrp.setImageLimit(32);
		pitgrp.setNumberImages(getPitsInGroup(symPitGrp, graph).size());

		ConcatVolume repo = findRepositoryVolume(graph, symPitGrp.getRepositoryVolume());
		// Total repository capacity stays unset when the repository is not found as a concat
		// volume.
		if (repo != null) {
			pitgrp.setTotalRepositoryCapacity(repo.getAggregateCapacity());
		}
		return pitgrp;

	}

	public static PitView makePitViewFromSymPitView(PITView symPitView, ObjectBundle graph) {

		PitView pitView = new PitView();

		pitView.setAccessMode(EnumConverters.convert(symPitView.getAccessMode()));
		pitView.setBasePitId(ByteUtils.getHexString(symPitView.getBasePIT().getRefToken()));
		pitView.setBaseVolId(ByteUtils.getHexString(symPitView.getBaseVol().getRefToken()));
		pitView.setBound(symPitView.getBoundToPIT());
		pitView.setCluserSize(symPitView.getClusterSize());
		pitView.setCurrentControllerId(ByteUtils.getHexString(symPitView.getCurrentManager().getRefToken()));
		pitView.setFullThreshold(symPitView.getFullWarnThreshold());
		pitView.setId(ByteUtils.getHexString(symPitView.getViewRef().getRefToken()));
		pitView.setMaxRepositoryCapacity(symPitView.getMaxRepositoryCapacity());
		pitView.setMgmtClientAttrib(symPitView.getMgmtClientAttribute());
		pitView.setName(UnicodeTranslator.getString(symPitView.getLabel().getValue()));
		pitView.setOffline(symPitView.getOffline());
		pitView.setStatus(EnumConverters.convert(symPitView.getStatus()));

		// The base size is looked up only when the status value is not 2. Otherwise total size is
		// left unset.
		if (symPitView.getStatus().getValue() != 2)
		{
			// The base may be a standard or a thin volume. Standard volumes are checked first.
			Volume v = findVolume(graph, symPitView.getBaseVol());
			if (v != null) {
				pitView.setTotalSizeInBytes(v.getCapacity());
			} else {
				ThinVolume tv = findThinVolume(graph, symPitView.getBaseVol());
				if (tv != null) {
					pitView.setTotalSizeInBytes(tv.getCapacity());
				}
			}

		}

		// The base timestamp stays unset when the base PIT is not in the graph.
		PIT p = findPit(graph, symPitView.getBasePIT());
		if (p != null) {
			pitView.setBaseTimeStamp(p.getPitTimestamp());
		}

		// The repository ref is looked up both as a concat volume, for capacity, and as a plain
		// volume, for the model volume. Either one may be missing.
		ConcatVolume repo = findRepositoryVolume(graph, symPitView.getRepositoryVolume());
		Volume concatSymVol = findVolume(graph, symPitView.getRepositoryVolume());
		if (repo != null) {
			pitView.setTotalRepositoryCapacity(repo.getAggregateCapacity());
		}
		if (concatSymVol != null) {

			// If conversion fails, the repo volume stays unset and the rest of the view is still
			// returned.
			try {
				com.dalritra.devicemgt.model.Volume modelVol = makeModelVolumeFromSymbolVolume(concatSymVol, graph);
				pitView.setRepoVolume(modelVol);
			} catch (SanModelException e) {
			}
		}

		pitView.setTimeStamp(symPitView.getViewTime());
		pitView.setWwn(ByteUtils.getWwnString(symPitView.getWorldWideName()));

		addLunMappings(graph, symPitView.getViewRef(), pitView);
		return pitView;
	}

	private static List<PIT> getPitsInGroup(PITGroup symPitGroup, ObjectBundle graph) {
		List<PIT> pitList = new ArrayList<>();
		byte[] pgRef = symPitGroup.getPitGroupRef().getRefToken();
		PIT[] pits = graph.getHighLevelVolBundle().getPit();
		// Collects every PIT whose group ref equals this group's, in graph order. The list is
		// empty if none match.
		for (PIT pit : pits) {
			if (Arrays.equals(pit.getPitGroupRef().getRefToken(), pgRef)) {
				pitList.add(pit);
			}
		}
		return pitList;
	}

	private static String getPitGroupName(PITGroupRef ref, ObjectBundle graph) {
		String name = " ";
		byte[] pgRef = ref.getRefToken();
		PITGroup[] pitGrps = graph.getHighLevelVolBundle().getPitGroup();
		for (PITGroup pitGrp : pitGrps) {
			if (Arrays.equals(pitGrp.getPitGroupRef().getRefToken(), pgRef)) {
				name = UnicodeTranslator.getString(pitGrp.getLabel().getValue());
				break;
			}
		}

		return name;
	}

	private String getRemoteArrayName(Map<String, String> arrayNamesMap, String remoteTargetWWN)
			throws SanModelException, RPCError, IOException {
		String remoteArrayName = arrayNamesMap.get(remoteTargetWWN);
		if (remoteArrayName == null) {
			remoteArrayName = "unknown";
		}

		return remoteArrayName;
	}

	/**
	 * Map WWN to Remote Array Names
	 * 
	 * @return Map of remote array node WWN to remote array name
	 * @throws SanModelException
	 * @throws RPCError
	 * @throws IOException
	 */
	private Map<String, String> getAllRemoteArrayNames(final SYMbolAPIClientV1 client,
			Collection<StorageDevice> devices) throws SanModelException, RPCError, IOException {

		// filled concurrently by the worker threads
		final Map<String, String> result = Collections.synchronizedMap(new HashMap<String, String>());

		AtomicInteger nextThreadId = new AtomicInteger();

		ThreadFactory factory = new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "Fetch RemoteArrayNames Thread " + nextThreadId.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		};

		// At most 25 devices are queried at once. Daemon threads keep a hung query from holding
		// the JVM open.
		ExecutorService threadPool = Executors.newFixedThreadPool(25, factory);

		// One count per device, and every task counts down in its finally block, so await returns
		// even when a device call throws. An empty collection gives a count of zero and await
		// returns at once.
		final CountDownLatch cdLatch = new CountDownLatch(devices.size());
		for (StorageDevice dev : devices) {
			queueRemoteArrayNames(dev, result, threadPool, cdLatch);
		}

		try {
			cdLatch.await();
		} catch (InterruptedException e1) {
			debugLog.log(Level.INFO, "Exception waiting for fetch RemoteArrayNames to complete", e1);
		} finally {
			if (threadPool != null) {
				// shutdown stops new work but lets tasks already queued run on. The pool belongs
				// to this call alone and is never reused.
				threadPool.shutdown();
			}
		}
		return result;
	}

	private void queueRemoteArrayNames(final StorageDevice remoteDevice, final Map<String, String> result,
			ExecutorService threadPool, final CountDownLatch cdLatch) {

		final Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					final CopyServicesService otherCopyService = (CopyServicesService) remoteDevice
							.getService(CopyServicesService.class);
					if (otherCopyService != null) {
						RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
						String remNodeWWN = remoteRad.getRemoteNodeWwn();
						// Keyed by the remote node WWN from the device's remote array data, valued
						// by the device name. If two devices give the same WWN, the later put
						// wins, and which is later depends on thread timing.
						result.put(remNodeWWN, remoteDevice.getName());
					}
				} catch (Exception e) {
					debugLog.log(Level.INFO, "Exception running queueRemoteArrayNames", e);
				} finally {
					cdLatch.countDown();
				}
			}
		};
		threadPool.execute(run);
	}

	/**
	 * Retrieve the remote array data for all given devices that support the
	 * arvm feature.
	 * 
	 * @param devices
	 * @return
	 * @throws SanModelException
	 */
	public List<RemoteArrayData> getAllRemoteArrayData(Collection<StorageDevice> devices) throws SanModelException {

		// filled concurrently by the worker threads
		final List<RemoteArrayData> result = Collections.synchronizedList(new ArrayList<RemoteArrayData>());

		AtomicInteger nextThreadId = new AtomicInteger();

		ThreadFactory factory = new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "Fetch RemoteArrayData Thread " + nextThreadId.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		};

		ExecutorService threadPool = Executors.newFixedThreadPool(25, factory);

		// Same latch rule as for the name lookup: one count per device, counted down in the task's
		// finally block.
		final CountDownLatch cdLatch = new CountDownLatch(devices.size());
		for (StorageDevice dev : devices) {
			queueRemoteArrayData(dev, result, threadPool, cdLatch);
		}

		try {
			// An interrupt returns the list with only the devices gathered so far.
			cdLatch.await();
		} catch (InterruptedException e1) {
			debugLog.log(Level.INFO, "Exception waiting for discover RemoteArrayData to complete", e1);
		} finally {
			if (threadPool != null) {
				threadPool.shutdown();
			}
		}
		return result;
	}

	private void queueRemoteArrayData(final StorageDevice remoteDevice, final List<RemoteArrayData> result,
			ExecutorService threadPool, final CountDownLatch cdLatch) {

		final Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					// Only online devices whose hardware service lists arvm are asked for remote
					// array data. Others are skipped but still count down.
					if (remoteDevice.isOnline()) {
						final HardwareManagementService secondaryHwService = (HardwareManagementService) remoteDevice
								.getService(HardwareManagementService.class);
						if (secondaryHwService != null) {
							List<PremiumFeatureType> pfList = secondaryHwService.getSupportedFeatures();
							if (pfList.contains(PremiumFeatureType.arvm)) {
								final CopyServicesService otherCopyService = (CopyServicesService) remoteDevice
										.getService(CopyServicesService.class);
								if (otherCopyService != null) {
									try {

										RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
										// The device's password is copied onto the data before it
										// is added to the result.
										remoteRad.setPassword(remoteDevice.getInfo().getPasswd());
										result.add(remoteRad);
									} catch (Exception e) {
										e.printStackTrace();
										debugLog.log(Level.INFO, "Exception running queueRemoteArrayData", e);
									}

								}
							}
						}
					}
				} catch (Exception e) {
					debugLog.log(Level.INFO, "Exception running queueRemoteArrayData", e);
				} finally {
					cdLatch.countDown();
				}
			}
		};
		threadPool.execute(run);
	}

	/**
	 * Gets the remote targets.
	 * 
	 * @return the remote targets
	 * @throws SanModelException
	 */
	public List<RemoteTarget> getRemoteTargets(Collection<StorageDevice> devices) throws SanModelException {
		// doGetRemoteTargets runs with the client this call supplies as ftclient, not with one
		// passed in by the caller.
		FTSymbolCall<List<RemoteTarget>> call = new FTSymbolCall<List<RemoteTarget>>(clientFactory) {
			public List<RemoteTarget> doWork() throws Exception {
				return doGetRemoteTargets(ftclient, devices);
			}
		};
		return call.doWriteCall();
	}

	/**
	 * Do get remote targets.
	 * 
	 * @return the list
	 * @throws SanModelException
	 *             the san model exception
	 * @throws RPCError
	 *             the RPC error
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public List<RemoteTarget> doGetRemoteTargets(SYMbolAPIClientV1 client, Collection<StorageDevice> devices)
			throws SanModelException, RPCError, IOException {
		ObjectBundle graph = client.getObjectGraph();
		List<RemoteTarget> rtList = new ArrayList<>();
		// Map Remote Array WWN to Remote Array Name.
		Map<String, String> arrayNamesMap = getAllRemoteArrayNames(client, devices);
		zaltevo.versioned.symbol.RemoteTarget[] remoteTargetList = graph.getStoragePoolBundle().getRemoteTarget();
		for (zaltevo.versioned.symbol.RemoteTarget target : remoteTargetList) {

			RemoteTarget newTarget = new RemoteTarget();

			String remoteTargetWWN = "";
			// A target with no remote node WWN gets an empty WWN string.
			if (target.getNodeName().getRemoteNodeWWN() != null) { 
				remoteTargetWWN = ByteUtils.getWwnString(target.getNodeName().getRemoteNodeWWN());
			}
			newTarget.setRemoteTargetWWN(remoteTargetWWN);
			newTarget.setRemoteRef(target.getRemoteRef().getRefToken());
			newTarget.setIoInterfaceType(target.getSCSIInitiatorTargetBaseProperties().getIoInterfaceType().getValue());
			// The lookup hits only when the string formats match exactly. Any miss yields
			// "unknown".
			String remoteName = getRemoteArrayName(arrayNamesMap, remoteTargetWWN);
			newTarget.setRemoteName(remoteName);
			rtList.add(newTarget);
		}
		return rtList;
	}

	/**
	 * Retrieves the storage port types of the array described by the given
	 * graph. Returns null if no device is known for the array's WWN.
	 * 
	 * @param graph
	 * @return List of Strings indicating port types
	 * @throws SanModelException
	 */
	public List<String> getArvmPortTypes(ObjectBundle graph) throws SanModelException {
		List<String> primaryTypes = new ArrayList<String>();

		byte[] wwn = graph.getSa().getSaData().getSaId().getWorldWideName();
		String arrayWwn = ByteUtils.getWwnString(wwn);
		List<HbaPort> primaryArrayPorts = null;
		StorageDevice dev = getDeviceForWwn(arrayWwn);
		// Null means no device is known for this array. An empty list means the device was found
		// but no ports were read.
		if (dev == null) {
			return null;
		}
		// Ports are read only when the found device's WWN equals the graph's. Otherwise
		// primaryArrayPorts stays null and an empty list is returned.
		if (arrayWwn.equals(dev.getArrayWWN())) {
			HardwareManagementService service = (HardwareManagementService) dev
					.getService(HardwareManagementService.class);
			if (service == null) {
				return primaryTypes;
			}

			primaryArrayPorts = service.getStoragePorts();
		}

		if (primaryArrayPorts == null) {
			return primaryTypes;
		}

		primaryTypes = trimArrayPorts(primaryArrayPorts);

		return primaryTypes;

	}

}
