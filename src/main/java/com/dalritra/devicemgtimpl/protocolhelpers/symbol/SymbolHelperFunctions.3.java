package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.ConfigGenOutOfSynException;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.ObjectNotAvailableException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.exceptions.TryAltControllerException;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.DiskPoolCandidate;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.VolumeGroupCandidate;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.CandidateSelectionType;
import zaltevo.versioned.symbol.CandidateSelectionTypeData;
import zaltevo.versioned.symbol.ClusterRef;
import zaltevo.versioned.symbol.DiskPoolCreationDescriptor;
import zaltevo.versioned.symbol.DiskPoolOperationPriority;
import zaltevo.versioned.symbol.DriveMediaType;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.DriveRefList;
import zaltevo.versioned.symbol.HostChangeableProperties;
import zaltevo.versioned.symbol.HostCreationDescriptor;
import zaltevo.versioned.symbol.HostRef;
import zaltevo.versioned.symbol.PhysicalDriveType;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.ReturnCodeWithRef;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SecurityType;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.VolumeCandidate;
import zaltevo.versioned.symbol.VolumeCandidateList;
import zaltevo.versioned.symbol.VolumeCandidateRequest;
import zaltevo.versioned.symbol.VolumeGroupCreationDescriptor;
import zaltevo.versioned.symbol.VolumeGroupRef;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps SYMbol controller calls for disk pools, volume groups, hosts and host groups. Public
 * methods run their work through FTSymbolCall.doWriteCall, and the private overloads take the
 * client directly. Return code 1 means success throughout, and any other code is turned into an
 * exception by throwTranslatedException.
 */
public class SymbolHelperFunctions {

    private SymClientFactory clientFactory;
    static Charset utf16be = Charset.forName("UTF-16BE");
    private String password;
    /**
     * Shared and never reassigned. It is used as the cluster ref when addHost gets no group, and
     * exposed in hex by getDefaultGroupId.
     */
    private static final byte[] defaultGroupRefId = new byte[20];

    public void deleteDiskPool(final String poolId, final List<String> volList)
        throws SanModelException {
        // Volume deletes and the pool delete all happen inside this one write call.
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception {
                VolumeGroupRef ref = new VolumeGroupRef();
                ref.setRefToken(ByteUtils.hexStringToByteArray(poolId));
                // Volume delete failures are ignored on purpose. The pool delete below reports
                // whether everything went.
                for (String volId : volList) {
                    try {
                        deleteVolume(volId, false);
                    } catch (SanModelException e) {
                        //continue on.  the group delete will tell
                        // us if they all made it
                    }
                }

                try {
                    ReturnCode res = ftclient.deleteDiskPool(ref);
                    int retValue = res.getValue();
                    if (retValue != 1) {
                        MsgInfo msgInfo =
                            new MsgInfo(retValue, EnumeratedMsgTag.FailedToDeleteDiskPool,
                                new Object[] { poolId});
                        throwTranslatedException(msgInfo);
                    }
                } catch (SanModelException e) {
                    throw e;
                } catch (Exception ex) {
                    throw SanModelExceptionFactory.create(
                        new MsgInfo(EnumeratedMsgTag.FailedToDeleteDiskPool, new Object[] { poolId }), ex);
                }
                return null;
            }
        };
        call.doWriteCall();
    }


    /**
     * Labels are encoded as UTF-16BE with no byte order mark. For example, "ab" becomes the four
     * bytes 00 61 00 62, and each character outside the Basic Multilingual Plane takes four bytes.
     * A null name throws NullPointerException.
     */
    public static UserAssignedLabel makeUserAssignedLabel(String name) {
        UserAssignedLabel userAssignedLabel = new UserAssignedLabel();
        byte[] nameBytes = name.getBytes(utf16be);
        userAssignedLabel.setValue(nameBytes);
        return userAssignedLabel;
    }

    public static String getName(final UserAssignedLabel label) {
        String name = UnicodeTranslator.getString(label.getValue());
        return name;
    }

    public void createVolumeGroup(final VolumeGroupCandidate cand) throws SanModelException {

        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception {
                doCreateVolumeGroup(ftclient, cand);
                return null;
            }
        };
        call.doWriteCall();
    }

    public void createDiskPool(final DiskPoolCandidate cand) throws SanModelException {

        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception {
                String name = cand.getName();
                // The candidate lookup runs as its own FTSymbolCall, separate from the
                // createDiskPool request sent through ftclient below.
                VolumeCandidate volcand =
                    makeSingleManualVolumeRequest(cand.getDrives(), cand.getRaid(), 2);
                UserAssignedLabel ual = makeUserAssignedLabel(name);
                DiskPoolCreationDescriptor dpcd = new DiskPoolCreationDescriptor();
                dpcd.setCandidate(volcand);
                dpcd.setLabel(ual);
                // One priority object is shared by all three reconstruct and background
                // priorities, so they always go out equal.
                DiskPoolOperationPriority opPriority = new DiskPoolOperationPriority(0xffff);
                dpcd.setBackgroundOperationPriority(opPriority);
                dpcd.setCriticalReconstructPriority(opPriority);
                dpcd.setDegradedReconstructPriority(opPriority);
                dpcd.setPoolUtilizationCriticalThreshold(cand.getCriticalThreshold());
                dpcd.setPoolUtilizationWarningThreshold(cand.getWarningThreshold());
                ReturnCode rc = ftclient.createDiskPool(dpcd);
                int returnCode = rc.getValue();
                if (returnCode != 1) {
                    throwTranslatedException(new MsgInfo(returnCode,
                        EnumeratedMsgTag.FailedToCreateDiskPool, new Object[] { name }));
                }
                return null;
            }
        };
        call.doWriteCall();
    }

    /**
     * The candidate is looked up through the public makeSingleManualVolumeRequest, which opens its
     * own call rather than using rawClient.
     */
    private void doCreateVolumeGroup(SYMbolAPIClientV1 rawClient, final VolumeGroupCandidate cand)
             throws SanModelException {

        String name = cand.getName();
        try {
            VolumeCandidate volcand = makeSingleManualVolumeRequest(cand.getDrives(), cand.getRaid(), 2);
            VolumeGroupCreationDescriptor vcd = new VolumeGroupCreationDescriptor();
            vcd.setCandidate(volcand);
            UserAssignedLabel ual = makeUserAssignedLabel(name);
            vcd.setLabel(ual);
            ReturnCode rc = rawClient.createVolumeGroup(vcd);
            int returnCode = rc.getValue();
            if (returnCode != 1) {
                throwTranslatedException(new MsgInfo(returnCode,
                    EnumeratedMsgTag.FailedToCreateVolumeGroup, new Object[] { name }));
            }
        } catch (SanModelException e) {
            throw e;
        } catch (Exception ex) {
            // Failures other than a translated return code are reported as
            // ObjectNotAvailableException carrying ErrorCreatingVolumeGroup.
            MsgInfo msgInfo =
                new MsgInfo(EnumeratedMsgTag.ErrorCreatingVolumeGroup, new Object[] { name });
            throw SanModelExceptionFactory.create(ObjectNotAvailableException.class, msgInfo, ex);
        }
    }

    /**
     * Requests volume candidates for the given drives and returns the one whose drive count
     * and drive refs match the requested drives.
     */
    public VolumeCandidate makeSingleManualVolumeRequest(final List<DiskDrive> drives,
        final RaidLevel raid, final int selType) throws SanModelException, RPCError, IOException {

        FTSymbolCall<VolumeCandidate> call = new FTSymbolCall<VolumeCandidate>(clientFactory) {
            @Override
            public VolumeCandidate doWork() throws Exception {
                return doMakeSingleManualVolumeRequest(ftclient, drives, raid, selType);
            }
        };
        return call.doWriteCall();
    }

    private VolumeCandidate doMakeSingleManualVolumeRequest(SYMbolAPIClientV1 rawClient, final List<DiskDrive> drives,
        final RaidLevel raid, final int selType) throws SanModelException, RPCError, IOException {

        // Encryption is requested only when every drive reports FDE enabled. A single drive
        // without it selects security type 1 instead of 3. An empty drive list leaves the flag
        // true.
        boolean enabledEncrpt = true;
        for (DiskDrive d : drives) {
            if (!d.isFdeEnabled()) {
                enabledEncrpt = false;
            }
        }

        VolumeCandidate ret = null;
        VolumeCandidateRequest vcr = new VolumeCandidateRequest();
        CandidateSelectionTypeData st = new CandidateSelectionTypeData();
        st.setCandidateSelectionType(new CandidateSelectionType(selType));
        DriveRefList driveRefList = new DriveRefList();
        DriveRef[] refs = new DriveRef[drives.size()];
        for (int i = 0; i < refs.length; i++) {
            refs[i] = new DriveRef();
            String id = drives.get(i).getId();
            byte[] b = ByteUtils.hexStringToByteArray(id);
            refs[i].setRefToken(b);
        }
        // Only selection type 2 sends the drive refs and the type-0 drive and media filters. With
        // any other value the controller gets no drive list, but the refs built above are still
        // used to filter the returned candidates.
        if (selType == 2) {
            driveRefList.setDriveRef(refs);
            st.setDriveRefList(driveRefList);
            vcr.setPhyDriveType(new PhysicalDriveType(0));
            vcr.setDriveMediaType(new DriveMediaType(0));
        }
        vcr.setCandidateSelectionType(st);
        int rlNum = ConversionUtils.convertRaidLevel(raid);
        RAIDLevel rl = new RAIDLevel(rlNum);
        vcr.setRaidLevel(rl);
        SecurityType securityType;
        if (enabledEncrpt) {
            securityType = new SecurityType(3);
        } else {
            securityType = new SecurityType(1);
        }
        vcr.setSecurityType(securityType);

        VolumeCandidateList cands = rawClient.getVolumeCandidates(vcr);
        int returnCode = cands.getReturnCode().getValue();
        if (returnCode != 1) {
            throwTranslatedException(new MsgInfo(returnCode, EnumeratedMsgTag.UnableToFindVolumeCandidate));
        }

        VolumeCandidate[] safeList = cands.getVolumeCandidate();
        // A success code with no candidates is still an error, reported as
        // NoVolumeCandidatesFound.
        if (safeList == null || safeList.length == 0) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.NoVolumeCandidatesFound);
        }

        // A candidate is accepted only when its drive count and its drive ref list both equal the
        // number of requested drives, and every requested drive id appears among its refs. The
        // first candidate in the order the controller returned that passes wins, and if none
        // passes, UnableToCreateSingleManualVolumeRequest is raised.
        for (VolumeCandidate vc : safeList) {
            if (refs.length == vc.getDriveCount()) {
                List<String> candRefs = new ArrayList<String>();
                    DriveRefList driveRefList1 = vc.getDriveRefList();
                    DriveRef[] candRawList = driveRefList1.getDriveRef();
                for (DriveRef ref: candRawList) {
                    candRefs.add(ByteUtils.getHexString(ref.getRefToken()));
                }
                boolean match = false;
                if (candRefs.size() == refs.length) {
                    match = true;
                    for (DiskDrive d: drives) {
                        // This compares the caller's id strings with getHexString output, so ids
                        // must be spelled exactly as getHexString renders them or they never
                        // match.
                        if (!candRefs.contains(d.getId())) {
                            match = false;
                            break;
                        }
                    }
                }
                if (match) {
                    ret = vc;
                    break;
                }
            }
        }

        if (ret == null) {
            throw SanModelExceptionFactory.create(
                      EnumeratedMsgTag.UnableToCreateSingleManualVolumeRequest);
        }

        return ret;
    }

    @SuppressWarnings("unused")
    private VolumeCandidate[] findFreeExtentCandidate(SYMbolAPIClientV1 client)
        throws SanModelException, RPCError, IOException {

        try {
            List<VolumeCandidate> potentialList = new ArrayList<VolumeCandidate>();
            VolumeCandidateRequest vcr = new VolumeCandidateRequest();
            CandidateSelectionTypeData st = new CandidateSelectionTypeData();
            st.setCandidateSelectionType(new CandidateSelectionType(1));
            vcr.setCandidateSelectionType(st);
            vcr.setPhyDriveType(new PhysicalDriveType(0));
            vcr.setDriveMediaType(new DriveMediaType(0));
            RAIDLevel srl = new RAIDLevel(-1);
            vcr.setRaidLevel(srl);

            // no encryption
            vcr.setSecurityType(new SecurityType(1));
            VolumeCandidateList cands = client.getVolumeCandidates(vcr);
            int returnCode = cands.getReturnCode().getValue();
            if (returnCode == 1) {
                Collections.addAll(potentialList, cands.getVolumeCandidate());
            }

            vcr.setSecurityType(new SecurityType(2));
            cands = client.getVolumeCandidates(vcr);
            returnCode = cands.getReturnCode().getValue();
            if (returnCode ==1 ) {
                Collections.addAll(potentialList, cands.getVolumeCandidate());
            }

            // full disk encryption
            vcr.setSecurityType(new SecurityType(3));
            cands = client.getVolumeCandidates(vcr);
            returnCode = cands.getReturnCode().getValue();
            if (returnCode == 1) {
                Collections.addAll(potentialList, cands.getVolumeCandidate());
            }

            VolumeCandidate[] safeList = new VolumeCandidate[potentialList.size()];
            potentialList.toArray(safeList);
            return safeList;
        } catch (SanModelException e) {
            throw e;
        }
    }

    public void setPasswordToUse(String passwd) {
        password = passwd;
    }

    public String addHostGroup(final String name) throws SanModelException {

        FTSymbolCall<String> call = new FTSymbolCall<String>(clientFactory) {
            @Override
            public String doWork() throws Exception {
                return doAddHostGroup(ftclient, name);
            }
        };
        return call.doWriteCall();
    }

    private String doAddHostGroup(SYMbolAPIClientV1 client, String name)
        throws SanModelException {

        SYMbolRef retRef;
        try {
            ReturnCodeWithRef ret = client.createCluster(makeUserAssignedLabel(name));
            int retVal = ret.getReturnCode().getValue();
            if (retVal != 1) {
                MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToAddHostGroup, new Object[] { name });
                throwTranslatedException(msgInfo);
            }
            retRef = ret.getRef();
        } catch (SanModelException e) {
            throw e;
        } catch (Exception ex) {
            MsgInfo msgInfo =
                new MsgInfo(EnumeratedMsgTag.FailedToAddHostGroup, new Object[] { name });
            throw SanModelExceptionFactory.create(msgInfo, ex);
        }
        // The group id handed back to callers is whatever symbolRefToString makes of the ref the
        // controller returned.
        return symbolRefToString(retRef);
    }

    public static String getDefaultGroupId() {
        return ByteUtils.getHexString(defaultGroupRefId);
    }

    // Creates a host in the given host group (the default group when none is given)
    // with the given host type index.
    public String addHost(final String name, final String hostGroupRef, final int hostTypeIndex)
        throws SanModelException {

        FTSymbolCall<String> call = new FTSymbolCall<String>(clientFactory) {
            @Override
            public String doWork() throws Exception {
                return doAddHost(ftclient, name, hostGroupRef, hostTypeIndex);
            }
        };
        return call.doWriteCall();
    }

    private String doAddHost(SYMbolAPIClientV1 client, String name, String hostGroupRef,
        int hostTypeIndex) throws SanModelException {

        HostRef hostref;
        String hostGroupInfo = ((hostGroupRef == null)
            ? "null"
            : ByteUtils.getHexString(hostGroupRef.getBytes()));
        // Built before the try so every failure message carries the name, group and host type
        // index.
        Object[] msgArgs = new Object[] { name, hostGroupInfo, new Integer(hostTypeIndex) };
        try {
            ClusterRef cluster = new ClusterRef();
            // With no group given, the host goes into the group whose ref is defaultGroupRefId,
            // the same bytes getDefaultGroupId returns as hex.
            if (hostGroupRef != null) {
                cluster.setRefToken(ByteUtils.hexStringToByteArray(hostGroupRef));
            } else {
                cluster.setRefToken(defaultGroupRefId);
            }
            ClusterRef[] refArray = new ClusterRef[1];
            refArray[0] = cluster;

            UserAssignedLabel label = makeUserAssignedLabel(name);
            HostCreationDescriptor hcd = new HostCreationDescriptor();
            HostChangeableProperties props = new HostChangeableProperties();
            props.setClusterRef(refArray);
            props.setLabel(new UserAssignedLabel[] {label});
            props.setHostTypeIndex(new int[] {hostTypeIndex});
            if (cluster != null) {
                hcd.setClusterRef(cluster);
            }
            hcd.setLabel(label);
            hcd.setSettings(props);

            ReturnCodeWithRef ret = client.createHost(hcd);
            int retVal = ret.getReturnCode().getValue();
            if (retVal != 1) {
                MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToAddHost, msgArgs);
                throwTranslatedException(msgInfo);
            }
            hostref = new HostRef();
            // The token is copied into a HostRef only to be rendered as hex. Callers get that hex
            // string, and removeHost parses ids back with hexStringToByteArray.
            hostref.setRefToken(ret.getRef().getRefToken());
        } catch (IOException e) {
            throw SanModelExceptionFactory.create(
                new MsgInfo(EnumeratedMsgTag.FailedToAddHost, msgArgs), e);
        } catch (RPCError e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToAddHost, msgArgs), e);
        }
        return ByteUtils.getHexString(hostref.getRefToken());
    }

    public static void throwTranslatedException(final MsgInfo msgInfo)
           throws SanModelException {

        // A code of 1 returns quietly. Callers in this class only invoke this after seeing a code
        // other than 1, so for them it always throws.
        if (msgInfo.getCode() == 1L) {
            return;
        }

        SanModelException errorToThrow = mkReturnCodeError(msgInfo);
        throw errorToThrow;
    }

    public static SanModelException mkReturnCodeError(MsgInfo msgInfo) {

        Class klass = null;
        // Maps controller return codes to exception types. Codes 29 and 30 each get their own
        // type, 5 and 13 both map to TryAltControllerException, and everything else becomes a
        // plain SanModelException. The long code is narrowed to int before the switch.
        switch ((int)msgInfo.getCode()) {
        case 29:
            klass = ConfigGenOutOfSynException.class;
            break;
        case 30:
            klass = com.dalritra.devicemgt.exceptions.SecurityException.class;
            break;
        case 5:
        case 13:
            klass = TryAltControllerException.class;
            break;
        default:
            klass = SanModelException.class;
            break;
        }
        SanModelException errorToThrow = SanModelExceptionFactory.create(klass, msgInfo);
        return errorToThrow;
    }

    public void removeHost(final String hostId)
        throws SanModelException {

        FTSymbolCall call = new FTSymbolCall(clientFactory) {
            @Override
            public Object doWork() throws Exception {
                removeHost(ftclient, hostId);
                return null;
            }
        };

        call.doWriteCall();
    }

    private void removeHost(SYMbolAPIClientV1 client, String hostId) throws SanModelException {

        HostRef ref = new HostRef();
        // The id is parsed before the try, so anything the parse throws is not turned into
        // ErrorRemovingHost.
        ref.setRefToken(ByteUtils.hexStringToByteArray(hostId));
        try {
            int retVal = client.deleteHost(ref).getValue();
            if (retVal != 1) {
                MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.UnableToRemoveHost, new Object[] { hostId });
                throwTranslatedException(msgInfo);
            }
        } catch (SanModelException e) {
            throw e;
        } catch (Exception ex) {
            MsgInfo msgInfo =
                new MsgInfo(EnumeratedMsgTag.ErrorRemovingHost, new Object[] { hostId });
            throw SanModelExceptionFactory.create(msgInfo, ex);
        }
    }

    public void removeHostGroup(final String hostGroupId)
        throws SanModelException {

        FTSymbolCall call = new FTSymbolCall(clientFactory) {
            @Override
            public Object doWork() throws Exception {
                removeHostGroup(ftclient, hostGroupId);
                return null;
            }
        };

        call.doWriteCall();
    }

    private void removeHostGroup(SYMbolAPIClientV1 client, String hostGroupId)
        throws SanModelException {

        ClusterRef ref = new ClusterRef();
        // Parsed outside the try, so only IOException and RPCError from the delete itself become
        // UnableToRemoveHostGroup.
        ref.setRefToken(ByteUtils.hexStringToByteArray(hostGroupId));
        try {
            int ret = client.deleteCluster(ref).getValue();
            if (ret != 1) {
                MsgInfo msgInfo =
                    new MsgInfo(ret, EnumeratedMsgTag.UnableToRemoveHostGroup, new Object[] { hostGroupId });
                throwTranslatedException(msgInfo);
            }
        } catch (IOException e) {
            MsgInfo msgInfo =
                new MsgInfo(EnumeratedMsgTag.UnableToRemoveHostGroup, new Object[] { hostGroupId });
            throw SanModelExceptionFactory.create(msgInfo, e);
        } catch (RPCError e) {
            MsgInfo msgInfo =
                new MsgInfo(EnumeratedMsgTag.UnableToRemoveHostGroup, new Object[] { hostGroupId });
            throw SanModelExceptionFactory.create(msgInfo, e);
        }
    }
}
