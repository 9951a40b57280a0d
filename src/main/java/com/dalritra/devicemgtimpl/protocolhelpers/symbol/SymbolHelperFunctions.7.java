package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.DeviceMgmtResourceBundle;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.MirrorStatus;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.VolumeType;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;
import zaltevo.versioned.symbol.AccessVolume;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupState;
import zaltevo.versioned.symbol.AsyncMirrorSyncActivity;
import zaltevo.versioned.symbol.ConcatVolumeMember;
import zaltevo.versioned.symbol.Drawer;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.MetadataVolume;
import zaltevo.versioned.symbol.MirrorProxyVolume;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PITGroup;
import zaltevo.versioned.symbol.PhysicalDriveType;
import zaltevo.versioned.symbol.RemoteVolume;
import zaltevo.versioned.symbol.RemoteVolumeState;
import zaltevo.versioned.symbol.SataDriveAttributes;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.Tray;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeCopy;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeStatus;
import java.util.HashMap;
import java.util.Map;

/**
 * Static converters from SYMbol objects to model objects. Refs are matched throughout by comparing
 * the hex strings from ByteUtils.getHexString.
 */
public class SymbolHelperFunctions {
    /** Hardware brand; Mercury numbers its drawers and bays from 1. */
    public enum Brand {
        Generic,
        Mercury,
        Catera
    }
    /**
     * The brand of the managed hardware.
     */
    public static volatile Brand brand = null;
    /**
     * Convert the SYMbol code for Asynchronous Mirror Group State to the model object
     *
     * @param asyncMirrorGroupState the AMG state descriptor.
     * @return MirrorStatus, one of MirrorStatus.synching, MirrorStatus.normal,
     *         MirrorStatus.failed, MirrorStatus.unknown.
     */
    public static MirrorStatus convertAmgStatus(AsyncMirrorGroupState asyncMirrorGroupState) {
        // Codes 3 and 4 both report failed, and anything outside 1 to 4 reports unknown.
        MirrorStatus ret;
        switch(asyncMirrorGroupState.getValue()) {
            case 1:
                ret = MirrorStatus.synching;
                break;
            case 2:
                ret = MirrorStatus.normal;
                break;
            case 3:
                ret = MirrorStatus.failed;
                break;
            case 4:
                ret = MirrorStatus.failed;
                break;
            default:
                ret = MirrorStatus.unknown;
                break;
        }
        return ret;
    }

    /**
     * Convert the SYMbol code for Asynchronous Mirror Group Synchronous Activity to the
     * model object
     *
     * @param asyncMirrorSyncActivity the AMG Synchronous Activity descriptor.
     * @return MirrorStatus, one of MirrorStatus.synching, MirrorStatus.normal,
     *         MirrorStatus.failed , MirrorStatus.suspended, MirrorStatus.unknown.
     */
    public static MirrorStatus convertAmgSyncStatus(AsyncMirrorSyncActivity asyncMirrorSyncActivity) {
        // Codes 3 and 4 both report suspended, and anything outside 1 to 5 reports unknown.
        MirrorStatus ret;
       switch(asyncMirrorSyncActivity.getValue()) {
           case  1:
               ret = MirrorStatus.normal;
               break;
           case 2:
               ret = MirrorStatus.synching;
               break;
           case 3:
           case 4:
               ret = MirrorStatus.suspended;
               break;
           case 5:
               ret = MirrorStatus.failed;
               break;
           default:
               ret = MirrorStatus.unknown;
               break;
       }
       return ret;
    }

    /**
     * Construct a model Volume from a Symbol representation of a Volume.
     *
     * @param v the Symbol volume
     * @param graph the entire object graph, used for lookups.
     * @return the model volume
     * @throws SanModelException when the volume group is not found.
     */
    public static com.dalritra.devicemgt.model.Volume makeModelVolumeFromSymbolVolume(
            Volume v, ObjectBundle graph) throws SanModelException{
        com.dalritra.devicemgt.model.Volume x = new com.dalritra.devicemgt.model.Volume();
        String id = ByteUtils.getHexString(v.getVolumeRef().getRefToken());
        x.setId(id);
        x.setName(UnicodeTranslator.getString(v.getLabel().getValue()));
        String wwn = ByteUtils.getWwnString(v.getWorldWideName());
        x.setWwn(wwn);
        x.setTotalSizeInBytes(v.getCapacity());
        VolumeStatus symbolStatus = v.getStatus();
        x.setStatus(EnumConverters.convert(symbolStatus));
        x.setSegmentSize(v.getSegmentSize());
        String currentController = ByteUtils.getHexString(v.getPreferredManager().getRefToken());
        x.setPreferedControllerId(currentController);
        currentController = ByteUtils.getHexString(v.getCurrentManager().getRefToken());
        x.setCurrentControllerId(currentController);
        String storagePoolId = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());
        x.setStoragePoolId(storagePoolId);
        // Runs after setName and setStatus because applyVolumeType reads the name for the
        // repository check and may overwrite the status with full.
        applyVolumeType(x.getId(), x, graph);
        x.setSystemName(ByteUtils.getHexString(graph.getSa().getSaData().getSaId().getWorldWideName()));
        // A missing group aborts the whole conversion with UnableToFindVolumeGroup carrying the
        // group ref in hex, and the partly built volume is discarded.
        VolumeGroup vg = findVolumeGroup(v, graph);
        if(vg != null){
            // Raid level comes from the volume itself, while the crush pool flag comes from the
            // group's raid level.
            RaidLevel mrl = EnumConverters.convert(v.getRaidLevel());
            x.setRaidLevel(mrl);
            boolean onCrushPool = vg.getRaidLevel().getValue() == 7; // crush pool raid level
            x.setBuiltOnCrushPool(onCrushPool);
        } else {
            String vgRef = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());
            MsgInfo info = new MsgInfo(EnumeratedMsgTag.UnableToFindVolumeGroup, new Object[]{vgRef});
            throw SanModelExceptionFactory.create(info);
        }
        // Set the Volume Group name (use for empty repositories).
        x.setVolumeGroupName(UnicodeTranslator.getString(vg.getLabel().getValue()));
        x.setSectorOffset(v.getSectorOffset());
        x.setReadCacheEnabled(v.getCache().getReadCacheEnable());
        x.setWriteCacheEnabled(v.getCache().getWriteCacheEnable());
        x.setCacheWithMirroring(v.getCache().getMirrorEnable());
        x.setCacheWithoutBattery(v.getCache().getCwob());
        x.setReadAheadMultiplier(v.getCache().getReadAheadMultiplier());
        addLunMappings(graph, v.getVolumeRef(), x);
        x.setProtectionType(v.getProtectionType().getValue());

        return x;
    }

    /**
     * Construct a model AccessVolume from a Symbol representation of an Access Volume.
     *
     * @param symAccessVolume the Symbol for the access volume
     * @param graph the entire object graph, used for lookups.
     * @return the AccessVolume.
     */
    public static com.dalritra.devicemgt.model.AccessVolume makeModelAccessVolumeFromSymbolAccessVolume(
            AccessVolume symAccessVolume, ObjectBundle graph) {
        com.dalritra.devicemgt.model.AccessVolume av = new com.dalritra.devicemgt.model.AccessVolume();

        byte[] bits = symAccessVolume.getAccessVolumeRef().getRefToken();
        av.setId(ByteUtils.getHexString(bits));
        // The display name is the localized word for volume prefixed with "Access ".
        String volumeStr = DeviceMgmtResourceBundle.getBundle().getString("volume");
        av.setName("Access "+volumeStr); // Default name shown to the user.
        av.setWwn(""); // there is no WWN for an Access Volume.
        addLunMappings(graph, symAccessVolume.getAccessVolumeRef(), av);
        return av;
    }

    /**
     * Construct a model volume from a Symbol representation of a Remote Volume
     * and a mirror volume.
     * @param mirrorProxy the Symbol object that represents a mirrored volume.
     * @param v the Symbol volume
     * @param graph the entire object graph, used for lookups.
     * @return  the volume
     */
    @SuppressWarnings("static-access")
    public static com.dalritra.devicemgt.model.Volume makeModelVolumeFromSymRemoteVolume(
            MirrorProxyVolume mirrorProxy, RemoteVolume v, ObjectBundle graph) {
        com.dalritra.devicemgt.model.Volume x = new com.dalritra.devicemgt.model.Volume();

        String id = ByteUtils.getHexString(v.getRemoteVolRef().getRefToken());
        x.setId(id);
        x.setName(UnicodeTranslator.getString(v.getRemoteVolUserLabel().getValue()));
        String wwn = ByteUtils.getWwnString(v.getRemoteVolWWN());
        x.setWwn(wwn);
        x.setTotalSizeInBytes(v.getRemoteVolCapacity());
        RemoteVolumeState symbolState = v.getRemoteVolState();
        x.setStatus(EnumConverters.convert(symbolState));
        // Remote volumes get no raid level and an empty volume group name here. The single manager
        // ref fills both the preferred and the current controller id.
        x.setRaidLevel(com.dalritra.devicemgt.model.RaidLevel.unknown);
        String currentController = ByteUtils.getHexString(v.getManager().getRefToken());
        x.setPreferedControllerId(currentController);
        x.setCurrentControllerId(currentController);
        if (mirrorProxy.getLocalRole().getValue() == 0) {
            // local role 0: the remote volume is the mirror target.
            x.setVolumeType(VolumeType.mirrorTargetVolume);
        } else {
            x.setVolumeType(VolumeType.mirrorSourceVolume);
        }
        // The system name is the remote array's WWN, not the local storage array's.
        String remoteArrayStr = ByteUtils.getHexString(
                v.getRemoteArrayId().getWorldWideName());
        x.setSystemName(remoteArrayStr);
        x.setVolumeGroupName("");

        return x;
    }

    /**
     * Generate a model disk when Symbol disk has the trays or drawers arrays.
     *
     * @param graph the entire Symbol Object graph.
     * @param d the Symbol disk
     * @param trays the Symbol trays
     * @param drawers the Symbol for the drawers
     * @return the DiskDrive
     */
    public static DiskDrive makeModelDiskFromSymDisk(ObjectBundle graph, Drive d, Tray trays[], Drawer drawers[]){
        com.dalritra.devicemgt.model.DiskDrive x = new com.dalritra.devicemgt.model.DiskDrive();
        Tray symTrays[], tray;
        // Null trays or drawers fall back to the arrays held in the graph.
        if (trays == null) {
            symTrays = graph.getTray();
        } else {
            symTrays = trays;
        }
        // Keyed by the hex form of the tray ref, the same form used to look up the drive's tray
        // below.
        Map<String, Tray> trayMap = new HashMap<String, Tray>();
        for (Tray t : symTrays) {
            trayMap.put(ByteUtils.getHexString(t.getTrayRef().getRefToken()), t);
        }
        String wwn = ByteUtils.getWwnString(d.getWorldWideName());
        x.setWwn(wwn);
        Drawer symDrawers[];
        if (drawers == null) {
            symDrawers = graph.getComponentBundle().getDrawer();
        } else {
            symDrawers = drawers;
        }
        com.dalritra.devicemgt.model.DriveMediaType mediaType;
        switch(d.getDriveMediaType().getValue()) {
            case 2:
                mediaType = com.dalritra.devicemgt.model.DriveMediaType.hdd;
                break;
            case 3:
                mediaType = com.dalritra.devicemgt.model.DriveMediaType.ssd;
                break;
            default:
                mediaType = com.dalritra.devicemgt.model.DriveMediaType.unknown;
        }
        x.setMediaType(mediaType);
        x.setStatus(EnumConverters.convert(d.getStatus()));
        String id = ByteUtils.getHexString(d.getDriveRef().getRefToken());
        x.setId(id);
        x.setFdeCapable(d.getFdeCapable());
        x.setFdeEnabled(d.getFdeEnabled());
        x.setFdeLocked(d.getFdeLocked());
        x.setDaCapable(d.getProtectionInformationCapabilities().getProtectionInformationCapable());
        x.setDaProtectionType(d.getProtectionInformationCapabilities().getProtectionType().getValue());
        x.setAvailable(d.getAvailable());
        x.setCapacity(d.getUsableCapacity());
        x.setHotSpare(d.getHotSpare());

        // A non-empty sparedForDriveRef means this hot spare is standing in for another drive.
        boolean spareUsed = !isEmptyRef(d.getSparedForDriveRef().getRefToken());
        x.setUsedHotSpare(spareUsed);
        x.setSerialNumber(d.getSerialNumber());
        x.setSpeed(d.getSpindleSpeed());
        String trayId = ByteUtils.getHexString(d.getPhysicalLocation().getTrayRef().getRefToken());
        tray = trayMap.get(trayId);
        // A drive whose tray ref is not in the map gets tray number 0 and drawer -1.
        if (tray != null) {
            x.setTrayNumber(tray.getTrayId());
            x.setDrawerNumber(-1);
            // component type 30: the drive sits in a drawer
            if (d.getPhysicalLocation().getLocationParent().getTypedReference().getComponentType().getValue() ==
                    30) {
                String driveParentRef = ByteUtils.getHexString(d.getPhysicalLocation().getLocationParent().
                        getTypedReference().getSymbolRef().getRefToken());
                // Only drawers in the drive's own tray are compared, and the first whose ref
                // equals the drive's parent ref wins. With no match the drawer number stays -1 and
                // the drawer slot is not set.
                for (Drawer drawer : symDrawers) {
                    String drawerTrayRef = ByteUtils.getHexString(drawer.getPhysicalLocation().getTrayRef().getRefToken());
                    if (drawerTrayRef.equals(trayId)) {
                        String drawerRef = ByteUtils.getHexString(drawer.getDrawerRef().getRefToken());
                        if (driveParentRef.equals(drawerRef)) {
                            int dnum = drawer.getPhysicalLocation().getSlot();
                            int dslot = d.getPhysicalLocation().getLocationPosition();
                            // Drawer slot 0 sets both drawer number and drawer slot to -1.
                            // Otherwise brand must already be set: on Mercury, drawer 1 bay 3
                            // becomes drawer 0 slot 2.
                            if (dnum == 0) {
                                dnum = -1;
                                dslot = -1;
                            } else if (brand.equals(Brand.Mercury)) {
                                // Mercury drawers and bays start at 1.
                                dnum--;
                                dslot--;
                            }
                            x.setDrawerNumber(dnum);
                            x.setDrawerSlot(dslot);
                            break;
                        }
                    }
                }
            }
        } else {
            x.setTrayNumber(0);
            x.setDrawerNumber(-1);
        }
        int slotNum = d.getPhysicalLocation().getSlot();
        // Applied whether or not the drive sits in a known tray, so on Mercury slot 1 becomes 0.
        if (brand.equals(Brand.Mercury)) {
            // Mercury drawers and bays start at 1.
            slotNum--;
        }
        x.setSlotNumber(slotNum);
        PhysicalDriveType driveType = d.getPhyDriveType();
        com.dalritra.devicemgt.model.DriveType type;
        // Media value 3 is the one mapped to ssd above. Each known bus type then picks its SSD
        // variant, while the default stays unknown whatever the media.
        switch(driveType.getValue()) {
            case 2:
                type = d.getDriveMediaType().getValue() == 3 ?
                        com.dalritra.devicemgt.model.DriveType.fibreSSD :
                        com.dalritra.devicemgt.model.DriveType.fibre;
                break;
            case 5:
                type = d.getDriveMediaType().getValue() == 3 ?
                        com.dalritra.devicemgt.model.DriveType.fibreSSD :
                        com.dalritra.devicemgt.model.DriveType.fibre520b;
                break;
            case 1:
                type = d.getDriveMediaType().getValue() == 3 ?
                        com.dalritra.devicemgt.model.DriveType.scsiSSD :
                        com.dalritra.devicemgt.model.DriveType.scsi;
                break;
            case 3:
                type = d.getDriveMediaType().getValue() == 3 ?
                        com.dalritra.devicemgt.model.DriveType.sataSSD :
                        com.dalritra.devicemgt.model.DriveType.sata;
                break;
            case 6:
                type = d.getDriveMediaType().getValue() == 3 ?
                        com.dalritra.devicemgt.model.DriveType.sasSSD :
                        com.dalritra.devicemgt.model.DriveType.sas;
                break;
            default:
                type = com.dalritra.devicemgt.model.DriveType.unknown;
                break;
        }
        x.setDriveType(type);
        String diskMan = d.getManufacturer();
        String diskSoftwareVer;
        // Physical type 3 is the one mapped to sata above. Its firmware revision and translator
        // revision come from the SATA attributes instead of the drive's software version.
        if (d.getPhyDriveType().getValue() == 3) {
            SataDriveAttributes sataDriveAttributes = d.getPhyDriveTypeData().getSataDriveAttributes();
            diskSoftwareVer = sataDriveAttributes.getAtaDiskFwRevision();
            x.setSataTranslatorFWVersion(sataDriveAttributes.getTranslatorData().getProductRevLevel());
        } else {
            diskSoftwareVer = d.getSoftwareVersion();
        }
        x.setManufacturer(diskMan);
        x.setFirmwareVersion(diskSoftwareVer);
        x.setModel(d.getProductID());

        VolumeGroupRef currentVolumeGroupRef = d.getCurrentVolumeGroupRef();
        // Stays null when the drive has no current volume group ref.
        String volGroupId = null;
        if (currentVolumeGroupRef != null) {
            volGroupId = ByteUtils.getHexString(currentVolumeGroupRef.getRefToken());
        }

        x.setVolGroupId(volGroupId);

        return x;
    }

    /**
     * Derives the type, a full status, the mirror status and the copy and PIT base flags for the
     * volume whose hex ref is volRef, by scanning the high-level volume bundle of the graph.
     */
    private static void applyVolumeType(
            String volRef, com.dalritra.devicemgt.model.Volume v, ObjectBundle graph)
    {
        final SnapshotVolume[] snaps = graph.getHighLevelVolBundle().getSnapshotVol();
        final MetadataVolume[] metaVolumes = graph.getHighLevelVolBundle().getMetadataVol();
        final MirrorProxyVolume[] mirrorVolumes = graph.getHighLevelVolBundle().getMirrorVol();
        final VolumeCopy[] volumeCopies = graph.getHighLevelVolBundle().getVolumeCopy();
        final AsyncMirrorGroupMember[] amgMembers = graph.getHighLevelVolBundle().getAsyncMirrorGroupMember();
        final AsyncMirrorGroupIncompleteMember[] amgIncompleteMembers = graph.getHighLevelVolBundle().getAsyncMirrorGroupIncompleteMember();
        final PITGroup[] pitGroups = graph.getHighLevelVolBundle().getPitGroup();

        // Later matches overwrite earlier ones, so the order of these checks sets precedence. For
        // example, a volume found both as a snapshot repository and as a mirror base ends up with
        // the mirror type.
        if(CommonFunctions.isValidRepositoryName(v.getName())) {
            v.setVolumeType(VolumeType.freeRepositoryVolume);
        }
        ConcatVolumeMember[] concatVolMember = graph.getHighLevelVolBundle().getConcatVolMember();
        if(concatVolMember != null) {
            for(ConcatVolumeMember cv : concatVolMember) {
                byte refToken[] = cv.getStorageVolumeRef().getRefToken();
                String catRef = ByteUtils.getHexString(refToken);
                if (volRef.equals(catRef)) {
                    v.setVolumeType(VolumeType.concatVolume);
                    break;
                }
            }
        }

        for(SnapshotVolume snap : snaps) {
            String repoRef = ByteUtils.getHexString(snap.getRepositoryVolume().getRefToken());
            if (repoRef.equals(volRef)) {
                v.setVolumeType(VolumeType.repositoryVolume);
                // A full snapshot repository overrides whatever status was converted from the
                // volume.
                if(snap.getRepositoryFull()) {
                    v.setStatus(com.dalritra.devicemgt.model.VolumeStatus.full);
                }
                break;
            }
        }
        for(MetadataVolume mv : metaVolumes) {
            String repoRef = ByteUtils.getHexString(mv.getAssociatedVolume().getRefToken());
            if (repoRef.equals(volRef)) {
                v.setVolumeType(VolumeType.repositoryVolume);
                break;
            }
        }
        for (MirrorProxyVolume mpv : mirrorVolumes) {
            String baseRef = ByteUtils.getHexString(mpv.getBaseVolume().getRefToken());
            if (baseRef.equals(volRef)) {
                // Local role 0 makes this base volume the mirror source. The remote side of the
                // same pair is typed as the target in makeModelVolumeFromSymRemoteVolume.
                if (mpv.getLocalRole().getValue() == 0) {
                    v.setVolumeType(VolumeType.mirrorSourceVolume);
                } else {
                    v.setVolumeType(VolumeType.mirrorTargetVolume);
                }
                v.setMirrorStatus(convertMirrorStatus(mpv.getLocalMirrorStatus()));
                break;
            }
        }
        if(amgMembers != null) {
            for (AsyncMirrorGroupMember amgMem : amgMembers) {
                String baseRef = ByteUtils.getHexString(amgMem.getLocalVolume().getRefToken());
                if (baseRef.equals(volRef)) {
                    AsyncMirrorGroup amg = getAmgFromAsyncMirrorGroupRef(amgMem.getMirrorGroup(), graph);
                    // For group-based mirrors, role 1 marks the local member as source, and any
                    // other role value yields the target type.
                    if (amg.getLocalRole().getValue() == 1) {
                        v.setVolumeType(VolumeType.asyncMirrorSourceVolume);
                    } else {
                        v.setVolumeType(VolumeType.asyncMirrorTargetVolume);
                    }
                    v.setMirrorStatus(convertAmgStatus(amg.getGroupState()));

                    v.setArvmAmgStatus(convertArvmAmgState(amg));
                    v.setArvmMemberStatus(convertArvmMemberState(amgMem.getMemberState()));
                    break;
                }
            }
        }
        if(amgIncompleteMembers != null) {
            for (AsyncMirrorGroupIncompleteMember amgIncMem : amgIncompleteMembers) {
                // Only members whose group is found in the graph are considered. They are always
                // typed as targets with member state incomplete.
                AsyncMirrorGroup amg = getAmgFromAsyncMirrorGroupRef(amgIncMem.getGroupRef(), graph);
                String baseRef = ByteUtils.getHexString(amgIncMem.getPrimaryVolWWN());
                if (amg != null && baseRef.equals(volRef)) {
                    v.setVolumeType(VolumeType.asyncMirrorTargetVolume);
                    v.setMirrorStatus(convertAmgStatus(amg.getGroupState()));
                    v.setArvmAmgStatus(convertArvmAmgState(amg));
                    v.setArvmMemberStatus(com.dalritra.devicemgt.model.ArvmMemberState.incomplete);
                    break;
                }
            }
        }

        boolean isTarget = false;
        boolean isSource = false;
        // Stops at the first copy naming this volume in either role and checks target before
        // source, so at most one of the two flags is ever true.
        for (VolumeCopy vc : volumeCopies) {
            String targetref = ByteUtils.getHexString(vc.getTargetVolume().getRefToken());
            if (targetref.equals(volRef)) {
                isTarget = true;
                break;
            }
            String sourceref = ByteUtils.getHexString(vc.getSourceVolume().getRefToken());
            if (sourceref.equals(volRef)) {
                isSource = true;
                break;
            }
        }
        v.setVolumeCopyTarget(isTarget);
        v.setVolumeCopySource(isSource);


        boolean isPitBase = false;
        if(pitGroups != null) {
            for (PITGroup pg : pitGroups) {
                String baseRef = ByteUtils.getHexString(pg.getBaseVolume().getRefToken());
                if (baseRef.equals(volRef)) {
                    isPitBase = true;
                    break;
                }
            }
        }
        v.setPitBase(isPitBase);
    }
    /**
     * A lookup function that when given an Asynchronous Mirror Group Reference returns the
     * Asynchronous Mirror Group associated with that reference
     *
     * @param mirrorGroup a reference to an Asynchronous Mirror Group
     * @param graph the entire object graph,
     * @return the Asynchronous Mirror Group or null.
     */
    public static AsyncMirrorGroup getAmgFromAsyncMirrorGroupRef(AsyncMirrorGroupRef mirrorGroup, ObjectBundle graph) {
        AsyncMirrorGroup[] amgs = graph.getHighLevelVolBundle().getAsyncMirrorGroup();
        // Matches by comparing hex strings of the ref tokens. Returns the first group that
        // matches, or null when none does.
        for(AsyncMirrorGroup amg : amgs) {
            String x = ByteUtils.getHexString(mirrorGroup.getRefToken());
            String y = ByteUtils.getHexString(amg.getGroupRef().getRefToken());
            if(x.equals(y)) {
                return amg;
            }
        }
        return null;
    }

    /**
     * Utility function to determine if an array of bytes makes up a "null" ref.
     *
     * @param ref value to check
     * @return boolean
     */
    public static boolean isEmptyRef(byte ref[]) {
        if (ref == null) {
            return true;
        }
        String refStr = Utility.bytesToString(ref);
        StringBuilder emptyRef = new StringBuilder(refStr.length());
        for (int i = 0; i < ref.length; i++) {
            if (i > 0) {
                emptyRef.append('.');
            }
            emptyRef.append("00");
        }
        if (refStr.compareTo(emptyRef.toString()) == 0) {
            return true;
        }
        return false;
    }

}
