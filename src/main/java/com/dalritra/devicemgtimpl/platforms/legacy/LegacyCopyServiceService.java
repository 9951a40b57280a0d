/*
 * Copy services for one legacy array: snapshots, volume copies, remote volume mirrors,
 * point-in-time (PIT) groups, images and views, and asynchronous mirror groups. Reads come from
 * the ObjectBundle held by objectBundleCache and are turned into model objects by
 * SymbolHelperFunctions. Writes reach the array in one of two ways: through the shared funcs
 * helper after its password is set from the cache, or through FTSymbolCall wrappers that hand a
 * raw client to doWork. Most writes end by calling the device's requestAndWaitForUpdate before
 * returning. checkForEvents compares an old and a new bundle and turns the differences into model
 * events. Remote-mirror discovery runs one task per other device on a thread pool.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.CopyServicesService2;
import com.dalritra.devicemgt.DeviceMgmtResourceBundle;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.AmgIncompleteMember;
import com.dalritra.devicemgt.model.AmgMember;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.AsyncMirrorGroupSyncProgress;
import com.dalritra.devicemgt.model.JobProgress;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.Pit;
import com.dalritra.devicemgt.model.PitFullPolicy;
import com.dalritra.devicemgt.model.PitGroup;
import com.dalritra.devicemgt.model.PitView;
import com.dalritra.devicemgt.model.PitViewMode;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteCommunicationData;
import com.dalritra.devicemgt.model.RemoteMirrorCandidate;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.RemoteTarget;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeCopyCandidate;
import com.dalritra.devicemgt.model.VolumeCopyPair;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.AsyncMirrorGroupCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.AsyncMirrorGroupMemberCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.CommonFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.FTSymbolCall;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.PitCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.PitGroupCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.PitViewCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.RvmCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SnapshotCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.VolCopyCompare;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.AsyncMirrorGroupAddPrimaryMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupAddSecondaryMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMemberRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupRef;
import zaltevo.versioned.symbol.ConcatVolumeCandidate;
import zaltevo.versioned.symbol.ConcatVolumeCandidateType;
import zaltevo.versioned.symbol.ConcatVolumeCreationDescriptor;
import zaltevo.versioned.symbol.ConcatVolumeNewVolumeCandidate;
import zaltevo.versioned.symbol.ConsistencyGroup;
import zaltevo.versioned.symbol.FibreChannelRemoteMirroringState;
import zaltevo.versioned.symbol.LegacyVolRef;
import zaltevo.versioned.symbol.MirrorProxyVolume;
import zaltevo.versioned.symbol.MirrorVolumeCandidate;
import zaltevo.versioned.symbol.MirrorVolumeCandidateList;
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
import zaltevo.versioned.symbol.PITRepositoryFullPolicy;
import zaltevo.versioned.symbol.PITView;
import zaltevo.versioned.symbol.PITViewAccessMode;
import zaltevo.versioned.symbol.PITViewCreationDescriptor;
import zaltevo.versioned.symbol.PITViewDeletionDescriptor;
import zaltevo.versioned.symbol.PITViewParamsUpdateDescriptor;
import zaltevo.versioned.symbol.PITViewRef;
import zaltevo.versioned.symbol.PITViewRepositoryCreationDescriptor;
import zaltevo.versioned.symbol.RemoteArrayAuthenticator;
import zaltevo.versioned.symbol.RemoteVolume;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.ReturnCodeWithRef;
import zaltevo.versioned.symbol.ReturnCodeWithRefList;
import zaltevo.versioned.symbol.RollbackPriority;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SnapshotRef;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.ThinVolume;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.VolumeCandidate;
import zaltevo.versioned.symbol.VolumeCopy;
import zaltevo.versioned.symbol.VolumeCopyParamsUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeCopyPriority;
import zaltevo.versioned.symbol.VolumeCopyRef;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeMediaScanParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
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
 * One instance serves one LegacyStorageDevice. Other devices' copy services are fetched through
 * StorageDevice.getService and compared by reference with this, so the local array can be skipped.
 */
public class LegacyCopyServiceService implements CopyServicesService2 
{
    /**
     * Shared helper for most array calls, including the ones made from the discovery threads. Its
     * password is set from the cache just before each write, so the password in force is whatever
     * the cache holds at that moment. addPitGroup and addPitView build their own helper instead of
     * using this one.
     */
    SymbolHelperFunctions funcs;
	/**
	 * Blocking client factory taken from the device. It is also the client given to every
	 * FTSymbolCall built in this class.
	 */
	SymClientFactory client;
    /**
     * Source of the current ObjectBundle and of the array password. Every read in this class goes
     * through it rather than querying the array directly.
     */
    ObjectBundleCache2 objectBundleCache;
	Logger debugLog;
	/**
	 * Owning device. requestAndWaitForUpdate is delegated to it.
	 */
	LegacyStorageDevice device;
	
	public LegacyCopyServiceService(LegacyStorageDevice device, ObjectBundleCache2 objectBundleCache, Logger debugLog) {
		this.device = device;
		this.client = device.blockingClientFactory;
		this.objectBundleCache = objectBundleCache;
		this.debugLog = debugLog;
        // Built last because it needs client, which is assigned a few lines above.
        funcs = new SymbolHelperFunctions(client, debugLog);
	}

	/**
	 * Finds the local mirror proxy for the volume pair in the cached bundle, which throws if none
	 * matches. The role is then passed through unchanged, with true as the third argument.
	 */
	public void changeRemoteVolumeMirrorRole(Volume baseVolume, Volume remoteVolume, int role) throws SanModelException {
        MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(baseVolume, remoteVolume);
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        // Both the role change and the later calls are addressed by the proxy's ref, not by the
        // model volume ids.
        funcs.changeMirrorRole(arrayMirrorVolume.getMirrorProxyRef(), role, true);
        requestAndWaitForUpdate();
	}

    /**
     * Activates mirroring for the array as a whole; no volume is involved.
     */
    public void activateRemoteVolumeMirror() throws SanModelException {
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        funcs.activateMirroring();
        requestAndWaitForUpdate();
    }

    /**
     * Only the source id and the target WWN are passed on to the string overload; the rest of both
     * volume objects is not used.
     */
    public void createRemoteVolumeMirror(Volume sourceVolume, Volume targetVolume, RemoteArrayData remoteArray, int copyType, int priority, boolean autoResync) throws SanModelException
    {
        String srcVolID = sourceVolume.getId();
        String tgtVolWWN = targetVolume.getWwn();
        createRemoteVolumeMirror(srcVolID, tgtVolWWN, remoteArray, copyType, priority, autoResync);
    }

    /**
     * copyType, priority and autoResync are forwarded unchanged. The only local decision is which
     * group ref to send.
     */
    public void createRemoteVolumeMirror(String srcVolID, String tgtVolWWN, RemoteArrayData remoteArray, int copyType, int priority, boolean autoResync) throws SanModelException
    {
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        // Default group ref. It is sent as is unless copyType is 2 and the bundle holds at least
        // one consistency group.
        String groupRef = "0000000000000000000000000000000000000000";
        if (copyType == 2)
        {
            ConsistencyGroup[] groups = objectBundleCache.getObjectBundle().getConsistencyGroupBundle().getConsistencyGroup();
            // The loop takes the first consistency group in bundle order and stops there. With no
            // groups, the default stays.
            for (ConsistencyGroup g : groups) {
                groupRef = ByteUtils.getHexString(g.getGroupRef().getRefToken());
                break;
            }
        }
        funcs.createMirror(srcVolID, tgtVolWWN, remoteArray, copyType, priority, autoResync, groupRef);
        requestAndWaitForUpdate();
    }
	
	/**
	 * The repository size is derived from percent of the base volume's total size. The repository
	 * is placed in repoPool, addressed by its id as a volume-group ref.
	 */
	public void createSnapshot(Volume baseVolume, String label, String repoLabel, long percent, StoragePool repoPool) throws SanModelException 
	{
        VolumeGroupRef groupRef = new VolumeGroupRef();
        groupRef.setRefToken(ByteUtils.hexStringToByteArray(repoPool.getId()));
        AbstractVolRef volRef = new AbstractVolRef();
        volRef.setRefToken(ByteUtils.hexStringToByteArray(baseVolume.getId()));
        
		//create the snapshot
		funcs.setPasswordToUse(objectBundleCache.getPassword());
		// Widened to double so the division is fractional; with long arithmetic 20/100 would be 0.
		// Example: a 1,000,000-byte base at 20 gives 1,000,000 × 0.2 = 200,000 bytes, and the cast
		// truncates any fraction.
		double percentd = percent;
        long size = (long) (baseVolume.getTotalSizeInBytes() * (percentd / 100));
        funcs.createSnapshot(groupRef, volRef, label, repoLabel, size);
        requestAndWaitForUpdate();
	}
	
	/**
	 * Creation and start are two separate array calls. If the start fails, the create call has
	 * already been made.
	 */
	public void createVolumeCopy(VolumeCopyPair cp) throws SanModelException 
	{
		// make the arguments for symbol
        AbstractVolRef src = new AbstractVolRef();
        LegacyVolRef target = new LegacyVolRef();
        src.setRefToken(ByteUtils.hexStringToByteArray(cp.getSource().getId()));
        target.setRefToken(ByteUtils.hexStringToByteArray(cp.getTarget().getId()));
        
		// do the volume copy create
		funcs.setPasswordToUse(objectBundleCache.getPassword());
       // The ref returned here identifies the new copy pair. Its token is reused below as the
       // VolumeCopyRef for the start call.
       SYMbolRef ref = funcs.createVolumeCopyPair(src, target, cp.getCopyPriority(), cp.isTargetWriteProtected());
        
       // start the volume copy
       VolumeCopyRef vcRef = new VolumeCopyRef();
       vcRef.setRefToken(ref.getRefToken());
       funcs.startVolumeCopy(vcRef);
       requestAndWaitForUpdate();		
	}
	
	/**
	 * Model snapshot ids are hex strings of the array ref token, so the SnapshotRef is rebuilt by
	 * decoding the id. The disable, re-create and rename methods below use the same conversion.
	 */
	public void deleteSnapshot(Snapshot snap) throws SanModelException 
	{
        SnapshotRef ref = new SnapshotRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(snap.getId()));
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        funcs.deleteSnap(ref);
	    requestAndWaitForUpdate();
	}
	
	/**
	 * Same id-to-ref conversion as deleteSnapshot. Only the array call differs.
	 */
	public void disableSnapshot(Snapshot snap) throws SanModelException 
	{
        SnapshotRef ref = new SnapshotRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(snap.getId()));
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        funcs.disableSnap(ref);		
        requestAndWaitForUpdate();
	}

    /**
     * Probes every given device in parallel. It returns one candidate per other device that
     * reports remote mirroring as active. The returned list is the synchronized list filled by the
     * tasks, so its order follows the order in which tasks finish, not the order of devices.
     */
    public List<RemoteMirrorCandidate> fetchRemoteMirrorArrayCandidates(Collection<StorageDevice> devices, Volume sourceVolume) throws SanModelException
    {
        // filled concurrently by the discovery threads
        final List<RemoteMirrorCandidate> ret = Collections.synchronizedList(new ArrayList<RemoteMirrorCandidate>());

        // Localised feature name, used only in thread names and log text.
        final String remvolumeStr = DeviceMgmtResourceBundle.getBundle().getString("remoteVolumeMirror");
        
        final AtomicInteger nextThreadId = new AtomicInteger();
        // Names each thread with a running counter; for example, the third thread created ends in
        // 3. Threads are marked daemon so that a stuck probe cannot keep the JVM alive.
        ThreadFactory factory = new ThreadFactory()
        {
            @Override
            public Thread newThread(Runnable r)
            {
                Thread thread = new Thread(r,"Fetch " + remvolumeStr + " Candidates Thread " + nextThreadId.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };

        // At most 25 probes run at once; any further devices wait in the pool's queue. A new pool
        // is created on every call.
        ExecutorService threadPool = Executors.newFixedThreadPool(25, factory);
        // One count per device. Each task counts down in its finally block, so the await below
        // returns once every task has finished, whatever the outcome. With no devices the count is
        // 0 and await returns at once.
        final CountDownLatch cdLatch = new CountDownLatch(devices.size());

        for (StorageDevice dev : devices)
        {
            queueRemoteMirrorTargetArrayDiscovery(dev, sourceVolume, this, ret, threadPool, cdLatch);
        }

        try
        {
            cdLatch.await();
        }
        catch (InterruptedException e)
        {
            // On interruption the wait ends early. Whatever candidates had been added by then are
            // returned.
            debugLog.log(Level.INFO, "Exception waiting for discover " + remvolumeStr.toLowerCase() + " candidates to complete", e);
        }
        finally
        {
            // shutdown lets tasks already queued run to completion but accepts no new ones, which
            // releases this per-call pool.
            if (threadPool != null)
                threadPool.shutdown();
        }

        return ret;    }

    /**
     * Submits one probe task for remoteDevice. The task writes only into result and the latch,
     * which is why result must be the caller's synchronized list.
     */
    private void queueRemoteMirrorTargetArrayDiscovery(final StorageDevice remoteDevice, final Volume sourceVolume, final LegacyCopyServiceService thisCopyService, final List<RemoteMirrorCandidate> result, ExecutorService threadPool, final CountDownLatch cdLatch)
    {
        final String remvolumeStr = DeviceMgmtResourceBundle.getBundle().getString("remoteVolumeMirror");
        Runnable run = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // A device with no copy service, or whose service is this instance, is
                    // skipped. The finally block still counts it down.
                    CopyServicesService otherCopyService = remoteDevice.getService(CopyServicesService.class);
                    if (otherCopyService != null && thisCopyService != otherCopyService) {
                            // A device where remote mirroring is inactive adds no candidate at
                            // all.
                            boolean rvmActive = otherCopyService.isRemoteVolumeMirrorActive();
                            if (rvmActive){
                                MirrorVolumeCandidateList candList = null;
                                try
                                {
                                    RemoteArrayData remoteArrayData = otherCopyService.getRemoteArrayData();
                                    // The candidate list is requested through this array's funcs,
                                    // using the remote array's identity as reported by its own
                                    // copy service.
                                    candList = funcs.getMirrorCandidates(sourceVolume.getId(), remoteArrayData);
                                }
                                catch (SanModelException sme)
                                {
                                    // A SanModelException with code 168 is tolerated: candList
                                    // stays null, and the device is still listed but with no
                                    // target volumes. Any other exception is logged at FINE and
                                    // the device is left out.
                                    if (sme.getMsgInfo().getCode() != 168L)
                                    {
                                        debugLog.log(Level.FINE, "Exception checking " + remvolumeStr.toLowerCase() + " communication", sme);
                                        return;
                                    }
                                }
                                catch (Exception ex)
                                {
                                    debugLog.log(Level.FINE, "Exception checking " + remvolumeStr.toLowerCase() + " communication", ex);
                                    return;
                                }
                                // The candidate carries the source volume and the remote device's
                                // id and name, whether or not any target volumes are found.
                                RemoteMirrorCandidate cand = new RemoteMirrorCandidate();
                                cand.setSourceVolume(sourceVolume);
                                cand.setTargetArrayId(remoteDevice.getId());
                                cand.setTargetArrayName(remoteDevice.getName());
                                // if the RVM can see mirror candidates
                                if (candList != null && candList.getReturnCode().getValue() == 1){
                                    List<Volume> targetVolumes = getTargetVolumes(remoteDevice, candList);
                                    cand.setTargetVolumes(targetVolumes);
                                }
                                result.add(cand);
                            }                                    
                    }
                }
                catch (Exception e)
                {
                    // Anything thrown outside the inner try is logged at INFO and the device is
                    // left out. This includes exceptions from getService and from
                    // isRemoteVolumeMirrorActive.
                    debugLog.log(Level.INFO, "Exception running " + remvolumeStr.toLowerCase() + " communication check", e);
                }
                finally
                {
                    cdLatch.countDown();
                }
            }
        };

        threadPool.execute(run);
    }


    /**
     * Maps the WWNs in candList to the remote device's model volumes. Any failure yields a partial
     * or empty list instead of an exception. Example: candidates with WWNs A and B on a device
     * that holds only A give [A].
     */
    private List<Volume> getTargetVolumes(final StorageDevice remoteDevice, final MirrorVolumeCandidateList candList) {
    	final String remvolumeStr = DeviceMgmtResourceBundle.getBundle().getString("remoteVolumeMirror");
        List<Volume> targetVolumes = new ArrayList<Volume>();
        // A null device or null list returns an empty list, not null.
        if (remoteDevice == null || candList == null)
        	return targetVolumes;

        List<Volume> otherDeviceVolumes;
		try
		{
			// If the device has no volume service, getVolumes is called on null. The resulting
			// NullPointerException is caught below, and the method returns an empty list.
			VolumeManagmentService otherVolService = remoteDevice.getService(VolumeManagmentService.class);
			otherDeviceVolumes = otherVolService.getVolumes();
		} 
		catch (Exception ex)
		{
			debugLog.log(Level.INFO, "Exception loading  " + remvolumeStr.toLowerCase() + " target volumes", ex);
			return targetVolumes;
		}
		                
        // A candidate list with no candidate array also gives an empty result.
        MirrorVolumeCandidate[] volumeCandidates = candList.getMirrorVolumeCandidate();
        if (volumeCandidates == null)
        	return targetVolumes;
        // convert the symbol mirror candidate back to model volume
        for (MirrorVolumeCandidate volCand : volumeCandidates)
        {
            // Each candidate is matched by a linear scan of all the remote volumes, so the cost
            // grows with candidates × volumes.
            String remoteVolWwn = ByteUtils.getWwnString(volCand.getRemoteVolWWN());
            Volume remoteVolume = null;
            for (Volume v : otherDeviceVolumes) {
				// The comparison ignores case, so WWN hex in either case matches. The first
				// matching volume wins.
				if (v.getWwn().compareToIgnoreCase(remoteVolWwn) == 0) {
					remoteVolume = v;
                    break;
				}
			}

            // A candidate with no matching volume on the device is dropped silently.
            if (remoteVolume != null)
                targetVolumes.add(remoteVolume);
        }
        return targetVolumes;
	}

	public VolumeCopyCandidate fetchVolumeCopyTargetCandidates(VolumeCopyCandidate cand) throws SanModelException 
	{
	    return funcs.getVolumeCopyTargetCandidates(cand);
	}

	/**
	 * Defaults to refreshing the cache before reading.
	 */
	public List<RemoteMirrorPair> fetchRemoteMirrorPairs(Collection<StorageDevice> devices) throws SanModelException
	{
	    return fetchRemoteMirrorPairs(devices, true);
	}
	
	/**
	 * Builds the pair list from the cached bundle, then fills in the array name for whichever side
	 * lives on another array. It finds that name by searching the given devices for a volume with
	 * the same WWN; the name stays Unknown when no device has one.
	 */
	public List<RemoteMirrorPair> fetchRemoteMirrorPairs(Collection<StorageDevice> devices, boolean forceCacheUpdate) throws SanModelException 
	{
	    // With false, pairs come from whatever bundle is cached, with no refresh.
	    if (forceCacheUpdate)
	        requestAndWaitForUpdate();
	        
        // Read after the optional refresh, so the flag set on each pair comes from the same bundle
        // used below.
        boolean isRvmActive = isRemoteVolumeMirrorActive();
        
        ObjectBundle graph = objectBundleCache.getObjectBundle();
	    List<RemoteMirrorPair> ret = funcs.getRemoteVolumePairs(graph);

        // Holds each remote service's volume list for this call only. getVolumes therefore runs at
        // most once per service, however many pairs are resolved.
        Map<VolumeManagmentService, List<Volume>> deviceVolumeMap = new HashMap<VolumeManagmentService, List<Volume>>();        
        // update each pair object with the other volume
        for (RemoteMirrorPair symbolPair : ret) {
            Volume remoteVolume = null;
            // The side with an empty array name is taken as the remote one, and base is checked
            // first. A pair with both names set is skipped by the continue below, so its
            // feature-active flag is not set.
            if (symbolPair.getBaseArray().isEmpty())
            	remoteVolume = symbolPair.getBase();
            else if(symbolPair.getTargetArray().isEmpty())
            	remoteVolume = symbolPair.getTarget();
            
            if (remoteVolume == null)
                continue;

            // Fallback name kept when no device has a volume with the remote WWN.
            String remoteArrayName = "Unknown";
            for (StorageDevice dev : devices) {            	
                CopyServicesService otherCopyService = dev.getService(CopyServicesService.class);
                // This array's own volumes are never searched.
                if (otherCopyService == this)
                    continue;
                VolumeManagmentService otherVolService = dev.getService(VolumeManagmentService.class);
                if (otherVolService != null) {
                	List<Volume> otherDeviceVolumes;
                	// Reuses the list fetched for an earlier pair when the same service was
                	// already asked.
                	if (deviceVolumeMap.containsKey(otherVolService))
                		otherDeviceVolumes = deviceVolumeMap.get(otherVolService);
                	else
                		otherDeviceVolumes = otherVolService.getVolumes();
                    // The break leaves only this device's volume scan. Later devices are still
                    // scanned, and a later match overwrites remoteArrayName.
                    for (Volume v : otherDeviceVolumes) {
	        				if (v.getWwn().compareToIgnoreCase(remoteVolume.getWwn()) == 0) {
								remoteArrayName = dev.getName();
								break;
	        				}
	        			}
                    // The list is stored after the scan, so the first use of a service fills the
                    // map.
                    if (!deviceVolumeMap.containsKey(otherVolService)) {
                    	deviceVolumeMap.put(otherVolService, otherDeviceVolumes);
                    }
		            }	
            }
            // Every pair that reaches this point gets the array-wide flag read once above.
            symbolPair.setFeatureActive(isRvmActive);
            // Writes the name back to the side that was found empty above.
            if (symbolPair.getBaseArray().isEmpty())
            	symbolPair.setBaseArray(remoteArrayName);
            else
            	symbolPair.setTargetArray(remoteArrayName);
        }

        return ret;
	}

	
	/**
	 * Converts one array volume-copy record into a model pair. A target ref missing from graph
	 * throws UnableToFindVolume. A missing source only leaves the source null, and
	 * fetchVolumeCopyPairs then filters that pair out.
	 */
	private VolumeCopyPair mkModelVolCopyPair(VolumeCopy x, ObjectBundle graph) throws SanModelException 
	{
		VolumeCopyPair pair = new VolumeCopyPair();
		pair.setId(ByteUtils.getHexString(x.getVolcopyRef().getRefToken()));
		pair.setCopyPriority(x.getCopyPriority().getValue());
		// The array times are in seconds, while Date takes milliseconds; the long literal keeps
		// the product in long arithmetic. Example: 90 seconds gives 90,000 ms.
		pair.setLastCompleteTime(new Date(1000L * x.getCopyCompleteTime()));
		pair.setLastStartTime(new Date(1000L * x.getCopyStartTime()));
		// The array status value is translated by SymbolHelperFunctions.translateStatus.
		pair.setStatus(SymbolHelperFunctions.translateStatus(x.getStatus().getValue()));
		pair.setTargetWriteProtected(x.getIdleTargetWriteProt());
		
		
		
// convert the source volume bit
        MappableObject src = getVolCopySourceVolume(x, graph);
        // The target is looked up as a standard volume only. Unlike the source, it is never tried
        // as a snapshot, PIT view or thin volume.
        LegacyVolRef targetVolume = x.getTargetVolume();
        zaltevo.versioned.symbol.Volume targetSymVol = funcs.findVolume(graph, targetVolume);
        if (targetSymVol == null)
        {
            String tgtRef = ByteUtils.getHexString(targetVolume.getRefToken());
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.UnableToFindVolume,
                    new Object[]{ tgtRef });
            throw SanModelExceptionFactory.create(msgInfo);
        }
        
		Volume target = SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(targetSymVol, graph);
		pair.setSource(src);
		pair.setTarget(target);

// These values are static
		pair.setMaxCopyPriority(4);
		// These bounds of 0 and 4 must match getVolumeCopyMinPriority and
		// getVolumeCopyMaxPriority; change them together.
		pair.setMinCopyPriority(0);
		
		return pair;
	}
	
	/**
	 * Resolves the copy source by trying, in order, a PIT view, a standard volume, a snapshot and
	 * a thin volume. Returns null when none matches.
	 */
	private MappableObject getVolCopySourceVolume(VolumeCopy x, ObjectBundle graph) throws SanModelException 
	{
		MappableObject src = null;
		
		AbstractVolRef volRef = x.getSourceVolume();
		PITView pitView = funcs.findPitView(graph, volRef);
		// When the source is a view, only the first byte of the copy's pgRef token is tested. When
		// that byte is 0, the view itself becomes the source; otherwise the lookup continues with
		// the view's base volume in place of the view.
		if (pitView != null) {
			// find out if pgRef of volcopy is with all 0s, if so, needs to find the basevol and make a pitView still
			if (x.getPgRef().getRefToken()[0] == 0) {
				return SymbolHelperFunctions.makePitViewFromSymPitView(pitView, graph);
			}
			// From here on, volRef names the view's base volume, so the result is a plain volume
			// rather than the view.
			volRef = pitView.getBaseVol();
		}
		
		// A standard volume is preferred. Snapshots and thin volumes are tried only when this
		// lookup returns null.
		zaltevo.versioned.symbol.Volume symVol = funcs.findVolume(graph, volRef);
		if (symVol != null)
		{
			src = SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(symVol, graph);
		}
		else
		{
            SnapshotVolume tmpSnap = funcs.findSnap(graph, volRef);
            if (tmpSnap != null) {
            	src = SymbolHelperFunctions.makeSnapFromSymSnap(tmpSnap, graph);   
            } else {
                ThinVolume tVol = funcs.findThinVolume(graph, volRef);
                if (tVol != null)
                {
                    src = SymbolHelperFunctions.makeModelThinVolumeFromSymbolThinVolume(tVol, graph);
                }
            }
		}
		return src;
	}

    /**
     * Most mutating methods end with this call. The forceCacheUpdate and forceCacheReload flags
     * call it before objectBundleCache is read.
     */
    private void requestAndWaitForUpdate() throws SanModelException
    {
    	device.requestAndWaitForUpdate();
    }


	/**
	 * A null device is rejected. When the device has no copy service, or its copy service is this
	 * instance, the candidate is returned unchanged.
	 */
	public RemoteMirrorCandidate fetchRemoteMirrorTargetCandidates(StorageDevice dev, RemoteMirrorCandidate cand, String targetArrayId) throws SanModelException 
	{
        if (dev == null) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.NullStorageDevice);
        }
        // Unlike the threaded discovery, the remote device's mirroring state is not checked here.
        CopyServicesService otherCopyService = dev.getService(CopyServicesService.class);
        if (otherCopyService != null && otherCopyService != this) {
            RemoteArrayData remoteArrayData = otherCopyService.getRemoteArrayData();
            // Errors from getMirrorCandidates propagate to the caller, while the threaded
            // discovery tolerates or logs them.
            MirrorVolumeCandidateList candList = funcs.getMirrorCandidates(cand.getSourceVolume().getId(), remoteArrayData);
            // Target volumes are set on cand itself, which is also the return value.
            cand.setTargetVolumes(getTargetVolumes(dev, candList));         
        }
        return cand;
	}

	/**
	 * Any exception from mkModelVolCopyPair, such as a missing target volume, aborts the whole
	 * listing.
	 */
	public List<VolumeCopyPair> fetchVolumeCopyPairs(boolean forceCachUpdate) throws SanModelException 
	{
        if (forceCachUpdate)
            requestAndWaitForUpdate();
           
		ObjectBundle graph = objectBundleCache.getObjectBundle();
		// Read from the bundle after the optional refresh.
		VolumeCopy[] symPairs = graph.getHighLevelVolBundle().getVolumeCopy();

		List<VolumeCopyPair> ret = new ArrayList<VolumeCopyPair>();
		for(VolumeCopy x : symPairs)
		{
			VolumeCopyPair pair = mkModelVolCopyPair(x, graph);
			// Pairs whose source could not be resolved are dropped from the result.
			if (pair.getSource() != null && pair.getTarget() != null)
				ret.add(pair);
		}
		
		return ret;
	}
	
	/**
	 * A null volume is passed on as a null ref. What that selects is up to funcs.getSnapshots.
	 */
	public List<Snapshot> getSnapshots(Volume v) throws SanModelException
	{
		AbstractVolRef ref;
		if (v != null) 
		{
			ref = new AbstractVolRef();
			ref.setRefToken(ByteUtils.hexStringToByteArray(v.getId()));
		}
		else
			ref = null;
		
		ObjectBundle graph = objectBundleCache.getObjectBundle();
		return funcs.getSnapshots(graph, ref);
	}
	
	/**
	 * Pairs for which funcs returns null progress are left out. The result can therefore be
	 * shorter than pairs and must be matched by id, not by position.
	 */
	public List<JobProgress> getVolumeCopyProgress(List<VolumeCopyPair> pairs) throws SanModelException
	{
		List<JobProgress> ret = new ArrayList<JobProgress>();
		for(VolumeCopyPair pair : pairs)
		{
			String id = pair.getId();
			byte[] bits = ByteUtils.hexStringToByteArray(id);
			AbstractVolRef ref = new AbstractVolRef();
			ref.setRefToken(bits);
			// The volume-copy id is wrapped in an AbstractVolRef for this call, not in a
			// VolumeCopyRef.
			Integer percent = funcs.getVolCopyProgress(ref);
			if (percent != null)
			{
				JobProgress p = new JobProgress(pair.getId(), percent);
				ret.add(p);
			}
		}
		return ret;
	}

	/**
	 * Same id-to-ref conversion as deleteSnapshot, followed by the re-create call and a cache
	 * update.
	 */
	public void reCreateSnapshot(Snapshot snap) throws SanModelException 
	{
        SnapshotRef ref = new SnapshotRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(snap.getId()));
		funcs.setPasswordToUse(objectBundleCache.getPassword());
        funcs.recreateSnap(ref);
        requestAndWaitForUpdate();
	}

	/**
	 * The proxy lookup reads only the cache. A pair with no proxy therefore fails before the
	 * password is set or any array call is made.
	 */
	public void removeRemoteVolumeMirror(Volume sourceVolume, Volume targetVolume) throws SanModelException 
	{
        MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        funcs.removeVolumeMirror(arrayMirrorVolume.getMirrorProxyRef());
        requestAndWaitForUpdate();
	}

	/**
	 * The pair's id is decoded into a VolumeCopyRef. The same form is used by setVolCopyParams,
	 * startVolumeCopy and stopVolumeCopy.
	 */
	public void removeVolumeCopy(VolumeCopyPair pair) throws SanModelException
	{
        VolumeCopyRef ref = new VolumeCopyRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(pair.getId()));
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        funcs.removeVolumeCopy(ref);
        requestAndWaitForUpdate();
	}

	/**
	 * The snapshot's ref is sent to renameVolume with the new name. The model object keeps its old
	 * name until a later read.
	 */
	public void renameSnapshot(Snapshot snap, String newName) throws SanModelException
	{
        SnapshotRef ref = new SnapshotRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(snap.getId()));
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        funcs.renameVolume(ref, newName);
        requestAndWaitForUpdate();
	}
	


    /**
     * Sends write mode 2, while resetRemoteVolumeMirrorToSync sends 0. These are the only two mode
     * values used by the two reset methods.
     */
    public void resetRemoteVolumeMirrorToAnsync(Volume sourceVolume, Volume targetVolume) throws SanModelException {
        MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        funcs.changeMirrorWriteMode(arrayMirrorVolume.getMirrorProxyRef(), 2);
        requestAndWaitForUpdate();
    }

    /**
     * Same proxy lookup and password step as the other mirror mutators. Only the mode value
     * differs.
     */
    public void resetRemoteVolumeMirrorToSync(Volume sourceVolume, Volume targetVolume) throws SanModelException {
        MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        funcs.changeMirrorWriteMode(arrayMirrorVolume.getMirrorProxyRef(), 0);
        requestAndWaitForUpdate();
    }

	/**
	 * Calls resumeVolumeMirror on the proxy ref, then waits for the device update.
	 */
	public void resyncRemoteVolumeMirror(Volume sourceVolume, Volume targetVolume) throws SanModelException 
	{
        MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        funcs.resumeVolumeMirror(arrayMirrorVolume.getMirrorProxyRef());
        requestAndWaitForUpdate();
	}

	/**
	 * Passes both the proxy ref and the proxy's remote volume ref. It neither sets the password
	 * nor requests a cache update.
	 */
	public RemoteCommunicationData testRemoteVolumeMirrorComm(Volume sourceVolume, Volume targetVolume) throws SanModelException 
	{
        MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
        return funcs.testVolumeMirror(arrayMirrorVolume.getMirrorProxyRef(), arrayMirrorVolume.getRemoteVolRef());
	}

    /**
     * Same id-to-ref and skip-null pattern as getVolumeCopyProgress, but here the password is set
     * once before the loop.
     */
    public List<JobProgress> getMirrorSyncProgress(List<RemoteMirrorPair> pairs) throws SanModelException
    {
        List<JobProgress> ret = new ArrayList<JobProgress>();
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        for (RemoteMirrorPair pair : pairs)
        {
            String id = pair.getId();
            byte[] bits = ByteUtils.hexStringToByteArray(id);
            AbstractVolRef ref = new AbstractVolRef();
            ref.setRefToken(bits);
            Integer percent = funcs.getMirrorSyncProgress(ref);
            if (percent != null)
            {
                JobProgress p = new JobProgress(pair.getId(), percent);
                ret.add(p);
            }
        }
        return ret;
    }

    /**
     * When remoteDevice's name equals the pair's base array, the parameters are applied on the
     * remote array first. The local write then uses the local mirror's own auto-resync and write
     * mode, copied into pair, so the caller's object is changed in that case. No cache update is
     * requested here.
     */
    public void setMirrorParams(RemoteMirrorPair pair, StorageDevice remoteDevice)throws SanModelException{
        boolean useRemoteDevice = false;
        if(remoteDevice != null){
            // compareTo is case-sensitive and throws if the pair's base array name is null.
            if (remoteDevice.getName().compareTo(pair.getBaseArray()) == 0){
                useRemoteDevice = true;
            }
        }
        // Resolved from the cache at entry, before any remote call.
        MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(pair.getBase(), pair.getTarget());
        String groupRef = "0000000000000000000000000000000000000000";
        // The group ref is chosen from the caller's write mode, before the remote branch can
        // overwrite that mode.
        if (pair.getWriteMode() == 2) {
            ConsistencyGroup[] groups = objectBundleCache.getObjectBundle().getConsistencyGroupBundle().getConsistencyGroup();
            for (ConsistencyGroup g : groups) {
                groupRef = ByteUtils.getHexString(g.getGroupRef().getRefToken());
                break;
            }
        }
        if (useRemoteDevice){
            // The remote service is called with a null device. If that service is this same class,
            // null sends it down the else branch, so the call goes no further.
            CopyServicesService service = remoteDevice.getService(CopyServicesService.class);
            //set the params on the remote array first, then update
            //pair with the local mirror's values and set them here
            service.setMirrorParams(pair, null);            
			// arrayMirrorVolume was read before the remote call, so these are the local values as
			// cached at entry.
			pair.setAutoResync(arrayMirrorVolume.getAutoResync());
            pair.setWriteMode(arrayMirrorVolume.getLocalWriteMode().getValue());
            funcs.setVolumeMirrorParams(arrayMirrorVolume, pair, groupRef);
        } else {
            funcs.setVolumeMirrorParams(arrayMirrorVolume, pair, groupRef);            
        }
    }

    /**
     * Priority and target write protection are sent together, both taken from pair. A caller
     * changing only one of them must leave the other at its current value.
     */
    public void setVolCopyParams(VolumeCopyPair pair) throws SanModelException
    {
        VolumeCopyRef ref = new VolumeCopyRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(pair.getId()));
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        VolumeCopyParamsUpdateDescriptor desc = new VolumeCopyParamsUpdateDescriptor();
        desc.setVolCopyRef(ref);
        // No range check is made here. getVolumeCopyMinPriority and getVolumeCopyMaxPriority give
        // the bounds.
        desc.setCopyPriority(new VolumeCopyPriority(pair.getCopyPriority()));
        desc.setIdleTargetWriteProt(pair.isTargetWriteProtected());
        funcs.setVolCopyParams(desc);
        requestAndWaitForUpdate();
    }

    /**
     * Starts an existing pair by its id. createVolumeCopy does the same straight after creating
     * the pair.
     */
    public void startVolumeCopy(VolumeCopyPair cp) throws SanModelException {
        // start the volume copy	    
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        VolumeCopyRef ref = new VolumeCopyRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(cp.getId()));
        funcs.startVolumeCopy(ref);
        requestAndWaitForUpdate();
    }

    /**
     * Stops the pair by its id, then waits for the device update.
     */
    public void stopVolumeCopy(VolumeCopyPair cp) throws SanModelException {
        // stop the volume copy     
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        VolumeCopyRef ref = new VolumeCopyRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(cp.getId()));
        funcs.stopVolumeCopy(ref);
        requestAndWaitForUpdate();
    }
    
    /**
     * Suspends the mirror found for the pair through the proxy lookup; a pair with no proxy throws
     * before any array call.
     */
    public void suspendRemoteVolumeMirror(Volume sourceVolume, Volume targetVolume) throws SanModelException {
        MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        funcs.suspendVolumeMirror(arrayMirrorVolume.getMirrorProxyRef());
        requestAndWaitForUpdate();        
    }    

    /**
     * Describes this array for other arrays' copy services: config generation, array WWN and
     * remote-access node WWN, all read from the cached bundle.
     */
    @Override
    public RemoteArrayData getRemoteArrayData() throws SanModelException {
        RemoteArrayData remData = new RemoteArrayData();
        ObjectBundle graph = objectBundleCache.getObjectBundle();
        remData.setCfgGen(graph.getConfigGeneration());
        remData.setWwn(ByteUtils.getWwnString(graph.getSa().getSaData().getSaId().getWorldWideName()));
        // The node WWN set here is what addAsyncMirrorGroupMember compares between arrays.
        remData.setRemoteNodeWwn(ByteUtils.getWwnString(graph.getSa().getRemoteAccessID()));
        remData.setPassword("");
        return remData;
    }

    /**
     * Checks if RVM is currently active on the array
     * @return true if remote mirroring is active
     * @throws SanModelException
     */
    public boolean isRemoteVolumeMirrorActive() throws SanModelException{
        // Read from the cached bundle with no refresh.
        return objectBundleCache.getObjectBundle().getSa().getRemoteMirroringActive();
    }

    /**
     * Finds the local mirror proxy for a volume pair by comparing hex strings. A proxy matches
     * when its base ref contains either volume id, or its remote ref contains the id returned by
     * getRemoteVolumeId. The first match in bundle order wins; no match throws
     * UnableToFindMirrorProxyVolume naming both volumes.
     */
    private MirrorProxyVolume getMirrorProxyVolume(Volume baseVolume, Volume targetVolume) throws SanModelException
    {
        ObjectBundle graph = objectBundleCache.getObjectBundle();
        String baseVolId = baseVolume.getId();
        String targetVolId = targetVolume.getId();
        
        MirrorProxyVolume arrayMirrorVolume = null;

        // Computed once, before the loop, and used only in the third test.
        String remoteId = getRemoteVolumeId(targetVolume, graph);
        for (MirrorProxyVolume mv : graph.getHighLevelVolBundle().getMirrorVol()) 
        {                
            String baseId = ByteUtils.getHexString(mv.getBaseVolume().getRefToken());
            String targetId = ByteUtils.getHexString(mv.getRemoteVolRef().getRefToken());
            if (baseId.contains(baseVolId) || baseId.contains(targetVolId) || targetId.contains(remoteId))
            {
                arrayMirrorVolume = mv;
                break;
            }
        }
        if (arrayMirrorVolume == null)
        {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.UnableToFindMirrorProxyVolume,
                    new Object[]{ baseVolume.getName(), targetVolume.getName() });
            throw SanModelExceptionFactory.create(msgInfo);
        }
        return arrayMirrorVolume;
    }

    /**
     * Maps a model volume to the WWN of its remote-volume record. The first record whose
     * remote-volume WWN, as hex, appears inside the volume id supplies its own WWN hex. Without a
     * match, the default string below is returned.
     */
    private String getRemoteVolumeId(Volume volume, ObjectBundle graph)
    {        
        String ret = "00000000000000000000000000000000";
        String targetVolId = volume.getId();        
        
        for (RemoteVolume rv : graph.getHighLevelVolBundle().getRemoteVol()) {
            String rvWwn = ByteUtils.getHexString(rv.getRemoteVolWWN());            
            if (targetVolId.contains(rvWwn)) 
            {
                ret = ByteUtils.getHexString(rv.getWorldWideName());
                break;
            } 
        }
        
        return ret;
    }    
    
    /**
     * Each generate method plugs three hooks into ModelEventUpdateGenerator: the hex ref used as
     * the identity key, the array taken from a bundle, and the conversion to a model object. The
     * comparator and ManagedObjectType are given to the constructor.
     */
    List<ModelEvent> generateVolCopyEvents(ObjectBundle oldBundle, ObjectBundle newBundle) throws SanModelException 
    {

        ModelEventUpdateGenerator<VolumeCopy> gen = 
            new ModelEventUpdateGenerator<VolumeCopy>(ManagedObjectType.volcopypair, new VolCopyCompare())
        {
            @Override
            public String getRefString(VolumeCopy x) {
                return ByteUtils.getHexString(x.getVolcopyRef().getRefToken());
            }
            
            @Override
            public VolumeCopy[] getArrayOfOb(ObjectBundle graph) {
                return graph.getHighLevelVolBundle().getVolumeCopy();
            }

            @Override
            public ManagedObject makeManagedObject(VolumeCopy symOb, ObjectBundle bundle) throws SanModelException {
                // Can throw when a copy's target is missing from the bundle, which fails the event
                // pass for all kinds.
                return mkModelVolCopyPair(symOb, bundle);
            }
        };
        return gen.generateEvents(oldBundle, newBundle);
    }

    /**
     * Snapshots are keyed by snapshot ref and converted without lookups that can fail.
     */
    List<ModelEvent> generateSnapshotEvents(ObjectBundle oldBundle, ObjectBundle newBundle) throws SanModelException 
    {
        ModelEventUpdateGenerator<SnapshotVolume> gen = 
            new ModelEventUpdateGenerator<SnapshotVolume>(ManagedObjectType.snapshot, new SnapshotCompare())
        {
            @Override
            public String getRefString(SnapshotVolume x) {
                return ByteUtils.getHexString(x.getSnapshotRef().getRefToken());
            }
            
            @Override
            public SnapshotVolume[] getArrayOfOb(ObjectBundle graph) {
                return graph.getHighLevelVolBundle().getSnapshotVol();
            }
    
            @Override
            public ManagedObject makeManagedObject(SnapshotVolume symOb, ObjectBundle bundle) {
                return SymbolHelperFunctions.makeSnapFromSymSnap(symOb, bundle);
            }
        };
        return gen.generateEvents(oldBundle, newBundle);
    }

    
    /**
     * PIT groups are keyed by group ref. Consistency groups are not filtered out here, unlike in
     * getPitGroups.
     */
    List<ModelEvent> generatePitGroupEvents(ObjectBundle oldBundle, ObjectBundle newBundle) throws SanModelException
    {
        ModelEventUpdateGenerator<PITGroup> gen = 
            new ModelEventUpdateGenerator<PITGroup>(ManagedObjectType.pitgroup, new PitGroupCompare())
        {
            @Override
            public String getRefString(PITGroup x) {
                return ByteUtils.getHexString(x.getPitGroupRef().getRefToken());
            }
            
            @Override
            public PITGroup[] getArrayOfOb(ObjectBundle graph) {
                return graph.getHighLevelVolBundle().getPitGroup();
            }
    
            @Override
            public ManagedObject makeManagedObject(PITGroup symOb, ObjectBundle bundle) {
                return SymbolHelperFunctions.makePitGroupFromSymPitGroup(symOb, bundle);
            }
        };
        return gen.generateEvents(oldBundle, newBundle);
    }

	/**
	 * Images are keyed by their own PIT ref, not by their group.
	 */
	List<ModelEvent> generatePitEvents(ObjectBundle oldBundle, ObjectBundle newBundle) throws SanModelException
    {
		ModelEventUpdateGenerator<PIT> gen = 
	        new ModelEventUpdateGenerator<PIT>(ManagedObjectType.pitimage, new PitCompare())
	    {
	        @Override
	        public String getRefString(PIT x) {
	            return ByteUtils.getHexString(x.getPitRef().getRefToken());
	        }
	        
	        @Override
	        public PIT[] getArrayOfOb(ObjectBundle graph) {
	            return graph.getHighLevelVolBundle().getPit();
	        }
	
	        @Override
	        public ManagedObject makeManagedObject(PIT symOb, ObjectBundle bundle) {
	            return SymbolHelperFunctions.makePitFromSymPit(symOb, bundle);
	        }
	    };
	    return gen.generateEvents(oldBundle, newBundle);
    }
	
    /**
     * Views are keyed by view ref and converted with the same helper as getPitViews.
     */
    List<ModelEvent> generatePitViewEvents(ObjectBundle oldBundle, ObjectBundle newBundle)throws SanModelException
    {
    	ModelEventUpdateGenerator<PITView> gen = 
	        new ModelEventUpdateGenerator<PITView>(ManagedObjectType.pitview, new PitViewCompare())
	    {
	        @Override
	        public String getRefString(PITView x) {
	            return ByteUtils.getHexString(x.getViewRef().getRefToken());
	        }
	        
	        @Override
	        public PITView[] getArrayOfOb(ObjectBundle graph) {
	            return graph.getHighLevelVolBundle().getPitView();
	        }
	
	        @Override
	        public ManagedObject makeManagedObject(PITView symOb, ObjectBundle bundle) {
	            return SymbolHelperFunctions.makePitViewFromSymPitView(symOb, bundle);
	        }
	    };
	    return gen.generateEvents(oldBundle, newBundle);
    }

    List<ModelEvent> generateAmgEvents(ObjectBundle oldBundle, ObjectBundle newBundle)throws SanModelException
    {
        ModelEventUpdateGenerator<AsyncMirrorGroup> gen = 
            new ModelEventUpdateGenerator<AsyncMirrorGroup>(ManagedObjectType.asyncmirrorgroup, new AsyncMirrorGroupCompare()) {
                @Override
                public String getRefString(AsyncMirrorGroup x) {
                    return ByteUtils.getHexString(x.getGroupRef().getRefToken());
                }
                
                @Override
                public AsyncMirrorGroup[] getArrayOfOb(ObjectBundle graph) {
                    return graph.getHighLevelVolBundle().getAsyncMirrorGroup();
                }
        
                @Override
                public ManagedObject makeManagedObject(AsyncMirrorGroup symOb, ObjectBundle bundle) throws SanModelException {
                    // No remote array name is looked up for events; Unknown is passed instead.
                    return SymbolHelperFunctions.makeModelAmgFromSymbolAmg(symOb, bundle, "Unknown");
                }
            };
        return gen.generateEvents(oldBundle, newBundle);
    }

    List<ModelEvent> generateAmgMemberEvents(ObjectBundle oldBundle, ObjectBundle newBundle)throws SanModelException
    {
        ModelEventUpdateGenerator<AsyncMirrorGroupMember> gen = 
            new ModelEventUpdateGenerator<AsyncMirrorGroupMember>(ManagedObjectType.asyncmirrormember, new AsyncMirrorGroupMemberCompare()) {
                @Override
                public String getRefString(AsyncMirrorGroupMember x) {
                    return ByteUtils.getHexString(x.getMemberRef().getRefToken());
                }
                
                @Override
                public AsyncMirrorGroupMember[] getArrayOfOb(ObjectBundle graph) {
                    return graph.getHighLevelVolBundle().getAsyncMirrorGroupMember();
                }
        
                @Override
                public ManagedObject makeManagedObject(AsyncMirrorGroupMember symOb, ObjectBundle bundle) throws SanModelException {
                    // Each member is converted together with its owning group, found by the
                    // member's group ref in the same bundle.
                    AsyncMirrorGroup symAmg = funcs.getAmgFromAsyncMirrorGroupRef(symOb.getMirrorGroup(), bundle);
                	return SymbolHelperFunctions.makeModelAmgMemberFromSymbolAmgMember(symAmg, symOb, bundle);
                }
            };
        return gen.generateEvents(oldBundle, newBundle);
    }

    List<ModelEvent> generateRvmEvents(ObjectBundle oldBundle, ObjectBundle newBundle)throws SanModelException
	{        
        ModelEventUpdateGenerator<MirrorProxyVolume> gen = 
            new ModelEventUpdateGenerator<MirrorProxyVolume>(ManagedObjectType.rvmpair, new RvmCompare())
        {
            @Override
            public String getRefString(MirrorProxyVolume x) {
                return ByteUtils.getHexString(x.getMirrorProxyRef().getRefToken());
            }
            
            @Override
            public MirrorProxyVolume[] getArrayOfOb(ObjectBundle graph) {
                return graph.getHighLevelVolBundle().getMirrorVol();
            }
    
            @Override
            public ManagedObject makeManagedObject(MirrorProxyVolume symOb, ObjectBundle bundle) throws SanModelException {
                // The remote side's volume is resolved from the same bundle before the pair is
                // built.
                Volume remoteVolume = funcs.getRemoteMirrorVolume(symOb, bundle);
                return SymbolHelperFunctions.makeMirrorPairFromSymMirror(symOb, remoteVolume, bundle);
            }
        };
        return gen.generateEvents(oldBundle, newBundle);
	}    

    /**
     * Concatenates the events of all eight kinds in a fixed order: snapshots, volume copies,
     * remote mirrors, PITs, PIT groups, PIT views, mirror groups, then their members. An exception
     * in any kind discards all the events collected so far.
     */
    List<ModelEvent> checkForEvents(ObjectBundle oldGraph, ObjectBundle newGraph) throws SanModelException
    {
        List<ModelEvent> ret = new ArrayList<ModelEvent>();
        List<ModelEvent> tmp;
        
        tmp = generateSnapshotEvents(oldGraph, newGraph);
        ret.addAll(tmp);
        tmp = generateVolCopyEvents(oldGraph, newGraph);
        ret.addAll(tmp);
        tmp = generateRvmEvents(oldGraph, newGraph);
        ret.addAll(tmp);
        
        tmp = generatePitEvents(oldGraph, newGraph);
        ret.addAll(tmp);
        tmp = generatePitGroupEvents(oldGraph, newGraph);
        ret.addAll(tmp);
        tmp = generatePitViewEvents(oldGraph, newGraph);
        ret.addAll(tmp);
        
        tmp = generateAmgEvents(oldGraph, newGraph);
        ret.addAll(tmp);
        tmp = generateAmgMemberEvents(oldGraph, newGraph);
        ret.addAll(tmp);

        
        return ret;
    }

    /**
     * Returns each remote array WWN once, in the order first seen. List.contains makes the
     * duplicate check quadratic in the number of remote volumes.
     */
    public List<String> getRemoteArrayIds() throws SanModelException {
        List<String> ids = new ArrayList<String>(); 
        ObjectBundle graph = objectBundleCache.getObjectBundle();
        RemoteVolume[] symRemoteVol = graph.getHighLevelVolBundle().getRemoteVol();
        for (RemoteVolume rv : symRemoteVol) {
            String rmid = ByteUtils.getWwnString(rv.getRemoteArrayId().getWorldWideName());
            if (!ids.contains(rmid))
                ids.add(rmid);            
        }
        return ids;
    }

	/**
	 * Decided by CommonFunctions from the cached bundle only.
	 */
	public boolean isArrayCompliant() throws SanModelException {
		return CommonFunctions.isArrayCompliant(objectBundleCache.getObjectBundle());
	}    

	/**
	 * Must match the minimum set in mkModelVolCopyPair.
	 */
	public int getVolumeCopyMinPriority(){
		return 0;
	}

	/**
	 * Must match the maximum set in mkModelVolCopyPair.
	 */
	public int getVolumeCopyMaxPriority(){
		return 4;
	}	

	/**
	 * Makes two array calls in sequence. The first finds a free-extent candidate in diskPool large
	 * enough for the repository; the second creates the group on it. Returns the new group's id as
	 * hex, and no group is created when no candidate is found.
	 */
	public String addPitGroup(final MappableObject baseVolume, final String label, int repositoryPercent, final int warnThreshold,
			final int autoDeleteLimit, final PitFullPolicy fullPolicy, final StoragePool diskPool) throws SanModelException
	{
		// create the group
	    final SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);
	    // Example: a 5,000,000-byte base at 10 percent gives 500,000 bytes. The 100.0 literal
	    // keeps the division fractional, and the cast truncates.
	    long repositorySize = (long) (baseVolume.getTotalSizeInBytes() * (repositoryPercent/100.0));
		final VolumeCandidate repoCand;
		// find candidates
		FTSymbolCall<VolumeCandidate> fetchCandCall = new FTSymbolCall<VolumeCandidate>(client) 
		{
			@Override
			public VolumeCandidate doWork() throws Exception {
				funcs.setPasswordToUse(objectBundleCache.getPassword());
		        VolumeGroupRef vgRef = new VolumeGroupRef();
		        vgRef.setRefToken(ByteUtils.hexStringToByteArray(diskPool.getId()));
		        return funcs.findVolCandidateBasedOnFreeExtrent(ftclient, vgRef, repositorySize);
			}
		};
		
		repoCand = fetchCandCall.doWriteCall();
		
		// A null candidate stops the method here, before the create call, with
		// NoVolumeCandidatesFound.
		if (repoCand == null)
		{
			throw SanModelExceptionFactory.create(EnumeratedMsgTag.NoVolumeCandidatesFound);
		}
		
		FTSymbolCall<String> call = new FTSymbolCall<String>(client) 
		{
			@Override
			public String doWork() throws Exception 
			{
				// The repository size and candidate found above are passed in unchanged.
				String groupId = doCreatePitGroup(ftclient, repoCand, baseVolume, repositorySize, label,
					warnThreshold, autoDeleteLimit, fullPolicy);
				return groupId;
			}
		};
		
		// The update is requested only after the create call returns without an exception.
		String ret = call.doWriteCall();
        requestAndWaitForUpdate();
		return ret;
	}
	
	/**
	 * Builds the creation descriptor: base volume, label, warning threshold, auto-delete limit,
	 * full policy and rollback priority. The repository is a new concatenated volume made on the
	 * found candidate.
	 */
	private String doCreatePitGroup(SYMbolAPIClientV1 client, VolumeCandidate pitGroupRepoCand, MappableObject baseVolume, 
		long repositorySize, String label, int warnThreshold, int autoDeleteLimit, PitFullPolicy fullPolicy) 
			throws RPCError, SanModelException, IOException
	{
		PITGroupCreationDescriptor desc = new PITGroupCreationDescriptor();
		// Used only to pick a repository name that fits the current cache.
		ObjectBundle bundle = objectBundleCache.getObjectBundle();
		desc.setAutoDeleteLimit(autoDeleteLimit);
		AbstractVolRef volRef = new AbstractVolRef();
        volRef.setRefToken(ByteUtils.hexStringToByteArray(baseVolume.getId()));
		desc.setBaseVolume(volRef);
		desc.setFullWarnThreshold(warnThreshold);
		desc.setPitGroupLabel(SymbolHelperFunctions.makeUserAssignedLabel(label));
		PITRepositoryFullPolicy pitFullPolicy = new PITRepositoryFullPolicy();
		// purgepit maps to 2. Any other policy, null included, maps to 1; changePitGroupParams
		// uses the same mapping.
		if(fullPolicy == PitFullPolicy.purgepit){
			pitFullPolicy.setValue(2);
		}else{
			pitFullPolicy.setValue(1);
		}
		desc.setRepFullPolicy(pitFullPolicy);
		ConcatVolumeCreationDescriptor concatVolCreationDesc  = new ConcatVolumeCreationDescriptor();
		ConcatVolumeCandidate concatVolCand = new ConcatVolumeCandidate();
		// Candidate type 1 with a new-volume candidate; addPitView and the async mirror member
		// paths build the same shape.
		concatVolCand.setCandType(new ConcatVolumeCandidateType(1));
		ConcatVolumeNewVolumeCandidate newVolumeCandidate = new ConcatVolumeNewVolumeCandidate();
		newVolumeCandidate.setMemberCapacity(repositorySize);
		newVolumeCandidate.setMemberCandidate(pitGroupRepoCand);
		String repositoryName = CommonFunctions.getNewRepositoryName(bundle);
		newVolumeCandidate.setMemberVolumeLabel(SymbolHelperFunctions.makeUserAssignedLabel(repositoryName));
		concatVolCand.setNewVolCandidate(newVolumeCandidate);
		concatVolCreationDesc.setCandidate(concatVolCand);
		// Repository media scan and parity validation are both off for PIT group repositories.
		VolumeMediaScanParams mediaScanParams = new VolumeMediaScanParams();
        boolean isRepositoryMediaScan = false;
        boolean isRepositoryParityValidation = false;
        mediaScanParams.setEnable(isRepositoryMediaScan);
        mediaScanParams.setParityValidationEnable(isRepositoryParityValidation);        
		concatVolCreationDesc.setMediaScanParams(mediaScanParams);
		desc.setRepositoryCandidate(concatVolCreationDesc);
		desc.setRollbackPriority(new RollbackPriority(2));
		ReturnCodeWithRef result = client.createPITGroup(desc);
		int retVal = result.getReturnCode().getValue();
		// Any return code other than 1 is translated into an exception carrying that code and the
		// group label.
		if (retVal != 1)
		{
		    MsgInfo msgInfo = new MsgInfo(retVal,
		            EnumeratedMsgTag.FailedToCreateSnapshotGroup,
		            new Object[]{ label });
		    SymbolHelperFunctions.throwTranslatedException(msgInfo);
		}
		// The new group's ref token is returned as hex, the same form used for model ids.
		return ByteUtils.getHexString(result.getRef().getRefToken());	
	}	
	
	/**
	 * Creates one image in the given group. Returns the first ref reported, as hex, or null when
	 * the array reports none.
	 */
	public String addPit(final PitGroup group) throws SanModelException
	{
		FTSymbolCall<String> call = new FTSymbolCall<String>(client) 
		{
			@Override
			public String doWork() throws Exception
			{
				PITGroupRef groupRef = new PITGroupRef();
		        groupRef.setRefToken(ByteUtils.hexStringToByteArray(group.getId()));
		        PITGroupRefList list = new PITGroupRefList();
		        // The array call takes a list of groups; here it always holds exactly one.
		        list.setPitGroupRef(new PITGroupRef[]{groupRef});
				ReturnCodeWithRefList result = ftclient.createPIT(list);
				int retVal = result.getReturnCode().getValue();
				// Any return code other than 1 is translated into an exception naming the group.
				if (retVal != 1)
				{
				    MsgInfo msgInfo = new MsgInfo(retVal,
				            EnumeratedMsgTag.FailedToCreateSnapshotImage,
				            new Object[]{ group.getName() });
				    SymbolHelperFunctions.throwTranslatedException(msgInfo);
				}
				SYMbolRef[] refs = result.getRefList();
				// Only the first ref is returned; any others in the list are ignored.
				if (refs.length > 0)
					return ByteUtils.getHexString(refs[0].getRefToken());
				return null;
			}
		};
		String ret = call.doWriteCall();
        requestAndWaitForUpdate();
		return ret;
	}

	/**
	 * A repository is prepared only for readwrite views. It uses the same candidate search as
	 * addPitGroup, sized from repositoryPercent of the base volume; other modes pass a null
	 * candidate to doCreatePitView.
	 */
	public String addPitView(final String pitId, final int threshold, final String label,
			final PitViewMode viewMode,	int repositoryPercent,
            final MappableObject baseVolume, final StoragePool diskPool) throws SanModelException
	{

		ConcatVolumeCandidate repoCand = null;
		if (viewMode == PitViewMode.readwrite)
		{
			// Read only to pick a repository name that fits the current cache.
			ObjectBundle bundle = objectBundleCache.getObjectBundle();
			final SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);
			ConcatVolumeCandidateType cvCandidateType = new ConcatVolumeCandidateType();
			cvCandidateType.setValue(1);
						
			// use as default values
			String repositoryName = CommonFunctions.getNewRepositoryName(bundle);
			// Example: a 2,000,000-byte base at 25 percent gives 500,000 bytes.
			final long repositoryCapacity = (long)(baseVolume.getTotalSizeInBytes() * (repositoryPercent / 100.0));
			
			// find the volume candidate
			FTSymbolCall<VolumeCandidate> fetchCandCall = new FTSymbolCall<VolumeCandidate>(client) 
			{
				@Override
				public VolumeCandidate doWork() throws Exception 
				{
					funcs.setPasswordToUse(objectBundleCache.getPassword());
			        VolumeGroupRef vgRef = new VolumeGroupRef();
			        vgRef.setRefToken(ByteUtils.hexStringToByteArray(diskPool.getId()));
			        return funcs.findVolCandidateBasedOnFreeExtrent(ftclient, vgRef, repositoryCapacity);
				}
			};
			
			VolumeCandidate vCand = fetchCandCall.doWriteCall();
			
			// With no candidate, nothing is created and no update is requested.
			if (vCand == null)
				throw SanModelExceptionFactory.create(EnumeratedMsgTag.NoVolumeCandidatesFound);
			
			// concatvolumenewvolumecandidate
			ConcatVolumeNewVolumeCandidate cvNewVolumeCandidate = new ConcatVolumeNewVolumeCandidate();
			cvNewVolumeCandidate.setMemberVolumeLabel(SymbolHelperFunctions.makeUserAssignedLabel(repositoryName));
			// Unlike doCreatePitGroup, the pool's name is also set as the member volume-group
			// label.
			cvNewVolumeCandidate.setMemberVolumeGroupLabel(SymbolHelperFunctions.makeUserAssignedLabel(diskPool.getName()));
			cvNewVolumeCandidate.setMemberCapacity(repositoryCapacity);
			cvNewVolumeCandidate.setMemberCandidate(vCand);
			
			// concatvolumecandidate
			repoCand = new ConcatVolumeCandidate();
			repoCand.setCandType(cvCandidateType);
			repoCand.setNewVolCandidate(cvNewVolumeCandidate);
		}
		
        // Copied to a final local so the anonymous call can capture it; it may be null.
        final ConcatVolumeCandidate viewRepoCand = repoCand;
		FTSymbolCall<String> call = new FTSymbolCall<String>(client) 
		{
			@Override
			public String doWork() throws Exception 
			{
				String viewId = doCreatePitView(ftclient, pitId, viewRepoCand, threshold, label,
					viewMode);
				return viewId;
			}
		};
		// The new view's id is returned only after the device update completes.
		String ret = call.doWriteCall();
        requestAndWaitForUpdate();
		return ret;
	}

    /**
     * A readonly view gets access mode 2 and no repository. Every other mode gets access mode 1
     * with the given candidate, which is null unless addPitView built one.
     */
    private String doCreatePitView(SYMbolAPIClientV1 client, String pitId, ConcatVolumeCandidate pitViewRepoCand, int threshold, 
    		String label, PitViewMode viewMode) 
    				throws RPCError, SanModelException, IOException
    {
		PITViewCreationDescriptor desc = new PITViewCreationDescriptor();
		
		PITRef pitRef = new PITRef();
		// pitId must be the hex form of a PIT ref token.
		pitRef.setRefToken(ByteUtils.hexStringToByteArray(pitId));
		desc.setBasePIT(pitRef);
		desc.setFullWarnThreshold(threshold);
		desc.setViewLabel(SymbolHelperFunctions.makeUserAssignedLabel(label));
		PITViewRepositoryCreationDescriptor repoDesc = new PITViewRepositoryCreationDescriptor();
		if (viewMode == PitViewMode.readonly)
			repoDesc.setAccessMode(new PITViewAccessMode(2));
		else
		{
			repoDesc.setAccessMode(new PITViewAccessMode(1));
    		ConcatVolumeCreationDescriptor concatDesc = new ConcatVolumeCreationDescriptor();
    		concatDesc.setCandidate(pitViewRepoCand);
    		repoDesc.setRepositoryCandidate(concatDesc);
		}
		desc.setRepositoryDescriptor(repoDesc);
		ReturnCodeWithRef result = client.createPITView(desc);
		
		int retVal = result.getReturnCode().getValue();
		// Any return code other than 1 becomes an exception naming the view label.
		if (retVal != 1)
		{
		    MsgInfo msgInfo = new MsgInfo(retVal,
		            EnumeratedMsgTag.FailedToCreateSnapshotVolume,
		            new Object[]{ label });
		    SymbolHelperFunctions.throwTranslatedException(msgInfo);
		}
		return ByteUtils.getHexString(result.getRef().getRefToken());
    }

	/**
	 * Deletes the group with retainRepositoryMembers set to false. A null group does nothing: the
	 * call object is built but never run.
	 */
	public void deletePitGroup(final PitGroup pitGroup) throws SanModelException
	{
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(client) 
		{
			@Override
			public Void doWork() throws Exception 
			{
				PITGroupDeletionDescriptor desc = new PITGroupDeletionDescriptor();
		        desc.setRetainRepositoryMembers(false);
		        PITGroupRef ref = new PITGroupRef();
		        ref.setRefToken(ByteUtils.hexStringToByteArray(pitGroup.getId()));
				desc.setPitGroupRef(ref);
				ReturnCode result = ftclient.deletePITGroup(desc);
				int retVal = result.getValue();
				if (retVal != 1)
				{
				    MsgInfo msgInfo = new MsgInfo(retVal,
				            EnumeratedMsgTag.FailedToDeleteSnapshotGroup,
				            new Object[]{ pitGroup.getName() });
				    SymbolHelperFunctions.throwTranslatedException(msgInfo);
				}
				return null;		
			}
		};
		// The cache is updated only after a deletion actually ran.
		if (pitGroup != null)
		{
			call.doWriteCall();
            requestAndWaitForUpdate();
		}
	}

	/**
	 * Routes through deletePits with a one-element list.
	 */
	public void deletePit(Pit pit) throws SanModelException
	{
		List<Pit> pitList = new ArrayList<Pit>();
		pitList.add(pit);
		deletePits(pitList);		
	}

	/**
	 * Deletes all the given images in a single array call, with refs in list order. An empty list
	 * makes no call and no cache update.
	 */
	public void deletePits(final List<Pit> pits) throws SanModelException
	{
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(client) 
		{
			@Override
			public Void doWork() throws Exception 
			{
				PITRef[] list = new PITRef[pits.size()];
				int i = 0;
				for (Pit pit : pits)
				{
					PITRef ref = new PITRef();
					ref.setRefToken(ByteUtils.hexStringToByteArray(pit.getId()));
					list[i++] = ref;
				}
				PITRefList pitRefList = new PITRefList();
				pitRefList.setPitRef(list);
				ReturnCode result = ftclient.deletePIT(pitRefList);
				int retVal = result.getValue();
				if (retVal != 1)
				{
				    // The failure message carries only the return code, not the image names.
				    MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToDeleteSnapshotImage);
				    SymbolHelperFunctions.throwTranslatedException(msgInfo);
				}
				return null;		
			}
		};
		if (pits.size() > 0)
		{
			call.doWriteCall();
            requestAndWaitForUpdate();
		}
	}

	/**
	 * Deletes the view with retainRepositoryMembers set to false. A null view does nothing.
	 */
	public void deletePitView(final PitView pitView) throws SanModelException
	{
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(client) 
		{
			@Override
			public Void doWork() throws Exception 
			{
				PITViewDeletionDescriptor desc = new PITViewDeletionDescriptor();
		        desc.setRetainRepositoryMembers(false);
		        PITViewRef ref = new PITViewRef();
		        ref.setRefToken(ByteUtils.hexStringToByteArray(pitView.getId()));
				desc.setViewRef(ref);
				ReturnCode result = ftclient.deletePITView(desc);
				int retVal = result.getValue();
				if (retVal != 1)
				{
				    MsgInfo msgInfo = new MsgInfo(retVal,
				            EnumeratedMsgTag.FailedToDeleteSnapshotVolume,
				            new Object[]{ pitView.getName() });
				    SymbolHelperFunctions.throwTranslatedException(msgInfo);
				}
				return null;		
			}
		};
		
		if (pitView != null)
		{
			call.doWriteCall();
            requestAndWaitForUpdate();
		}
	}

	/**
	 * With a volume, keeps only images whose group has that volume as base. Matching group refs
	 * are collected first, then each image's group ref is compared byte by byte. Example: groups
	 * G1 and G2 on volume V and G3 elsewhere keep only images of G1 and G2; with null, every image
	 * is returned.
	 */
	public List<Pit> getPits(MappableObject v, boolean forceCacheUpdate) throws SanModelException
	{
        if (forceCacheUpdate)
            requestAndWaitForUpdate();
        
		AbstractVolRef ref;
		if (v != null) 
		{
			ref = new AbstractVolRef();
			ref.setRefToken(ByteUtils.hexStringToByteArray(v.getId()));
		}
		else
		{
			ref = null;
		}
		
		final ObjectBundle graph = objectBundleCache.getObjectBundle();
		List<Pit> ret = new ArrayList<Pit>();
		PIT[] pits = graph.getHighLevelVolBundle().getPit();
		List<PITGroupRef> pitGrpRefs = new ArrayList<PITGroupRef>();
		
		if (ref != null)
		{
			PITGroup[] pitGroups = graph.getHighLevelVolBundle().getPitGroup();
			for (PITGroup pitgrp : pitGroups)
			{
				// Compares token bytes with Arrays.equals, since arrays do not compare by content
				// with equals.
				if (Arrays.equals(pitgrp.getBaseVolume().getRefToken(), ref.getRefToken()))
				{
					pitGrpRefs.add(pitgrp.getPitGroupRef());
				}
			}
		}
		
		for(PIT pit : pits)
		{
			// When ref is null, the group list is empty but the short-circuit keeps every image.
			if (ref == null || isPitInPitGroup(pit, pitGrpRefs))
			{
				Pit x = SymbolHelperFunctions.makePitFromSymPit(pit, graph);
				ret.add(x);
			}
		}
		return ret;
	}

	/**
	 * Linear scan comparing the ref bytes; an empty list gives false.
	 */
	private boolean isPitInPitGroup(PIT pit, List<PITGroupRef> groupRefs) 
	{
		boolean ret = false;
		byte[] pitGrpRef =  pit.getPitGroupRef().getRefToken();
		for (PITGroupRef ref : groupRefs)
		{
			if (Arrays.equals(ref.getRefToken(), pitGrpRef))
			{
				ret = true;
				break;
			}
		}
		
		return ret;
	}

	/**
	 * Filters views by their base volume ref, byte by byte; a null volume returns every view.
	 */
	public List<PitView> getPitViews(MappableObject v, boolean forceCacheUpdate) throws SanModelException
	{
		if (forceCacheUpdate)
            requestAndWaitForUpdate();

        AbstractVolRef ref;
		if (v != null) 
		{
			ref = new AbstractVolRef();
			ref.setRefToken(ByteUtils.hexStringToByteArray(v.getId()));
		}
		else
			ref = null;
		
        final ObjectBundle graph = objectBundleCache.getObjectBundle();
        List<PitView> ret = new ArrayList<PitView>();
        PITView[] views = graph.getHighLevelVolBundle().getPitView();
        for(PITView view : views)
        {
        	if (ref == null || Arrays.equals(view.getBaseVol().getRefToken(), ref.getRefToken()))
        	{
        		PitView x = SymbolHelperFunctions.makePitViewFromSymPitView(view, graph);
        		ret.add(x);
        	}
        }			
        return ret;
	}

	/**
	 * Filters groups by base volume the same way as getPitViews. Consistency groups are excluded
	 * in both cases, including when v is null.
	 */
	public List<PitGroup> getPitGroups(MappableObject v, boolean forceCacheUpdate) throws SanModelException
	{
		if (forceCacheUpdate)
            requestAndWaitForUpdate();
        
		AbstractVolRef ref;
		if (v != null) 
		{
			ref = new AbstractVolRef();
			ref.setRefToken(ByteUtils.hexStringToByteArray(v.getId()));
		}
		else
			ref = null;
		final ObjectBundle graph = objectBundleCache.getObjectBundle();
		List<PitGroup> ret = new ArrayList<PitGroup>();
		PITGroup[] pitGroups = graph.getHighLevelVolBundle().getPitGroup();
		for (PITGroup pitgrp : pitGroups)
		{
			if ((ref == null || Arrays.equals(pitgrp.getBaseVolume().getRefToken(), ref.getRefToken()))) {		
	            // don't add consistency groups to the pitgroup list
	            if (!pitgrp.getConsistencyGroup()){
					PitGroup x = SymbolHelperFunctions.makePitGroupFromSymPitGroup(pitgrp, graph);
					ret.add(x);
	            }
			}
		}
		return ret;
	}

	/**
	 * Uses the cache as it is, with no filter and no refresh.
	 */
	public List<Pit> getPits() throws SanModelException
	{
		return getPits(null, false);
	}

	public List<PitView> getPitViews() throws SanModelException
	{
		return getPitViews(null, false);
	}

	public List<PitGroup> getPitGroups() throws SanModelException
	{
		return getPitGroups(null, false);
	}

	/**
	 * Sends the model's current name, warning threshold, auto-delete limit and full policy, so
	 * every one of these fields is overwritten from pitGroup, not only the changed ones. Rollback
	 * priority is always sent as 2, as in doCreatePitGroup.
	 */
	public void changePitGroupParams(final PitGroup pitGroup) throws SanModelException
	{
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(client) 
		{
			@Override
			public Void doWork() throws Exception 
			{
				PITGroupParamsUpdateDescriptor desc = new PITGroupParamsUpdateDescriptor();
				desc.setAutoDeleteLimit(pitGroup.getAutoDeleteLimit());
				desc.setFullWarnThreshold(pitGroup.getWarningThreshold());
				desc.setPitGroupLabel(SymbolHelperFunctions.makeUserAssignedLabel(pitGroup.getName()));
				PITRepositoryFullPolicy fullPolicy = new PITRepositoryFullPolicy();
				if(pitGroup.getFullPolicy() == PitFullPolicy.purgepit){
					fullPolicy.setValue(2);
				}else{
					fullPolicy.setValue(1);
				}
				desc.setRepFullPolicy(fullPolicy);
		        PITGroupRef ref = new PITGroupRef();
		        ref.setRefToken(ByteUtils.hexStringToByteArray(pitGroup.getId()));
				desc.setPitGroupRef(ref);
				desc.setRollbackPriority(new RollbackPriority(2));
				ReturnCode result = ftclient.setPITGroupParams(desc);
				int retVal = result.getValue();
				if (retVal != 1)
				{
				    MsgInfo msgInfo = new MsgInfo(retVal,
				            EnumeratedMsgTag.FailedToUpdateSnapshotGroup,
				            new Object[]{ pitGroup.getName() });
				    SymbolHelperFunctions.throwTranslatedException(msgInfo);
				}
				return null;			
			}
		};
		
		// A null group does nothing; the call object is built first but never run.
		if (pitGroup != null)
		{
			call.doWriteCall();
            requestAndWaitForUpdate();
		}
	}

	/**
	 * Sends the full threshold and the name from pitView together. A null view does nothing.
	 */
	public void changePitViewParams(final PitView pitView) throws SanModelException
	{
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(client) 
		{
			@Override
			public Void doWork() throws Exception 
			{
				PITViewParamsUpdateDescriptor desc = new PITViewParamsUpdateDescriptor();
				desc.setFullWarnThreshold(pitView.getFullThreshold());
				desc.setViewLabel(SymbolHelperFunctions.makeUserAssignedLabel(pitView.getName()));
		        PITViewRef ref = new PITViewRef();
		        ref.setRefToken(ByteUtils.hexStringToByteArray(pitView.getId()));
				desc.setViewRef(ref);
				ReturnCode result = ftclient.setPITViewParams(desc);
				int retVal = result.getValue();
				if (retVal != 1)
				{
				    MsgInfo msgInfo = new MsgInfo(retVal,
				            EnumeratedMsgTag.FailedToUpdateSnapshotVolume,
				            new Object[]{ pitView.getName() });
				    SymbolHelperFunctions.throwTranslatedException(msgInfo);
				}
				return null;			
			}
		};
		
		if (pitView != null)
		{
			call.doWriteCall();
            requestAndWaitForUpdate();
		}
	}

	/**
	 * The new name is set on the caller's object before the array call, and it stays set even if
	 * that call throws.
	 */
	public void renamePitGroup(PitGroup pitGroup, String newName) throws SanModelException
	{
		pitGroup.setName(newName); 
		changePitGroupParams(pitGroup); 
	}

	/**
	 * Same pattern as renamePitGroup: the view object is renamed first, then every parameter is
	 * sent.
	 */
	public void renamePitView(PitView pitView, String newName) throws SanModelException
	{
		pitView.setName(newName);
		changePitViewParams(pitView);
	}

    /**
     * The following lookups delegate to funcs with no password set and no cache update.
     */
    public List<RemoteArrayData> getAllRemoteArrayData(Collection<StorageDevice> devices) throws SanModelException {
        
        List<RemoteArrayData> result = funcs.getAllRemoteArrayData(devices);
        return result;
    }

    public List<RemoteTarget> getRemoteTargets(Collection<StorageDevice> devices) throws SanModelException {
        
        List<RemoteTarget> result = funcs.getRemoteTargets(devices);
        return result;
    }

    /**
     * Port types are derived from the cached bundle only.
     */
    public List<String> getArvmPortTypes() throws SanModelException {
        
        List<String> result = funcs.getArvmPortTypes(objectBundleCache.getObjectBundle());
        return result;
    }

    public List<ArrayMetaData> getArvmArrayCandidates(Collection<StorageDevice> devices) throws SanModelException {
        
        List<ArrayMetaData> result = funcs.getArvmArrayCandidates(objectBundleCache.getObjectBundle(), devices);
        return result;
    }

    /**
     * The lite variants pass only the cached bundle. The full variants also pass the devices and
     * the remote array data to funcs.
     */
    @Override 
    public List<com.dalritra.devicemgt.model.AsyncMirrorGroup> getAmgsLite(boolean forceCacheReload) throws SanModelException{
        if (forceCacheReload)
        	requestAndWaitForUpdate();
    	List<com.dalritra.devicemgt.model.AsyncMirrorGroup> result = funcs.getAmgsLite(objectBundleCache.getObjectBundle());
        return result;
    }    
    
    public List<com.dalritra.devicemgt.model.AsyncMirrorGroup> getAmgs(Collection<StorageDevice> devices, RemoteArrayData rad, boolean forceCacheReload) throws SanModelException{
        if (forceCacheReload)
        	requestAndWaitForUpdate();
        List<com.dalritra.devicemgt.model.AsyncMirrorGroup> result = funcs.getAmgs(objectBundleCache.getObjectBundle(),devices, rad);
        return result;
    }

    /**
     * Members are looked up for one group in the cached bundle, optionally after a refresh.
     */
    public List<AmgMember> getAmgMembersLite(com.dalritra.devicemgt.model.AsyncMirrorGroup amg, boolean forceCacheReload) throws SanModelException{
        if (forceCacheReload)
        	requestAndWaitForUpdate();
        List<AmgMember> result = funcs.getAmgMembersLite(objectBundleCache.getObjectBundle(), amg);
        return result;
    }    
    
    public List<AmgMember> getAmgMembers(Collection<StorageDevice> devices, RemoteArrayData rad, com.dalritra.devicemgt.model.AsyncMirrorGroup amg, boolean forceCacheReload) throws SanModelException{
        if (forceCacheReload)
        	requestAndWaitForUpdate();
        List<AmgMember> result = funcs.getAmgMembers(objectBundleCache.getObjectBundle(), devices, rad, amg);
        return result;
    }

    @Override 
    public List<AmgIncompleteMember> getAmgIncompleteMembersLite(com.dalritra.devicemgt.model.AsyncMirrorGroup amg, boolean forceCacheReload) throws SanModelException{
        if (forceCacheReload)
        	requestAndWaitForUpdate();
        List<AmgIncompleteMember> result = funcs.getAmgIncompleteMembersLite(objectBundleCache.getObjectBundle(), amg);
        return result;
    }    
    
    public List<AmgIncompleteMember> getAmgIncompleteMembers(Collection<StorageDevice> devices, RemoteArrayData rad, com.dalritra.devicemgt.model.AsyncMirrorGroup amg, boolean forceCacheReload) throws SanModelException{
        if (forceCacheReload)
        	requestAndWaitForUpdate();
        List<AmgIncompleteMember> result = funcs.getAmgIncompleteMembers(objectBundleCache.getObjectBundle(), amg);
        return result;
    }    
    
    /**
     * Returns a map built by funcs from the cached bundle and the given devices.
     */
    public Map<String, String> getArvmArrays(Collection<StorageDevice> devices) throws SanModelException {
        
        Map<String, String> result = funcs.getArvmArrays(objectBundleCache.getObjectBundle(), devices);
        return result;
    }    

    /**
     * Groups and members are gathered for the given array WWNs in a single funcs call.
     */
    public Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>> getAmgsAndMembers(Collection<String> arrayWWNs, RemoteArrayData rad) throws SanModelException {
        
        Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>> result = funcs.getAmgsAndMembers(objectBundleCache.getObjectBundle(), arrayWWNs, rad);
        return result;
    }    

    /**
     * Calls funcs first, then waits for the device update.
     */
    public void activateFibreChannelCheckPointBasedAsyncMirroring() throws SanModelException{
        funcs.activateFibreChannelCheckPointBasedAsyncMirroring();
        requestAndWaitForUpdate();
    }

    public void deactivateFibreChannelCheckPointBasedAsyncMirroring() throws SanModelException{
        funcs.deactivateFibreChannelCheckPointBasedAsyncMirroring();
        requestAndWaitForUpdate();
    }
    
    /**
     * Every threshold and interval is forwarded to funcs unchanged; no range check is made here.
     */
    public void createAsyncMirrorGroup(RemoteArrayData rad, String amgLabel, String secondaryArrayWwn, int recoveryWarnThresholdMinutes, 
            int repoUtilizationWarnThreshold, int syncWarnThresholdMinutes, int syncIntervalMinutes, boolean isFibre, String iqn) throws SanModelException{
        funcs.createAsyncMirrorGroup(rad, amgLabel, secondaryArrayWwn, recoveryWarnThresholdMinutes, 
                repoUtilizationWarnThreshold , syncWarnThresholdMinutes, syncIntervalMinutes, isFibre, iqn);
        requestAndWaitForUpdate();
    }

    /**
     * force is passed through unchanged.
     */
    public void deleteAsyncMirrorGroup(com.dalritra.devicemgt.model.AsyncMirrorGroup amg, boolean force) throws SanModelException{
        funcs.deleteAsyncMirrorGroup(amg, force);
        requestAndWaitForUpdate();
    }

    /**
     * Adds the primary member locally, then looks for the matching incomplete member on the remote
     * array and completes it there as secondary. If the remote device, its service, a matching
     * node WWN or the incomplete member cannot be found, the method returns after the primary add
     * with no error. Exceptions on the remote side are only logged.
     */
    public void addAsyncMirrorGroupMember(com.dalritra.devicemgt.model.AsyncMirrorGroup amg, StoragePool primaryVg, 
            Volume primaryV, StoragePool secondaryVg, Volume secondaryV, RemoteArrayData rad, long capacity, boolean isCapacitySpecified) throws SanModelException{
    	// add the member on the primary first
    	addAsyncMirrorGroupPrimaryMember(amg, primaryVg, primaryV, rad, capacity, isCapacitySpecified);
    	
    	// now need to use the primary amgMember that we just created
    	// to get the symbol equivalent of AMGIncompleteMember
    	ObjectBundle graph = objectBundleCache.getObjectBundle();
    	// The volume is found in the bundle as it stands after the primary add. Its WWN hex is the
    	// key for both of the later matches.
    	zaltevo.versioned.symbol.Volume targetvol = funcs.findVolume(graph, primaryV.getWwn());
    	if (targetvol == null) {
    		debugLog.log(Level.INFO, "Target vol in addAsyncMirrorGroupMember is null");
    		throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToAddPrimaryToARVM2));
    	}
    	
    	AmgMember primaryMember = null;
    	String targetVolWwn = ByteUtils.getHexString(targetvol.getWorldWideName());
    	// true forces a device update before the member list is read.
    	List<AmgMember> memberList = getAmgMembersLite(amg, true);
		for (AmgMember mem : memberList) {
			if (mem.getLocalVolumeWwn().equals(targetVolWwn)) {
				primaryMember = mem;
				break;
			}
		}
    	
		// A missing primary member throws even though the primary add call has already been made.
		if (primaryMember == null) {
    		debugLog.log(Level.INFO, "Primary member in addAsyncMirrorGroupMember is null");
    		throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToAddPrimaryToARVM2));
    	}

		boolean found = false;
		CopyServicesService2 secondaryCopyService = null;
		AmgIncompleteMember member = null;
		// The remote device is found by the group's remote array WWN.
		StorageDevice dev = funcs.getDeviceForWwn(amg.getRemoteArrayWwn());
		if (dev != null)
		{
			CopyServicesService2 otherCopyService = dev.getService(CopyServicesService2.class);
			if (otherCopyService != null) {
				try
				{
					RemoteArrayData otherRad = otherCopyService.getRemoteArrayData();
					// Continues only when the remote array reports the same remote node WWN as
					// rad.
					if (otherRad.getRemoteNodeWwn().equals(rad.getRemoteNodeWwn())){
						List<AmgIncompleteMember> members = otherCopyService.getAmgIncompleteMembersLite(amg, true);
						for (AmgIncompleteMember secondaryMember : members) {
							// An incomplete member matches when its primary volume WWN, formatted
							// as hex, equals the local volume WWN of the new primary member.
							String secPrimaryWwn = ByteUtils.getHexString(secondaryMember.getPrimaryVolumeWwn());
							if (secPrimaryWwn.equals(primaryMember.getLocalVolumeWwn())){
								secondaryCopyService = otherCopyService;
								member = secondaryMember;
								found = true;
								break;
							}
						}
					}
				}
				catch (Exception e)
				{
					// Any exception from the remote service leaves found false, so the secondary
					// add is skipped.
					debugLog.log(Level.INFO, "Exception getting Remote Array Data in addAsyncMirrorGroupMember", e);
				}
			}
		}
    	
    	// The secondary is added with repository media scan and parity validation both off.
    	if (found) {
    		// add the secondary member
    		secondaryCopyService.addAsyncMirrorGroupSecondaryMember(member, secondaryVg, secondaryV, false, false);
    	}
    }

    /**
     * Builds and submits the add-primary request. A new concatenated repository is placed in the
     * given pool, sized by getDesiredReposCapacity with 20. Repository media scan and parity
     * validation are always off here, whereas the secondary path takes them from the caller. Fails
     * with FailedToAddPrimaryToARVM2 if the group, pool or volume is not in the cache. Fails with
     * FailedToGetRemoteAuthenticator if no authenticator can be obtained, wrapping any exception
     * thrown while getting it.
     */
    public void addAsyncMirrorGroupPrimaryMember(com.dalritra.devicemgt.model.AsyncMirrorGroup amg, StoragePool pool, Volume volume, RemoteArrayData rad, long capacity, boolean isCapacitySpecified) throws SanModelException
    {
    	// create the AsyncMirrorGroupAddPrimaryMemberDescriptor from the AsyncMirrorGroup and DeviceMgmt Volume
    	// will also need to create a ConcatVolumeCandidate object to hold the volume repository candidate
        ObjectBundle graph = objectBundleCache.getObjectBundle();
        // The pool, the volume and the group must all be in the cached bundle. They are checked in
        // that order, and each failure logs which one was missing.
        AsyncMirrorGroup targetamg = funcs.findAmg(graph, amg);
        final VolumeGroup targetvg = funcs.findVolumeGroup(graph, pool);
        
        if (targetvg == null) {
        	debugLog.log(Level.INFO, "Target vg in addAsyncMirrorGroupPrimaryMember is null");
    		throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToAddPrimaryToARVM2));
        }
        
        final zaltevo.versioned.symbol.Volume targetvol = funcs.findVolume(graph, volume.getWwn());
        if (targetvol == null) {
        	debugLog.log(Level.INFO, "Target vol in addAsyncMirrorGroupPrimaryMember is null");
    		throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToAddPrimaryToARVM2));
        }

        if (targetamg == null) {
        	debugLog.log(Level.INFO, "Target amg in addAsyncMirrorGroupPrimaryMember is null");
    		throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToAddPrimaryToARVM2));
        }
        
        AsyncMirrorGroupAddPrimaryMemberDescriptor descriptor = new AsyncMirrorGroupAddPrimaryMemberDescriptor();
        
        ConcatVolumeCreationDescriptor repositoryCreationDescriptor = new ConcatVolumeCreationDescriptor(); 
        ConcatVolumeCandidate concatVolumeCandidate; 
		ConcatVolumeNewVolumeCandidate cvNewVolumeCandidate;
        ConcatVolumeCandidateType cvCandidateType = new ConcatVolumeCandidateType();
        cvCandidateType.setValue(1);
        
        //use default configuration
        String repositoryName = CommonFunctions.getNewRepositoryName(graph);
        UserAssignedLabel volLabel = new UserAssignedLabel();
        volLabel.setValue(UnicodeTranslator.getBytes(repositoryName));
        
        // The repository size is computed from the cached bundle and the local volume.
        final long repositoryCapacity = SymbolHelperFunctions.getDesiredReposCapacity(graph, targetvol, 20); 
   
        VolumeCandidate volCandidate = null;
        // Searches only the chosen pool for a free extent of the computed size.
        FTSymbolCall<VolumeCandidate> fetchCandCall = new FTSymbolCall<VolumeCandidate>(client) 
		{
			@Override
			public VolumeCandidate doWork() throws Exception 
			{
				funcs.setPasswordToUse(objectBundleCache.getPassword());
		        VolumeGroupRef vgRef = targetvg.getVolumeGroupRef();
		        return funcs.findVolCandidateBasedOnFreeExtrent(ftclient, vgRef, repositoryCapacity);
			}
		};
		
		volCandidate = fetchCandCall.doWriteCall();
		
		// With no candidate, the method stops before the authenticator is requested or any member
		// call is made.
		if (volCandidate == null) {
			throw SanModelExceptionFactory.create(EnumeratedMsgTag.NoVolumeCandidatesFound);
		}
        
        cvNewVolumeCandidate = new ConcatVolumeNewVolumeCandidate();
        cvNewVolumeCandidate.setMemberVolumeLabel(volLabel); 
        cvNewVolumeCandidate.setMemberVolumeGroupLabel(targetvg.getLabel());
        cvNewVolumeCandidate.setMemberCapacity(repositoryCapacity);
        cvNewVolumeCandidate.setMemberCandidate(volCandidate);
        
        // concatvolumecandidate
        concatVolumeCandidate = new ConcatVolumeCandidate();
        concatVolumeCandidate.setCandType(cvCandidateType);
        concatVolumeCandidate.setNewVolCandidate(cvNewVolumeCandidate);
        
        // now create the AsyncMirrorGroupLocalVolume object from the DeviceMgmt.Volume ref
        AbstractVolRef volRef = null;
        // targetvol was already checked for null above, so volRef is always set here.
        if (targetvol != null) {
        	volRef = targetvol.getVolumeRef();
        }
        
       // and the AsyncMirrorGroupRef from the AsyncMirrorGroup
       AsyncMirrorGroupRef groupRef = targetamg.getGroupRef();
       
    	 // create the SAId to use in constructing the authenticator
       SAIdentifier remoteArrayID = new SAIdentifier();
	   // The remote array id used for the authenticator is built from rad's WWN. The group's own
	   // remote WWN is passed separately.
	   remoteArrayID.setWorldWideName(ByteUtils.hexStringToByteArray(rad.getWwn()));
	   RemoteArrayAuthenticator authenticator = null; 
	   
	   try {    	 
		   authenticator = funcs.getRemoteArrayAuthenticator(remoteArrayID, rad, targetamg.getLabel(), amg.getRemoteArrayWwn());
	   } catch (Exception e) {			
		   // Any exception here is wrapped, so callers see FailedToGetRemoteAuthenticator with the
		   // cause attached.
		   throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToGetRemoteAuthenticator), e);
	   }	   
	   
	   // A null authenticator returned without an exception fails in the same way.
	   if (authenticator == null) {
		   throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToGetRemoteAuthenticator));
	   }
	    
       // set the member descriptor fields
       descriptor.setRemotePassword(authenticator);
       descriptor.setGroupRef(groupRef);
       descriptor.setLocalVolume(volRef);
       repositoryCreationDescriptor.setCandidate(concatVolumeCandidate);
		
       VolumeMediaScanParams mediaScanParams = new VolumeMediaScanParams();
       boolean isRepositoryMediaScan = false;
       boolean isRepositoryParityValidation = false;
       mediaScanParams.setEnable(isRepositoryMediaScan);
       mediaScanParams.setParityValidationEnable(isRepositoryParityValidation);        
       repositoryCreationDescriptor.setMediaScanParams(mediaScanParams);
       descriptor.setRepositoryCandidate(repositoryCreationDescriptor);
       descriptor.setRemotePassword(authenticator);
        // now pass in the descriptor    
       funcs.addAsyncMirrorGroupPrimaryMember(descriptor);
       // Waits for the device update only after the add call returns.
       requestAndWaitForUpdate();
    }

    /**
     * Completes an incomplete member on this array. It resolves the member, pool and volume in the
     * cached bundle, finds a free-extent repository candidate of the desired size in the pool, and
     * submits the request with the caller's media-scan flags. Failures use fixed codes: 764 for a
     * missing incomplete member and 18 for a missing pool or volume.
     */
    @Override
    public void addAsyncMirrorGroupSecondaryMember(AmgIncompleteMember member, StoragePool pool, Volume volume, boolean isRepositoryMediaScan, boolean isRepositoryParityValidation ) throws SanModelException
    {
    	final ObjectBundle graph = objectBundleCache.getObjectBundle();
    	final VolumeGroup vg = funcs.findVolumeGroup(graph, pool);
    	final zaltevo.versioned.symbol.Volume v = funcs.findVolume(graph, volume.getWwn());
    	// The incomplete member is resolved before the pool and the volume, so its absence is
    	// reported first.
    	final AsyncMirrorGroupIncompleteMember amgIncompleteMember = SymbolHelperFunctions.findAmgIncompleteMember(graph, member);  
    	if(amgIncompleteMember == null) {
    		throw SanModelExceptionFactory.create(SanModelException.class, new MsgInfo(764L, EnumeratedMsgTag.FailedToAddSecondaryToARVM));
    	}
    	if (vg == null || v == null) {
    		throw SanModelExceptionFactory.create(SanModelException.class, new MsgInfo(18L, EnumeratedMsgTag.FailedToAddSecondaryToARVM));
    	}
    	
	       // NOTE: the repository creation descriptor could be shared with the primary member code as it's the same

    		AsyncMirrorGroupIncompleteMemberRef amgIncompleteMemberRef = amgIncompleteMember.getMemberRef();
    		AsyncMirrorGroupAddSecondaryMemberDescriptor descriptor = new AsyncMirrorGroupAddSecondaryMemberDescriptor();
    	
    	       ConcatVolumeCreationDescriptor repositoryCreationDescriptor = new ConcatVolumeCreationDescriptor(); 
    	       ConcatVolumeCandidate concatVolumeCandidate; 
    			ConcatVolumeNewVolumeCandidate cvNewVolumeCandidate;
    	       ConcatVolumeCandidateType cvCandidateType = new ConcatVolumeCandidateType();
    	       cvCandidateType.setValue(1);
    	       
    	       //use default configuration
    	       String repositoryName = CommonFunctions.getNewRepositoryName(graph);
    	       UserAssignedLabel volLabel = new UserAssignedLabel();
    	       volLabel.setValue(UnicodeTranslator.getBytes(repositoryName));
    	       
    	       // Sized the same way as in the primary path, from this array's bundle and volume.
    	       final long repositoryCapacity = SymbolHelperFunctions.getDesiredReposCapacity(graph, v, 20); 
    	  
        VolumeCandidate volCandidate = null;
        FTSymbolCall<VolumeCandidate> fetchCandCall = new FTSymbolCall<VolumeCandidate>(client) 
		{
			@Override
			public VolumeCandidate doWork() throws Exception 
			{
				funcs.setPasswordToUse(objectBundleCache.getPassword());
		        VolumeGroupRef vgRef = vg.getVolumeGroupRef();
		        return funcs.findVolCandidateBasedOnFreeExtrent(ftclient, vgRef, repositoryCapacity);
			}
		};
		
		// The candidate search runs before the descriptor is built, so a full pool fails with
		// NoVolumeCandidatesFound and nothing is added.
		volCandidate = fetchCandCall.doWriteCall();
		
		if (volCandidate == null) {
			throw SanModelExceptionFactory.create(EnumeratedMsgTag.NoVolumeCandidatesFound);
		}

       
       cvNewVolumeCandidate = new ConcatVolumeNewVolumeCandidate();
       cvNewVolumeCandidate.setMemberVolumeLabel(volLabel); 
       cvNewVolumeCandidate.setMemberVolumeGroupLabel(vg.getLabel());
       cvNewVolumeCandidate.setMemberCapacity(repositoryCapacity);
       cvNewVolumeCandidate.setMemberCandidate(volCandidate);
       
       // concatvolumecandidate
       concatVolumeCandidate = new ConcatVolumeCandidate();
       concatVolumeCandidate.setCandType(cvCandidateType);
       concatVolumeCandidate.setNewVolCandidate(cvNewVolumeCandidate);
       
       // now create the AsyncMirrorGroupLocalVolume object from the DeviceMgmt.Volume ref
       AbstractVolRef volRef = null;
       if (v != null) {
       	volRef = v.getVolumeRef();
       }
       
      // set the member descriptor fields
       descriptor.setLocalVolume(volRef);
      repositoryCreationDescriptor.setCandidate(concatVolumeCandidate);
	       
      VolumeMediaScanParams mediaScanParams = new VolumeMediaScanParams();
      // Unlike the primary path, both repository flags come from the caller.
      mediaScanParams.setEnable(isRepositoryMediaScan);
      mediaScanParams.setParityValidationEnable(isRepositoryParityValidation);        
      repositoryCreationDescriptor.setMediaScanParams(mediaScanParams);
      
      descriptor.setRepositoryCandidate(repositoryCreationDescriptor);
      // The incomplete member's ref ties this secondary to the primary created on the other array.
      descriptor.setIncompleteMemberRef(amgIncompleteMemberRef);

    	funcs.addAsyncMirrorGroupSecondaryMember(descriptor);
    	requestAndWaitForUpdate();
    }

    public void changeAsyncMirrorGroupRole(com.dalritra.devicemgt.model.AsyncMirrorGroup amg, boolean force, boolean noSync) throws SanModelException{
        funcs.changeAsyncMirrorGroupRole(amg, force, noSync);
        requestAndWaitForUpdate();
    }

    /**
     * Passes false as the third flag; only retainRepository comes from the caller.
     */
    public void removeAsyncMirrorGroupMember(AmgMember member, boolean retainRepository) throws SanModelException{
        funcs.removeAsyncMirrorGroupMember(member, retainRepository, false);
        requestAndWaitForUpdate();
    }
    
    /**
     * The incomplete member is removed through funcs, followed by a cache update.
     */
    public void removeAsyncMirrorGroupIncompleteMember(AmgIncompleteMember member) throws SanModelException{
        funcs.removeAsyncMirrorGroupIncompleteMember(member);
        requestAndWaitForUpdate();
    }

    
    /**
     * The candidates are computed from the bundle cached at entry, and the device update is
     * requested only afterwards.
     */
    @Override 
    public Map<StoragePool, List<Volume>> getArvmVolumeCandidates(boolean isPrimary, int protectionType) throws SanModelException {
        Map<StoragePool, List<Volume>> result = funcs.getArvmVolumeCandidates(objectBundleCache.getObjectBundle(), isPrimary, protectionType);
        requestAndWaitForUpdate();
        return result;
    }

    /**
     * Like getArvmVolumeCandidates, the result is computed before the update is requested.
     */
    public Map<StoragePool, List<Volume>> getArvmSecondaryInfo(Collection<StorageDevice> devices, long primaryVolumeCapacity, String arrayWwn, RemoteArrayData rad, int protectionType )throws SanModelException {
        Map<StoragePool, List<Volume>> result = funcs.getArvmSecondaryInfo(devices, primaryVolumeCapacity, arrayWwn, rad, protectionType );
        requestAndWaitForUpdate();
        return result;
    }
    
    /**
     * Turns each group's sync progress into a JobProgress keyed by the group id as hex. An
     * all-ones percentage (0xFFFFFFFF, which is the int -1) is reported as 100; every other value
     * is copied as is, for example 37 stays 37.
     */
    public List<JobProgress> getAsyncMirrorSyncProgress(List<com.dalritra.devicemgt.model.AsyncMirrorGroup> pairs) throws SanModelException
    {
        List<JobProgress> ret = new ArrayList<JobProgress>();
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        // A null list from the helper gives an empty result.
        List<AsyncMirrorGroupSyncProgress> retList = getAsyncMirrorGroupSyncProgress(pairs);
        if (retList != null){
            for (AsyncMirrorGroupSyncProgress prog : retList)
            {
                String id = ByteUtils.getHexString(prog.getId());
                int percent = prog.getGroupPercentComplete();
                if (percent == 0xFFFFFFFF) {
                	percent = 100;
                }
                JobProgress p = new JobProgress(id, percent);
                ret.add(p);
            }            
        }
        return ret;
    }    

    /**
     * Converts the array's progress records to model objects. Null entries are skipped, so the
     * result can be shorter than pairs.
     */
    public List<AsyncMirrorGroupSyncProgress> getAsyncMirrorGroupSyncProgress(List<com.dalritra.devicemgt.model.AsyncMirrorGroup> pairs) throws SanModelException {
        zaltevo.versioned.symbol.AsyncMirrorGroupSyncProgress[] listRet = funcs.getAsyncMirrorGroupSyncProgress(pairs);
        List<AsyncMirrorGroupSyncProgress> amgProgList = new ArrayList<AsyncMirrorGroupSyncProgress>();
        for(zaltevo.versioned.symbol.AsyncMirrorGroupSyncProgress prog : listRet){
        	if (prog != null) {
                amgProgList.add(SymbolHelperFunctions.makeModelAMGSyncProgressFromSymbolAMGSync(prog));
        	}
        	
        }
        return amgProgList;
    }

	/**
	 * Suspends the group through funcs, then waits for the device update.
	 */
	public void suspendAsyncMirrorGroup(com.dalritra.devicemgt.model.AsyncMirrorGroup amg) throws SanModelException {
		funcs.suspendAsyncMirrorGroup(amg);
		requestAndWaitForUpdate();
    }

	/**
	 * Resumes the group through funcs, then waits for the device update.
	 */
	public void resumeAsyncMirrorGroup(com.dalritra.devicemgt.model.AsyncMirrorGroup amg) throws SanModelException {
		funcs.resumeAsyncMirrorGroup(amg);
		requestAndWaitForUpdate();
    }

	/**
	 * Requests a synchronization through funcs, then waits for the device update.
	 */
	public void synchronizeAsyncMirrorGroup(com.dalritra.devicemgt.model.AsyncMirrorGroup amg) throws SanModelException {
		funcs.synchronizeAsyncMirrorGroup(amg);
		requestAndWaitForUpdate();
    }
    
    /**
     * Read from the cached bundle with no refresh.
     */
    public boolean isArvmActive() throws SanModelException {
        FibreChannelRemoteMirroringState state = objectBundleCache.getObjectBundle().getSa().getFcRVMState();
        // True only for state values 3 and 4; every other value gives false.
        return (state.getValue() == 4 || state.getValue() == 3);
    }

}
