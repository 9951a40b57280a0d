package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.JobProgress;
import com.dalritra.devicemgt.model.VolumeCopyStatus;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.ConcatVolume;
import zaltevo.versioned.symbol.ConcatVolumeMember;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.ControllerTime;
import zaltevo.versioned.symbol.LegacyVolRef;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PIT;
import zaltevo.versioned.symbol.PITGroupRef;
import zaltevo.versioned.symbol.PITRef;
import zaltevo.versioned.symbol.PITView;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.ReturnCodeWithRef;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SnapshotRef;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.ThinVolume;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeActionProgress;
import zaltevo.versioned.symbol.VolumeCopyCreationDescriptor;
import zaltevo.versioned.symbol.VolumeCopyParamsUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeCopyPriority;
import zaltevo.versioned.symbol.VolumeCopyRef;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupLabelUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeGroupRef;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SymbolHelperFunctions {
    private SymClientFactory clientFactory;
    /**
     * One shared 20-byte array is set on every PITGroupRef built in this class, so it must never
     * be written to.
     */
    private final static byte[] defaultGroupRefId = new byte[20];

    /**
     * Renames through a write call; a rejection from the array surfaces as FailedToRenameDiskPool.
     */
    public void renameDiskPool(final VolumeGroupRef poolRef, final String newName) throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception {
                doRenameDiskPool(ftclient, poolRef, newName);
                return null;
            }
        };
        call.doWriteCall();
    }

    private void doRenameDiskPool(SYMbolAPIClientV1 client, VolumeGroupRef poolRef, String newName) throws RPCError,
            SanModelException, IOException {
        VolumeGroupLabelUpdateDescriptor desc = new VolumeGroupLabelUpdateDescriptor();
        desc.setVolumeGroupRef(poolRef);
        desc.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(newName));
        ReturnCode result = client.setDiskPoolUserLabel(desc);

        int retVal = result.getValue();
        // Only return value 1 counts as success. The pool is named in the error by its hex token,
        // together with the requested name.
        if (retVal != 1) {
            String vgID = ByteUtils.getHexString(poolRef.getRefToken());
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToRenameDiskPool, new Object[] { vgID, newName });
            throwTranslatedException(msgInfo);
        }
    }

    public void deleteSnap(final SnapshotRef ref) throws SanModelException {
        ControllerBiasedSymbolAction action = new ControllerBiasedSymbolAction() {
            @Override
            public ReturnCode doAction(SYMbolAPIClientV1 client) throws RPCError, IOException {
                return client.deleteSnapshot(ref);
            }
        };
        doControllerSwitchableAction(action);
    }

    public void disableSnap(final SnapshotRef ref) throws SanModelException {
        ControllerBiasedSymbolAction action = new ControllerBiasedSymbolAction() {
            @Override
            public ReturnCode doAction(SYMbolAPIClientV1 client) throws RPCError, IOException {
                return client.disableSnapshot(ref);
            }
        };
        doControllerSwitchableAction(action);
    }

    public void doControllerSwitchableAction(final ControllerBiasedSymbolAction action) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {
            @Override
            public Object doWork() throws Exception {
                ReturnCode ret = action.doAction(ftclient);
                int retVal = ret.getValue();
                MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.ControllerSwitchableActionFailed);
                throwTranslatedException(msgInfo);
                return null;
            }
        };
        call.doWriteCall();
    }

    /**
     * Delegates using the volume's own ref, so both overloads end in the same snapshot call.
     */
    public void createSnapshot(final VolumeGroupRef groupToUse, Volume volToUse, final String snapLabel, final String repLabel,
            final long size) throws SanModelException {
        createSnapshot(groupToUse, volToUse.getVolumeRef(), snapLabel, repLabel, size);
    }

    public void createSnapshot(final VolumeGroupRef groupToUse, final AbstractVolRef volToUse, final String snapLabel,
            final String repLabel, final long size) throws SanModelException {
        // The snapshot is created inside a write call; size and both labels are passed through
        // unchanged.
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception {
                doSnapCreate(ftclient, groupToUse, size, volToUse, repLabel, snapLabel);
                return null;
            }
        };
        call.doWriteCall();
    }

    /**
     * Values 1 to 5 map to a state. Any other value, including 0 or a negative one, becomes
     * unknown rather than throwing.
     */
    public static VolumeCopyStatus translateStatus(int status) {
        VolumeCopyStatus ret;
        switch (status) {
            case 1:
                ret = VolumeCopyStatus.inProgress;
                break;
            case 2:
                ret = VolumeCopyStatus.complete;
                break;
            case 3:
                ret = VolumeCopyStatus.halted;
                break;
            case 4:
                ret = VolumeCopyStatus.failed;
                break;
            case 5:
                ret = VolumeCopyStatus.pending;
                break;
            default:
                ret = VolumeCopyStatus.unknown;
                break;
        }
        return ret;
    }

    public void removeVolumeCopy(final VolumeCopyRef ref) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {
            @Override
            public Object doWork() throws Exception {
                removeVolumeCopy(ftclient, ref);
                return null;
            }
        };
        call.doWriteCall();
    }

    private void removeVolumeCopy(SYMbolAPIClientV1 client, VolumeCopyRef ref) throws SanModelException {
        // The hex token is computed before the call so both the rejection path and the
        // transport-failure paths can name the copy.
        String refString = ByteUtils.getHexString(ref.getRefToken());
        try {
            // A return value of 1 is success. Any other value is translated with the copy's token
            // as the message argument.
            int ret = client.removeVolumeCopy(ref).getValue();
            if (ret != 1) {
                MsgInfo msgInfo = new MsgInfo(ret, EnumeratedMsgTag.UnableToRemoveVolumeCopy, new Object[] { refString });
                throwTranslatedException(msgInfo);
            }
        } catch (IOException e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.UnableToRemoveVolumeCopy, new Object[] { refString }), e);
        } catch (RPCError e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.UnableToRemoveVolumeCopy, new Object[] { refString }), e);
        }
    }

    public void stopVolumeCopy(final VolumeCopyRef ref) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {
            @Override
            public Object doWork() throws Exception {
                stopVolumeCopy(ftclient, ref);
                return null;
            }
        };
        call.doWriteCall();
    }

    private void stopVolumeCopy(SYMbolAPIClientV1 client, VolumeCopyRef ref) throws SanModelException {
        // try to get a readable string to print during error conditions
        String vcRefStr = ByteUtils.getHexString(ref.getRefToken());
        // attempt to stop the volume copy
        try {
            int ret = client.stopVolumeCopy(ref).getValue();
            if (ret != 1) {
                MsgInfo msgInfo = new MsgInfo(ret, EnumeratedMsgTag.FailedToStopVolumeCopy, new Object[] { vcRefStr });
                throwTranslatedException(msgInfo);
            }
        } catch (SanModelException sme) {
            throw sme;
        } catch (IOException e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToStopVolumeCopy2, new Object[] { vcRefStr }), e);
        } catch (RPCError e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToStopVolumeCopy2, new Object[] { vcRefStr }), e);
        }
    }

    /**
     * Any failure outside a SanModelException is rewrapped with the copy's hex token as the
     * message argument.
     */
    public void startVolumeCopy(final VolumeCopyRef ref) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {
            @Override
            public Object doWork() throws Exception {
                int ret = ftclient.startVolumeCopy(ref).getValue();
                if (ret != 1) {
                    throwTranslatedException(new MsgInfo(ret, EnumeratedMsgTag.UnableToStartVolumeCopy,
                            new Object[] { ByteUtils.getHexString(ref.getRefToken()) }));
                }
                return null;
            }
        };
        try {
            call.doWriteCall();
        } catch (SanModelException sme) {
            throw sme;
        } catch (Exception e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.UnableToStartVolumeCopy,
                    new Object[] { ByteUtils.getHexString(ref.getRefToken()) }), e);
        }
    }

    /**
     * Returns the ref of the new copy pair. The group is not taken from the caller; the shared
     * default group token is always used.
     */
    public SYMbolRef createVolumeCopyPair(final AbstractVolRef src, final LegacyVolRef target, final int priority,
            final boolean targetWriteProtect) throws SanModelException {
        // create VolumeCopyCreationDescriptor
        FTSymbolCall<SYMbolRef> call = new FTSymbolCall<SYMbolRef>(clientFactory) {
            @Override
            public SYMbolRef doWork() throws Exception {
                return createVolumeCopyPairWorker(ftclient, src, target, priority, targetWriteProtect);
            }
        };

        try {
            SYMbolRef ret = call.doWriteCall();
            return ret;
        } catch (SanModelException sme) {
            throw sme;
        } catch (Exception e) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.FailedToCreateVolumeCopyPair, e);
        }
    }

    private SYMbolRef createVolumeCopyPairWorker(SYMbolAPIClientV1 client, AbstractVolRef src, LegacyVolRef target, int priority,
            boolean targetWriteProtect) throws Exception {
        VolumeCopyCreationDescriptor desc = new VolumeCopyCreationDescriptor();
        desc.setSourceVolume(src);
        desc.setTargetVolume(target);
        desc.setIdleTargetWriteProt(targetWriteProtect);
        desc.setCopyPriority(new VolumeCopyPriority(priority));
        // assume the default group
        PITGroupRef pitRef = new PITGroupRef();
        // Volume copies here are always established against this fixed group token, never one
        // chosen by the caller.
        pitRef.setRefToken(defaultGroupRefId);
        desc.setPgRef(pitRef);
        // establish the volume copy
        ReturnCodeWithRef ret = client.establishVolumeCopy(desc);
        // The ref is read before the return code is checked. On any code other than 1 the
        // translated exception is thrown, so the ref is never returned.
        SYMbolRef symRet = ret.getRef();
        int retCodeValue = ret.getReturnCode().getValue();
        if (retCodeValue != 1) {
            MsgInfo msgInfo = new MsgInfo(retCodeValue, EnumeratedMsgTag.FailedToCreateVolumeCopyPairWorker);
            throwTranslatedException(msgInfo);
        }
        return symRet;
    }

    public void setVolCopyParams(final VolumeCopyParamsUpdateDescriptor desc) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {
            @Override
            public Object doWork() throws Exception {
                setVolCopyParams(ftclient, desc);
                return null;
            }
        };
        call.doWriteCall();
    }

    private void setVolCopyParams(SYMbolAPIClientV1 client, VolumeCopyParamsUpdateDescriptor desc) throws SanModelException {
        try {
            int ret = client.setVolumeCopyParams(desc).getValue();
            if (ret != 1) {
                throwTranslatedException(new MsgInfo(ret, EnumeratedMsgTag.FailedToSetVolumeCopyParams));
            }
        } catch (SanModelException e) {
            throw e;
        } catch (RPCError e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToSetVolumeCopyParams2), e);
        } catch (IOException e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToSetVolumeCopyParams2), e);
        }
    }

    public static Volume findVolume(ObjectBundle graph, AbstractVolRef ref) {
        Volume ret = null;
        Volume[] vols = graph.getVolume();
        for (Volume v : vols) {
            // Matches on byte content of the ref tokens, not object identity; the first match wins
            // and null means not found.
            if (Arrays.equals(v.getVolumeRef().getRefToken(), ref.getRefToken())) {
                ret = v;
                break;
            }
        }
        return ret;
    }

    public static ThinVolume findThinVolume(ObjectBundle graph, AbstractVolRef ref) {
        ThinVolume tv = null;
        ThinVolume[] volumes = graph.getHighLevelVolBundle().getThinVolume();
        // A missing thin-volume array means no match, so null is returned rather than iterating.
        if (volumes == null) {
            return tv;
        }
        for (ThinVolume tvol : volumes) {
            if (Arrays.equals(tvol.getVolumeRef().getRefToken(), ref.getRefToken())) {
                tv = tvol;
                break;
            }
        }
        return tv;
    }

    public static ThinVolume findThinVolume(ObjectBundle graph, String wwn) {
        ThinVolume tv = null;
        ThinVolume[] volumes = graph.getHighLevelVolBundle().getThinVolume();
        for (ThinVolume v : volumes) {
            String volWwn = ByteUtils.getWwnString(v.getWorldWideName());
            // The WWN comparison ignores case, so the caller may pass either upper- or lower-case
            // hex.
            if (wwn.equalsIgnoreCase(volWwn)) {
                tv = v;
                break;
            }
        }
        return tv;
    }

    public static ConcatVolume findRepositoryVolume(ObjectBundle graph, AbstractVolRef ref) {
        ConcatVolume ret = null;
        ConcatVolume[] vols = graph.getHighLevelVolBundle().getConcatVolume();
        for (ConcatVolume v : vols) {
            if (Arrays.equals(v.getConcatVolRef().getRefToken(), ref.getRefToken())) {
                ret = v;
                break;
            }
        }
        return ret;
    }

    public static ConcatVolumeMember findConcatVolumeMember(ObjectBundle graph, AbstractVolRef ref) {
        ConcatVolumeMember ret = null;
        ConcatVolumeMember[] vols = graph.getHighLevelVolBundle().getConcatVolMember();
        // Matching uses the member's concat volume ref, so this returns the first member belonging
        // to that concat volume.
        for (ConcatVolumeMember vm : vols) {
            if (Arrays.equals(vm.getConcatVolRef().getRefToken(), ref.getRefToken())) {
                ret = vm;
                break;
            }
        }
        return ret;
    }

    public static PIT findPit(ObjectBundle graph, PITRef ref) {
        PIT ret = null;
        PIT[] pits = graph.getHighLevelVolBundle().getPit();
        for (PIT p : pits) {
            if (Arrays.equals(p.getPitRef().getRefToken(), ref.getRefToken())) {
                ret = p;
                break;
            }
        }
        return ret;
    }

    public static PITView findPitView(ObjectBundle graph, AbstractVolRef ref) {
        PITView ret = null;
        PITView[] views = graph.getHighLevelVolBundle().getPitView();
        // A missing view array is treated as no match and yields null.
        if (views == null) {
            return ret;
        }
        for (PITView view : views) {
            if (Arrays.equals(view.getViewRef().getRefToken(), ref.getRefToken())) {
                ret = view;
                break;
            }
        }
        return ret;
    }

    public static SnapshotVolume findSnap(ObjectBundle graph, AbstractVolRef ref) {
        SnapshotVolume ret = null;
        SnapshotVolume[] vols = graph.getHighLevelVolBundle().getSnapshotVol();
        for (SnapshotVolume v : vols) {
            if (Arrays.equals(v.getSnapshotRef().getRefToken(), ref.getRefToken())) {
                ret = v;
                break;
            }
        }
        return ret;
    }

    public static SnapshotVolume findSnap(ObjectBundle graph, String wwn) {
        SnapshotVolume ret = null;
        SnapshotVolume[] vols = graph.getHighLevelVolBundle().getSnapshotVol();
        for (SnapshotVolume snap : vols) {
            String snapWwn = ByteUtils.getWwnString(snap.getWorldWideName());
            if (wwn.equalsIgnoreCase(snapWwn)) {
                ret = snap;
                break;
            }
        }
        return ret;
    }

    public static Volume findVolume(ObjectBundle graph, String wwn) {
        Volume ret = null;
        Volume[] vols = graph.getVolume();
        for (Volume v : vols) {
            String volWwn = ByteUtils.getWwnString(v.getWorldWideName());
            if (wwn.equalsIgnoreCase(volWwn)) {
                ret = v;
                break;
            }
        }
        return ret;
    }

    public static VolumeGroup findVolumeGroup(Volume v, ObjectBundle graph) {
        VolumeGroup ret = null;
        VolumeGroup[] volgroups = graph.getVolumeGroup();
        // Tokens are compared as hex strings ignoring case; a volume whose group is absent from
        // the graph yields null.
        String volVolumeGroupRef = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());

        for (VolumeGroup vg : volgroups) {
            String vgRef = ByteUtils.getHexString(vg.getVolumeGroupRef().getRefToken());
            if (vgRef.equalsIgnoreCase(volVolumeGroupRef)) {
                ret = vg;
                break;
            }
        }
        return ret;
    }

    public static VolumeGroup findVolumeGroup(String poolId, ObjectBundle graph) {
        VolumeGroup ret = null;
        VolumeGroup[] volgroups = graph.getVolumeGroup();

        for (VolumeGroup vg : volgroups) {
            String vgRef = ByteUtils.getHexString(vg.getVolumeGroupRef().getRefToken());
            // poolId is compared with each group's hex token ignoring case, so it must be the full
            // hex form of the token.
            if (vgRef.equalsIgnoreCase(poolId)) {
                ret = vg;
                break;
            }
        }
        return ret;

    }

    public static String symbolRefToString(SYMbolRef symRef) {
        return ByteUtils.getHexString(symRef.getRefToken());
    }

    /**
     * Builds a ref from a hex string in the form symbolRefToString produces.
     */
    public static SYMbolRef stringToSymbolRef(String str) {
        SYMbolRef ref = new SYMbolRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(str));
        return ref;
    }

    /**
     * Same query as getMirrorSyncProgress; the result is the raw percentage, -1 or above.
     */
    public int getVolCopyProgress(AbstractVolRef ref) throws SanModelException {
        return getVolProgress(ref);
    }

    public Long getAnyControllerTime(final ObjectBundle graph) throws SanModelException {
        FTSymbolCall<Long> call = new FTSymbolCall<Long>(clientFactory) {
            @Override
            public Long doWork() throws Exception {
                Long time = 0L;
                ControllerTime ctlrTime = ftclient.getControllerTime();
                Controller[] controllers = graph.getController();
                // Only a controller whose status is neither 2 nor 3 supplies a time, and when
                // several qualify the last one in the graph wins. If none qualifies, the result
                // stays 0.
                for (Controller c : controllers) {
                    int cStatus = c.getStatus().getValue();
                    if ((cStatus != 3) && (cStatus != 2)) {
                        // Slot 1 reads the A time; every other slot reads the B time.
                        if (c.getPhysicalLocation().getSlot() == 1) {
                            time = ctlrTime.getControllerATime();
                        } else {
                            time = ctlrTime.getControllerBTime();
                        }
                    }
                }
                return time;
            }
        };
        // Every failure is rewrapped as ErrorGettingControllerTime, a SanModelException from the
        // call included, so its original tag is lost.
        try {
            Long cTime = call.doWriteCall();
            return cTime;
        } catch (Exception e) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorGettingControllerTime, e);
        }
    }

    /**
     * Each entry pairs the ref's hex token with its percentage, in the order of refs.
     */
    public List<JobProgress> getVolProgress(final List<AbstractVolRef> refs) throws SanModelException {
        FTSymbolCall<List<JobProgress>> call = new FTSymbolCall<List<JobProgress>>(clientFactory) {
            // The list is a field of the call object, built once, so every run of doWork on this
            // call appends to the same list.
            List<JobProgress> ret = new ArrayList<JobProgress>();

            @Override
            public List<JobProgress> doWork() throws Exception {
                for (AbstractVolRef volref : refs) {
                    int x = getVolProgress(volref);
                    // Refs reporting -1 are left out, so the list can be shorter than refs, or
                    // empty.
                    if (x >= 0) {
                        ret.add(new JobProgress(ByteUtils.getHexString(volref.getRefToken()), x));
                    }
                }
                return ret;
            }
        };
        return call.doWriteCall();

    }

    public int getMirrorSyncProgress(final AbstractVolRef ref) throws SanModelException {
        return getVolProgress(ref);
    }

    /**
     * Runs its own fault-tolerant call per ref. The value ranges from -1 upward; below -1 it
     * throws instead.
     */
    private int getVolProgress(final AbstractVolRef ref) throws SanModelException {
        FTSymbolCall<VolumeActionProgress> call = new FTSymbolCall<VolumeActionProgress>(clientFactory) {
            @Override
            public VolumeActionProgress doWork() throws Exception {
                // a percentage below -1 is reported as an error
                VolumeActionProgress ret = ftclient.getVolumeActionProgress(ref);
                // Exactly -1 passes through as a valid reading. Anything lower throws with code 13
                // and is then rewrapped below as ErrorGettingVolumeProgress.
                if (ret.getPercentComplete() < -1) {
                    MsgInfo msgInfo = new MsgInfo(13L, EnumeratedMsgTag.ErrorGettingVolumeProgress);
                    throwTranslatedException(msgInfo);
                }
                return ret;
            }
        };
        VolumeActionProgress ret;
        try {
            ret = call.doWriteCall();
        } catch (Exception e) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorGettingVolumeProgress, e);
        }
        // A null progress object is reported as 0 percent, not as an error.
        Integer x = (ret == null) ? 0 : ret.getPercentComplete();
        return x;
    }

}
