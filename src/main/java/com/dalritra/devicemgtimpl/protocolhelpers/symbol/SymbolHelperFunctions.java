/*
 * Turns model-level storage requests into SYMbol client calls, and SYMbol objects back into model
 * objects. Public operations wrap a private do-method in an anonymous FTSymbolCall built on the
 * shared SymClientFactory. The do-method fills a descriptor, calls ftclient and sends any return
 * code other than 1 to throwTranslatedException, which picks the SanModelException subtype. Static
 * finders search an ObjectBundle snapshot by ref token or WWN to feed the converters. Remote-array
 * helpers query other StorageDevice instances, some on worker threads. The static brand, set when
 * the first instance is built, shifts disk numbering and filters events.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.CopyServicesService2;
import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.DeviceMgmtResourceBundle;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceManager;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.exceptions.ConfigGenOutOfSynException;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.ObjectNotAvailableException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.exceptions.TryAltControllerException;
import com.dalritra.devicemgt.model.AmgIncompleteMember;
import com.dalritra.devicemgt.model.AmgMember;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.ArvmAmgState;
import com.dalritra.devicemgt.model.ArvmMemberState;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.DiskPoolCandidate;
import com.dalritra.devicemgt.model.FibreHbaPort;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.IScsiHbaPort;
import com.dalritra.devicemgt.model.InfinibandHbaPort;
import com.dalritra.devicemgt.model.JobProgress;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.MappableStorageType;
import com.dalritra.devicemgt.model.MirrorStatus;
import com.dalritra.devicemgt.model.Pit;
import com.dalritra.devicemgt.model.PitGroup;
import com.dalritra.devicemgt.model.PitView;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteCommunicationData;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.RemoteTarget;
import com.dalritra.devicemgt.model.SasHbaPort;
import com.dalritra.devicemgt.model.SnapShotStatus;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.StorageArray;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.VolumeCopyCandidate;
import com.dalritra.devicemgt.model.VolumeCopyStatus;
import com.dalritra.devicemgt.model.VolumeGroupCandidate;
import com.dalritra.devicemgt.model.VolumeType;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.AccessVolume;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.AsyncMirrorGroupActionResult;
import zaltevo.versioned.symbol.AsyncMirrorGroupAddPrimaryMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupAddSecondaryMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupConnectionCandidateType;
import zaltevo.versioned.symbol.AsyncMirrorGroupConnectivityTestDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupConnectivityTestResultsReturned;
import zaltevo.versioned.symbol.AsyncMirrorGroupCreationDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupDeletionDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMemberRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberRefList;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberState;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberSyncProgress;
import zaltevo.versioned.symbol.AsyncMirrorGroupMirrorConnectionDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupRefList;
import zaltevo.versioned.symbol.AsyncMirrorGroupRemoveMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupResumeDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupRoleChangeDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupState;
import zaltevo.versioned.symbol.AsyncMirrorGroupSuspendDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupSyncProgress;
import zaltevo.versioned.symbol.AsyncMirrorGroupSyncProgressListReturned;
import zaltevo.versioned.symbol.AsyncMirrorGroupSynchronizeDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorRepositoryUtilization;
import zaltevo.versioned.symbol.AsyncMirrorRepositoryUtilizationListReturned;
import zaltevo.versioned.symbol.AsyncMirrorSyncActivity;
import zaltevo.versioned.symbol.AuthMethodTypeData;
import zaltevo.versioned.symbol.AuthenticationBundle;
import zaltevo.versioned.symbol.AuthenticationMethod;
import zaltevo.versioned.symbol.CandidateSelectionType;
import zaltevo.versioned.symbol.CandidateSelectionTypeData;
import zaltevo.versioned.symbol.ClusterRef;
import zaltevo.versioned.symbol.ConcatVolume;
import zaltevo.versioned.symbol.ConcatVolumeMember;
import zaltevo.versioned.symbol.ConsistencyGroupRef;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.ControllerTime;
import zaltevo.versioned.symbol.Convert;
import zaltevo.versioned.symbol.DiskPoolCreationDescriptor;
import zaltevo.versioned.symbol.DiskPoolOperationPriority;
import zaltevo.versioned.symbol.Drawer;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveMediaType;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.DriveRefList;
import zaltevo.versioned.symbol.EncryptedPassword;
import zaltevo.versioned.symbol.FeatureState;
import zaltevo.versioned.symbol.FreeExtent;
import zaltevo.versioned.symbol.HostChangeableProperties;
import zaltevo.versioned.symbol.HostCreationDescriptor;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.HostPortCreateDescriptor;
import zaltevo.versioned.symbol.HostPortMutableProperties;
import zaltevo.versioned.symbol.HostRef;
import zaltevo.versioned.symbol.IOInterfaceType;
import zaltevo.versioned.symbol.IOInterfaceTypeData;
import zaltevo.versioned.symbol.IbGlobalId;
import zaltevo.versioned.symbol.InitiatorChangeableProperties;
import zaltevo.versioned.symbol.InitiatorCreationDescriptor;
import zaltevo.versioned.symbol.InitiatorTargetInitialProperties;
import zaltevo.versioned.symbol.InstanceReturned;
import zaltevo.versioned.symbol.IpAddressType;
import zaltevo.versioned.symbol.IpV4Address;
import zaltevo.versioned.symbol.IpV6Address;
import zaltevo.versioned.symbol.IpVxAddress;
import zaltevo.versioned.symbol.IscsiInitiatorTargetBaseParameters;
import zaltevo.versioned.symbol.IscsiName;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.LUNMappingCreationDescriptor;
import zaltevo.versioned.symbol.LUNMappingRef;
import zaltevo.versioned.symbol.LegacyVolRef;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.MelEntryList;
import zaltevo.versioned.symbol.MelExtent;
import zaltevo.versioned.symbol.MetadataVolCreationDescriptor;
import zaltevo.versioned.symbol.MetadataVolume;
import zaltevo.versioned.symbol.MirrorAutoResyncDescriptor;
import zaltevo.versioned.symbol.MirrorCandidateDescriptor;
import zaltevo.versioned.symbol.MirrorCreationDescriptor;
import zaltevo.versioned.symbol.MirrorProxyRef;
import zaltevo.versioned.symbol.MirrorProxyRole;
import zaltevo.versioned.symbol.MirrorProxyStatus;
import zaltevo.versioned.symbol.MirrorProxyVolume;
import zaltevo.versioned.symbol.MirrorProxyWriteMode;
import zaltevo.versioned.symbol.MirrorRoleChangeDescriptor;
import zaltevo.versioned.symbol.MirrorSyncPriority;
import zaltevo.versioned.symbol.MirrorSyncPriorityDescriptor;
import zaltevo.versioned.symbol.MirrorVolumeCandidateList;
import zaltevo.versioned.symbol.MirrorWriteModeDescriptor;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PIT;
import zaltevo.versioned.symbol.PITGroup;
import zaltevo.versioned.symbol.PITGroupRef;
import zaltevo.versioned.symbol.PITRef;
import zaltevo.versioned.symbol.PITView;
import zaltevo.versioned.symbol.PhysicalDriveType;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.RemoteArrayAuthenticator;
import zaltevo.versioned.symbol.RemoteCommunicationCheckDescriptor;
import zaltevo.versioned.symbol.RemoteCommunicationCheckSampleList;
import zaltevo.versioned.symbol.RemoteMirrorAuthenticator;
import zaltevo.versioned.symbol.RemoteTargetCreationDescriptor;
import zaltevo.versioned.symbol.RemoteVolRef;
import zaltevo.versioned.symbol.RemoteVolume;
import zaltevo.versioned.symbol.RemoteVolumeState;
import zaltevo.versioned.symbol.RepositoryFullPolicy;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.ReturnCodeWithRef;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.SCSIInitiatorPortId;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolRVMAuthGen;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SYMbolRefPair;
import zaltevo.versioned.symbol.SYMbolRefWithUAL;
import zaltevo.versioned.symbol.SasAddress;
import zaltevo.versioned.symbol.SataDriveAttributes;
import zaltevo.versioned.symbol.ScsiInitiatorTargetBaseProperties;
import zaltevo.versioned.symbol.ScsiNodeName;
import zaltevo.versioned.symbol.ScsiNodeRef;
import zaltevo.versioned.symbol.SecurityType;
import zaltevo.versioned.symbol.SnapshotCreationDescriptor;
import zaltevo.versioned.symbol.SnapshotParamsUpdateDescriptor;
import zaltevo.versioned.symbol.SnapshotRef;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.TargetPortal;
import zaltevo.versioned.symbol.ThinVolume;
import zaltevo.versioned.symbol.Tray;
import zaltevo.versioned.symbol.UnconfiguredInitiatorsReturned;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UnlabeledHostPorts;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeActionProgress;
import zaltevo.versioned.symbol.VolumeCandidate;
import zaltevo.versioned.symbol.VolumeCandidateList;
import zaltevo.versioned.symbol.VolumeCandidateRequest;
import zaltevo.versioned.symbol.VolumeCopy;
import zaltevo.versioned.symbol.VolumeCopyCandidateList;
import zaltevo.versioned.symbol.VolumeCopyCreationDescriptor;
import zaltevo.versioned.symbol.VolumeCopyParamsUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeCopyPriority;
import zaltevo.versioned.symbol.VolumeCopyRef;
import zaltevo.versioned.symbol.VolumeCreationDescriptor;
import zaltevo.versioned.symbol.VolumeDeletionDescriptor;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupCreationDescriptor;
import zaltevo.versioned.symbol.VolumeGroupLabelUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeLabelUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeOwnershipUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeRef;
import zaltevo.versioned.symbol.VolumeStatus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each instance keeps a client factory, a logger and a password. brand and defaultGroupRefId are
 * static, so every instance shares them, including instances built with a different factory.
 */
public class SymbolHelperFunctions {

	/**
	 * When brand is Brand.Mercury, getMelEntries drops every entry whose priority value equals 7,
	 * so those callers get no entry of that priority. Other brands keep every entry.
	 */
	private static final int PRIORITY_EVENT_DEBUG = 7;
	/**
	 * addHostPort compares its type argument against these four constants with equals to pick the
	 * creation path. The port builders and getUnusedHbaPorts use the same numbers inline: 2 for
	 * fibre, 4 for SAS, 5 for iSCSI and 6 for InfiniBand.
	 */
	public static final IOInterfaceType PortTypeFibre=new IOInterfaceType(2);
	public static final IOInterfaceType PortTypeSas=new IOInterfaceType(4);

	public static final IOInterfaceType PortTypeIScsi=new IOInterfaceType(5);
	public static final IOInterfaceType PortTypeIB=new IOInterfaceType(6);
	/**
	 * getLocalInterfaceTypes returns the same three strings, and isInterfaceTypeFibre,
	 * isInterfaceTypeIScsi and trimArrayPorts test for them. All of them spell the literals inline
	 * and match ignoring case.
	 */
	public static final String PortTypeFibreStr="fibre";
	public static final String PortTypeIScsiStr="iScsi";
	public static final String PortTypeBothStr="both";

	/**
	 * Set once by the constructor and handed to every FTSymbolCall created here, so all calls from
	 * one instance go through the same factory.
	 */
	private SymClientFactory clientFactory;
	/**
	 * Package-visible. The worker threads and doRemoveAsyncMirrorGroupMember log failures here at
	 * INFO level instead of throwing.
	 */
	Logger debugLog;

    /**
     * Both charsets are resolved once at class load. utf8 decodes iSCSI node names in
     * getUnusedHbaPorts, and utf16be encodes labels in makeUserAssignedLabel.
     */
    static Charset utf8=Charset.forName("UTF-8");
    static Charset utf16be=Charset.forName("UTF-16BE");

    /**
     * Stored by setPasswordToUse and passed by createVolume and createMetaVolume into their
     * do-methods.
     */
    private String password;

    /**
     * Shared and never reassigned. It is used as the cluster ref when addHost gets no group, and
     * exposed in hex by getDefaultGroupId. One shared 20-byte array is set on every PITGroupRef
     * built in this class, so it must never be written to.
     */
    private static final byte[] defaultGroupRefId = new byte[20];


	/**
	 * Keeps the factory and logger, then fills the shared brand if no earlier instance has done
	 * so. Two instances built at the same moment may both run setupBrand; each reads the same
	 * bundle, so they store the same value.
	 */
	public SymbolHelperFunctions(SymClientFactory client, Logger log){

		debugLog=log;
		clientFactory = client;

	   // Static callers of makeModelDiskFromSymDisk read brand directly. At least one instance
	   // must therefore have been built before they run, or brand is still null.
	   if(brand == null){
		   brand = setupBrand();
	   }
	}

 	public SymClientFactory getSymClient() {
		return clientFactory;
	}
    /**
     * Hardware brand; Mercury numbers its drawers and bays from 1. setupBrand maps the "brand"
     * resource string onto these values, ignoring case, and falls back to Generic.
     */
    public static enum Brand {Generic,Mercury, Catera};

    ;

    /**
     * The brand of the managed hardware. Shared by all instances and read by every event-log query.
     */
    public static volatile Brand brand = null;



	/**
	 * Builds an unmapped creation descriptor for one volume on the candidate that matches the
	 * drives; it is used while a pool is made. makeSingleManualVolumeRequest is called with
	 * selection type 1, so no drive refs go to the array, but its result is still the candidate
	 * whose drives match drives exactly, and a missing match throws. Read-ahead and segment size
	 * are fixed at 0 and zero-writing is off. A SanModelException passes through unchanged;
	 * anything else becomes ErrorMakingSimpleVolumeDescriptors.
	 */
	public VolumeCreationDescriptor makeSimpleVolumeDiscriptorsForPoolCreation(List<DiskDrive> drives, RaidLevel l, String vgLabel) throws SanModelException{
		VolumeCreationDescriptor vcd = new VolumeCreationDescriptor();
		try{
			VolumeCandidate vCand = this.makeSingleManualVolumeRequest(drives, l, 1);
			vcd.setCandidate(vCand);
			// The size is half of one less than the usable size, using integer division: 1001
			// usable bytes give (1001 - 1) / 2 = 500, and 1000 give 499.
			vcd.setCapacity((vCand.getUsableSize()-1L)/2L);
			vcd.setNoMapping(true);
			vcd.setReadAhead(0);
			vcd.setSegmentSize(0);
			vcd.setWriteZeros(false);

			vcd.setVolumeGroupLabel(makeUserAssignedLabel(vgLabel));
			return vcd;
		}catch(SanModelException sme){
			throw sme;
		}catch(Throwable t){
			throw SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorMakingSimpleVolumeDescriptors,t);
		}

	}


	/**
	 * Moves a volume to a preferred owning controller in one write call; doChangeOwnership handles
	 * the failure path.
	 */
	public void changeVolumeOwnership(final AbstractVolRef volToUse, final ControllerRef preferredOwner) throws SanModelException{
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception {
                 doChangeOwnership(ftclient, volToUse, preferredOwner);
                 return null;
            }
            
        };
        call.doWriteCall();
	}
	/**
	 * The volume's hex id is worked out before the call so that a failure can name it in the
	 * FailedToUpdateVolume message. Any code other than 1 is translated and thrown.
	 */
	private void doChangeOwnership(SYMbolAPIClientV1 client, AbstractVolRef volToUse, ControllerRef preferredOwner) throws Exception{
		VolumeOwnershipUpdateDescriptor desc = new VolumeOwnershipUpdateDescriptor();

		desc.setManager(preferredOwner);
		desc.setVolumeRef(volToUse);
		String volRefStr = ByteUtils.getHexString(volToUse.getRefToken());
		ReturnCode  rc = client.assignVolumeOwnership(desc);
		if (rc.getValue() != 1) {
			EnumeratedMsgTag msgTag = EnumeratedMsgTag.FailedToUpdateVolume;
			MsgInfo msgInfo = new MsgInfo(rc.getValue(), msgTag,new Object[]{volRefStr});
			throwTranslatedException(msgInfo);
		}

	}
	/**
	 * Low level call to create a volume.  will throw if fails.
	 *
	 * @param vcd What to create. name must be set, candidate etc.
	 */
	public Volume createVolume(String symbolPassword, final VolumeCreationDescriptor vcd, final String name) throws  SanModelException{
		// doWriteCall hands back the Volume that reallyCreateVolume finds by label after creating
		// it.
		FTSymbolCall<Volume> call = new FTSymbolCall<Volume>(clientFactory) {
            @Override
            public Volume doWork() throws Exception {
                return reallyCreateVolume(ftclient, password, vcd, name);

            }
            
        };
        return call.doWriteCall();
	}
	/**
	 * Creates the volume, fetches a new object graph and returns the first volume whose label
	 * equals the descriptor's label, ignoring case. Two volumes whose labels differ only in case
	 * therefore resolve to whichever comes first. The name argument is used only in error
	 * messages. If the create succeeds but the label is not found, ObjectNotAvailableException
	 * with VolumeCreatedButUnavailable is thrown, and the volume then exists on the array.
	 */
	public  Volume reallyCreateVolume(SYMbolAPIClientV1 client,String symbolPassword,final  VolumeCreationDescriptor vcd, String name)  throws Exception{
		Volume ret=null;
		int retVal = client.createVolume(vcd).getValue();
		if(retVal!=1){
			throwTranslatedException(new MsgInfo(retVal,EnumeratedMsgTag.UnableToCreateVolume ,new Object[]{name}));
		}

		// The graph must be read after createVolume; a snapshot taken earlier would not contain
		// the new volume.
		ObjectBundle graph = client.getObjectGraph();

		Volume[] vs = graph.getVolume();
		// Both labels go through UnicodeTranslator.getString, so they are compared as decoded
		// strings, not as bytes.
		String vcdLabel = UnicodeTranslator.getString(vcd.getLabel().getValue());
		for(Volume g:vs){
			String label = UnicodeTranslator.getString(g.getLabel().getValue() );
			if(vcdLabel.equalsIgnoreCase(label)){

				ret=g;
				break;
			}
		}
		if(ret ==null){
			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.VolumeCreatedButUnavailable,new Object[]{name});
			throw SanModelExceptionFactory.create(ObjectNotAvailableException.class,msgInfo);
		}
		return ret;
	}

	/**
	 * Creates a metadata volume. Codes other than 1 throw CannotCreateMetaData without message
	 * arguments, so the error does not name the volume.
	 */
	public void doCreateMetaVolume(SYMbolAPIClientV1 client,String symbolPassword,final  MetadataVolCreationDescriptor vcd)  throws Exception{
		ReturnCode res = client.createMetadataVolume(vcd);

		if(res.getValue()!=1){
			throwTranslatedException(new MsgInfo(res.getValue(),EnumeratedMsgTag.CannotCreateMetaData));
		}

	}

	/**
	 * Write-call wrapper for doCreateMetaVolume.
	 */
	public void createMetaVolume(String symbolPassword,final  MetadataVolCreationDescriptor vcd)  throws  SanModelException{
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception {
                 doCreateMetaVolume(ftclient, password, vcd);
                 return null;
            }
            
        };
        call.doWriteCall();

	}
	/**
	 * Adds a LunMapping to mappable for every mapping in the storage-pool bundle whose volume ref
	 * equals volRef byte for byte, in graph order. mkLunMappingOb classifies each mapping. A
	 * volume with no mappings is left as it was.
	 */
	private static void addLunMappings(ObjectBundle graph, AbstractVolRef  volRef,MappableObject  mappable){
		//add luns if needed too
		LUNMapping symLuns [] = graph.getStoragePoolBundle().getLunMapping();
		for(LUNMapping m : symLuns){
			if(Arrays.equals(m.getVolumeRef().getRefToken() ,volRef.getRefToken())){
				LunMapping lm = mkLunMappingOb(graph,m);

				mappable.addMapping(lm);
			}
		}
	}
	/**
	 * Builds a model Snapshot from the snapshot's id, label, WWN, status, controller, repository
	 * and creation time. It adds the base volume's id and capacity when the base is a plain volume
	 * in the graph, plus every LUN mapping of the snapshot ref.
	 */
	public static Snapshot makeSnapFromSymSnap(SnapshotVolume snap, ObjectBundle graph){
		SnapshotRef snapshotRef = snap.getSnapshotRef();
		String id = ByteUtils.getHexString(snapshotRef.getRefToken());
		String name = UnicodeTranslator.getString(snap.getLabel().getValue());
		String wwn = ByteUtils.getWwnString(snap.getWorldWideName());
		SnapShotStatus status;
		// Status codes 1 to 4 map to active, failed, disabled and offline. Any other code,
		// including 0, gives unknown.
		switch(snap.getStatus().getValue()){
			case 1:
				status = SnapShotStatus.active;
				break;
			case 2:
				status = SnapShotStatus.failed;
				break;
			case 3:
				status = SnapShotStatus.disabled;

				break;
			case 4:
				status = SnapShotStatus.offline;
				break;
			default:
				status = SnapShotStatus.unknown;
		}
		Snapshot x = new Snapshot(id,status,name,wwn);
		// findVolume searches only plain volumes, so a base that is a thin volume leaves the base
		// id and total size unset.
		Volume base = findVolume(graph,snap.getBaseVolume());
		if(base!=null){
			x.setBaseVolId(ByteUtils.getHexString(base.getVolumeRef().getRefToken()));
			x.setTotalSizeInBytes(base.getCapacity());

		}
		x.setCurrentControllerId( ByteUtils.getHexString(snap.getCurrentManager().getRefToken()));
		String repoVolId = ByteUtils.getHexString(snap.getRepositoryVolume().getRefToken());
		x.setRepoVolumeId(repoVolId);
		x.setRepoVolFull(snap.getRepositoryFull());
		// The snapshot time is treated as seconds and scaled to milliseconds for Date; 86,400
		// becomes 86,400,000. The long literal keeps the product in long arithmetic, so large
		// values do not overflow an int.
		long symTime = snap.getSnapshotTime() * 1000L;
		Date snapTime = new Date(symTime);
		x.setCreateTime(snapTime);
		addLunMappings(graph, snapshotRef ,x);
		return x;
	}
	/**
	 * Builds a RemoteMirrorPair from a mirror proxy and the already converted remote volume, which
	 * may be null. The local base volume must be in the graph; it is placed by local role, where
	 * role 0 makes it the base with the local array's name and any other role makes it the target.
	 * The remote side's array name is set to an empty string because the graph names only the
	 * local array. A base volume missing from the graph throws UnableToFindVolume.
	 */
	public static RemoteMirrorPair makeMirrorPairFromSymMirror(MirrorProxyVolume mirrorProxy,com.dalritra.devicemgt.model.Volume remoteVolume,ObjectBundle graph)throws SanModelException{
		RemoteMirrorPair rvmPair = new RemoteMirrorPair();
		rvmPair.setId(ByteUtils.getHexString(mirrorProxy.getMirrorProxyRef().getRefToken()));
		rvmPair.setPriority(mirrorProxy.getLocalPriority().getValue());
		// State takes the raw remote mirror status code, while Status is the local status
		// converted by convertMirrorStatus.
		rvmPair.setState(mirrorProxy.getRemoteMirrorStatus().getValue());
		rvmPair.setStatus(convertMirrorStatus(mirrorProxy.getLocalMirrorStatus()));
		rvmPair.setAutoResync(mirrorProxy.getAutoResync());
		rvmPair.setWriteMode(mirrorProxy.getLocalWriteMode().getValue());


		AbstractVolRef baseVolumeRef = mirrorProxy.getBaseVolume();
		//check the right way around
		Volume localSymVol = findVolume(graph, baseVolumeRef);
		if(localSymVol ==null){
			String baseID = ByteUtils.getHexString(baseVolumeRef.getRefToken());

			MsgInfo info = new MsgInfo(EnumeratedMsgTag.UnableToFindVolume,new Object[]{baseID});
			throw SanModelExceptionFactory.create(info);

		}

		com.dalritra.devicemgt.model.Volume localVolume = makeModelVolumeFromSymbolVolume(localSymVol, graph);

		MirrorProxyRole localRole = mirrorProxy.getLocalRole();
		String localArrayName = UnicodeTranslator.getString(graph.getSa().getSaData().getStorageArrayLabel().getValue());
		// In this branch base status is the local status and target status is the remote one. The
		// else branch swaps both, so base status describes whichever side is the base.
		if(localRole.getValue()==0){
			//local is a primary

			rvmPair.setBase(localVolume);
			rvmPair.setBaseArray(localArrayName);
			rvmPair.setBaseStatus(convertMirrorStatus(mirrorProxy.getLocalMirrorStatus()));
			rvmPair.setTargetStatus(convertMirrorStatus(mirrorProxy.getRemoteMirrorStatus()));

			//The remote is a secondary
			if(remoteVolume !=null) {
				rvmPair.setTarget(remoteVolume);
			}
			rvmPair.setTargetArray("");



		}else{
			//assume remote is a primary
			rvmPair.setBaseStatus(convertMirrorStatus(mirrorProxy.getRemoteMirrorStatus()));
			rvmPair.setTargetStatus(convertMirrorStatus(mirrorProxy.getLocalMirrorStatus()));
			if(remoteVolume !=null) {
				rvmPair.setBase(remoteVolume);
			}
			rvmPair.setBaseArray("");

			rvmPair.setTarget(localVolume);
			rvmPair.setTargetArray(localArrayName);

		}

		return rvmPair;
	}
	/**
	 * Lists the snapshots of the volume with this WWN. If volumeWWn is null, or no plain volume
	 * has that WWN, the ref passed on is null and the overload returns every snapshot on the array
	 * rather than none.
	 */
	public  List<Snapshot>  getSnapshots(ObjectBundle bundle, String volumeWWn) throws  SanModelException{
		Volume baseVol=null;
		if(volumeWWn!=null) {
			baseVol = findVolume(bundle, volumeWWn);
		}
		AbstractVolRef ref = baseVol==null?null:baseVol.getVolumeRef();

		List<Snapshot> ret = getSnapshots(bundle, ref);

		return ret;
	}


	/**
	 * A null ref selects every snapshot; otherwise only snapshots whose base volume ref token
	 * equals ref's are converted. The returned list is a new ArrayList, empty when nothing
	 * matches.
	 */
	public List<Snapshot>  getSnapshots(ObjectBundle bundle, AbstractVolRef  ref)  {
		List<Snapshot> ret = new ArrayList<>();

		for(SnapshotVolume snap:bundle.getHighLevelVolBundle().getSnapshotVol()){

			if(ref ==null || Arrays.equals(ref.getRefToken() ,snap.getBaseVolume().getRefToken())){
				Snapshot x = makeSnapFromSymSnap(snap, bundle);

				ret.add(x);

			}
		}
		return ret;


	}



	/**
	 * Creates a snapshot of volToUse with its repository in groupToUse. A free extent of at least
	 * size raw bytes, and its candidate, are found first. If either is missing,
	 * InsufficientFreeSpaceForSnap is thrown before anything is sent. The candidate lookup and the
	 * feature check each fetch the object graph, so the graph is read twice.
	 */
	private void doSnapCreate(SYMbolAPIClientV1 client, final VolumeGroupRef groupToUse, final long size,  final AbstractVolRef volToUse,String repLabel, String snapLabel)throws Exception {


		VolumeCandidate candToUse = findVolCandidateBasedOnFreeExtrent(client, groupToUse, size);

		if(candToUse ==null){
			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.InsufficientFreeSpaceForSnap,new Object[]{snapLabel});
			throw SanModelExceptionFactory.create(msgInfo);
		}


		SnapshotCreationDescriptor desc = new SnapshotCreationDescriptor();
		desc.setBaseVolume(volToUse);
		// NoMapping is true exactly when isFeatureEnabled reports premium feature id 3 enabled in
		// the current graph.
		boolean noMapping = isFeatureEnabled(3, client.getObjectGraph());
		desc.setNoMapping(noMapping);
		//hardcoded for now
		desc.setWarnThreshold(50);
		// Repository capacity equals the requested size, the same figure used to choose the
		// extent. The warn threshold of 50 and full policy of 2 are the same values recreateSnap
		// uses.
		desc.setRepositoryCapacity(size);
		desc.setRepFullPolicy(new RepositoryFullPolicy(2));

		desc.setRepositoryLabel(makeUserAssignedLabel(repLabel));
		desc.setSnapshotLabel(makeUserAssignedLabel(snapLabel));
		desc.setCandidate(candToUse);

		// A failed create reports the snapshot label; the repository label is not in the message.
		int retVal = client.createSnapshot(desc).getValue();
		if (retVal != 1) {
			MsgInfo msgInfo= new MsgInfo(retVal,EnumeratedMsgTag.UnableToCreateSnapshot , new Object[]{snapLabel});
			throwTranslatedException(msgInfo);
		}


	}
	/**
	 * Finds a volume candidate on free space of groupToUse in two passes. The first pass takes the
	 * first free extent, in graph order, whose group ref equals groupToUse and whose raw capacity
	 * is at least minSize. The second pass returns the candidate from findFreeExtentCandidate that
	 * names that extent. Only that first fitting extent is tried, so if no candidate names it the
	 * result is null even when a later extent would fit. Example: extents of 10 and 50 units in
	 * the group with minSize 20 pick the 50-unit extent.
	 */
	public VolumeCandidate findVolCandidateBasedOnFreeExtrent(SYMbolAPIClientV1 client, VolumeGroupRef groupToUse, long minSize) throws RPCError, SanModelException, IOException {
		ObjectBundle graph = client.getObjectGraph();
		VolumeCandidate candToUse = null;
		FreeExtent[] freeExtent = graph.getFreeExtent();
		FreeExtent extentToUse=null;
		for(FreeExtent extent:freeExtent){
			VolumeGroupRef volumeGroupRef = extent.getVolumeGroupRef();

			// Extents with no group ref belong to no group and are skipped. The group match
			// compares ref bytes.
			if(volumeGroupRef !=null && Arrays.equals(volumeGroupRef.getRefToken(),groupToUse.getRefToken())) {
				if(minSize<=extent.getRawCapacity()){
					extentToUse = extent;
					break;
				}
			}
		}
		// Null means no extent in the group is large enough; doSnapCreate reports that as
		// insufficient free space.
		if(extentToUse==null)return candToUse;

		String extRef =ByteUtils.getHexString(extentToUse.getFreeExtentRef().getRefToken());
		// Candidates are requested only after an extent is chosen, so the three candidate queries
		// are skipped when no extent fits.
		VolumeCandidate[] candidates = findFreeExtentCandidate(client);
		for(VolumeCandidate cand:candidates){
			// Refs are compared as hex strings. This is equivalent to comparing bytes, because
			// both sides use the same conversion.
			String candRef =ByteUtils.getHexString(cand.getFreeExtentRef().getRefToken());
			if(candRef.equals(extRef)){
				candToUse=cand;
				break;
			}
		}
		return candToUse;
	}


	/**
	 * Deletes the snapshot whose label is exactly name, in one write call.
	 */
	public void deleteSnap(String name) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception {
                 deleteSnap(ftclient, name);
                 return null;
            }
            
        };
        call.doWriteCall();

	}
	/**
	 * The label comparison is case-sensitive, unlike the one in reallyCreateVolume. When no
	 * snapshot has the label, the method returns quietly without deleting anything or throwing.
	 * Only a failed delete call throws FailedToDeleteSanpshot.
	 */
	private void deleteSnap(SYMbolAPIClientV1 client,String name) throws Exception {
		ObjectBundle graph = client.getObjectGraph();
		SnapshotVolume snapToUse=null;
		for(SnapshotVolume snap: graph.getHighLevelVolBundle().getSnapshotVol()){
			String label =UnicodeTranslator.getString(snap.getLabel().getValue());
			if(label.equals(name)){
				snapToUse=snap;
				break;
			}
		}
		if(snapToUse!=null) {
			SnapshotRef snapRef = snapToUse.getSnapshotRef();
			ReturnCode ret = client.deleteSnapshot(snapRef);
			int value = ret.getValue();
			if (value != 1) {
				MsgInfo msgInfo = new MsgInfo(value,EnumeratedMsgTag.FailedToDeleteSanpshot,new Object[]{name});
				throwTranslatedException(msgInfo);

			}
		}

	}
	
	/**
	 * Write-call wrapper for the private recreateSnap.
	 */
	public void recreateSnap(final SnapshotRef ref) throws SanModelException{
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception {
                 recreateSnap(ftclient, ref);
                 return null;
            }
            
        };
        call.doWriteCall();
	}


	/**
	 * Asks the array to recreate an existing snapshot, resetting its full policy to 2 and its warn
	 * threshold to 50. A failure names the snapshot by hex id.
	 */
	private void recreateSnap(SYMbolAPIClientV1 client,final SnapshotRef ref) throws Exception{
		SnapshotParamsUpdateDescriptor desc = new SnapshotParamsUpdateDescriptor();
		desc.setSnapRef(ref);
		desc.setRepFullPolicy(new  RepositoryFullPolicy(2));
		desc.setWarnThreshold(50);
		int retVal = client.recreateSnapshot(desc).getValue();
		if (retVal != 1) {
			String snapID = ByteUtils.getHexString(ref.getRefToken());
			MsgInfo msgInfo = new MsgInfo(retVal,EnumeratedMsgTag.UnableToRecreateSnapshot,new Object[]{snapID});
			throwTranslatedException(msgInfo);
		}

	}
	 /**
	  * Sends a mirror role change. Return code 166 is accepted as success alongside 1.
	  */
	 private void doRoleChange(SYMbolAPIClientV1 client,final MirrorRoleChangeDescriptor desc) throws  Exception{
		 int retValue = client.roleChange(desc).getValue();
		 if(retValue != 1&& retValue != 166){
			 String mirrorID = ByteUtils.getHexString(desc.getMirrorProxy().getRefToken());

			 EnumeratedMsgTag msgTag = null;
			 // The failure tag follows the requested role: 0 selects the primary tag and 1 the
			 // secondary tag. Any other role leaves msgTag null, and MsgInfo is built with that
			 // null tag.
			 switch(desc.getToRole().getValue()) {
			 case 0:
				 msgTag = EnumeratedMsgTag.UnableToChangeMirrorRoleToPrimary;
				 break;
			 case 1:
				 msgTag = EnumeratedMsgTag.UnableToChangeMirrorRoleToSecondary;
				 break;
			 }
			 
			 MsgInfo msgInfo =  new MsgInfo(retValue,msgTag,new Object[]{mirrorID});
			 throwTranslatedException(msgInfo);


		 }

	 }

	/**
	 * Unforced role change; role is passed to the array unchanged.
	 */
	public void changeMirrorRole(final MirrorProxyRef ref, int role) throws   SanModelException {
		changeMirrorRole(ref, role, false);
	}
	/**
	 * The descriptor is built once, outside doWork, and captured by the call; force is copied into
	 * it as given.
	 */
	public void changeMirrorRole(final MirrorProxyRef ref, int role,boolean force) throws   SanModelException {
		final MirrorRoleChangeDescriptor desc = new MirrorRoleChangeDescriptor();
		desc.setMirrorProxy(ref);
		desc.setToRole(new MirrorProxyRole(role));
		desc.setForced(force);

		 FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
		            @Override
		            public Void doWork() throws Exception {
		                 doRoleChange(ftclient, desc);
		                 return null;
		            }
		            
		        };
		        call.doWriteCall();
	 }


   



     /**
      * Changes a mirror's write mode without touching its consistency group. On failure the
      * message names the client's destination IP address, or a single space when the client
      * reports none, rather than the mirror.
      */
     private void doMirrorWriteModeChange(SYMbolAPIClientV1 client, MirrorWriteModeDescriptor desc) throws Exception {
          ReturnCode ret = client.changeMirrorWriteMode(desc);
          int retVal = ret.getValue();
          if ((retVal != 1)) {
               EnumeratedMsgTag msgTag = getMsgTagForWriteMode(desc.getWriteMode().getValue());
               InetAddress destIp = client.getDestinationIP();
               String ipAddress = (destIp != null)? destIp.getHostAddress() : " " ;
               MsgInfo msgInfo = new MsgInfo(retVal, msgTag, new Object[]{ipAddress});
               throwTranslatedException(msgInfo);
          }
     }

     /**
      * mode goes to the array unchanged. createMirror and setVolumeMirrorParams instead translate
      * the pair-level mode 3 into array mode 0.
      */
     public void changeMirrorWriteMode(final MirrorProxyRef ref, final int mode) throws SanModelException {
          final MirrorWriteModeDescriptor desc = new MirrorWriteModeDescriptor();
          desc.setMirrorProxy(ref);
          MirrorProxyWriteMode writeMode = new MirrorProxyWriteMode();
          writeMode.setValue(mode);
          desc.setWriteMode(writeMode);
          FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
               public Void doWork() throws Exception {
                    doMirrorWriteModeChange(ftclient, desc);
                    return null;
               }

          };
          call.doWriteCall();
     }

     /**
      * Creates a remote mirror from the local volume sourceVolId to the remote volume whose WWN is
      * targetWwn. The descriptor carries the base volume ref, write mode, sync priority,
      * auto-resync flag and the consistency group from groupRef. It also carries the remote node
      * WWN, both directly and inside a node name of interface type 2. The remote password digest
      * comes from Utility.setRemoteArrayPassword for targetWwn and remData, and is sent with
      * remData's cfgGen.
      */
     private void doCreateMirror(SYMbolAPIClientV1 client,
             String sourceVolId,
             String targetWwn,
             RemoteArrayData remData,
             int mode,
             int priority,
             boolean autoResync,
             String groupRef) throws RPCError, SanModelException, IOException {
          MirrorCreationDescriptor desc = new MirrorCreationDescriptor();

          AbstractVolRef sourceVolumeRef = new AbstractVolRef();
          // sourceVolId is a hex id string, and groupRef below must be one as well.
          sourceVolumeRef.setRefToken(ByteUtils.hexStringToByteArray(sourceVolId));

          desc.setBaseVolume(sourceVolumeRef);
          desc.setAutoResyncFlag(autoResync);
          MirrorProxyWriteMode mpWriteMode = new MirrorProxyWriteMode();
          // Maps the pair's write mode to the array's write mode value
          switch (mode) {
               case 1:
                    mpWriteMode.setValue(1);
                    break;
               case 2:
                    mpWriteMode.setValue(2);
                    break;
               case 3:
                    mpWriteMode.setValue(0);
                    break;
               default:
                    // Modes other than 1, 2 and 3, including 0, fall back to array mode 1. So 1
                    // gives 1, 2 gives 2, 3 gives 0 and 7 gives 1.
                    mpWriteMode.setValue(1);

          }
          desc.setWriteMode(mpWriteMode);
          desc.setSyncPriority(new MirrorSyncPriority(priority));
          // targetWwn is parsed with wwnStringToByteArray, the WWN form, unlike the hex ids above.
          desc.setRemoteVolWWN(ByteUtils.wwnStringToByteArray(targetWwn));

          ConsistencyGroupRef grpRef = new ConsistencyGroupRef();
          grpRef.setRefToken(ByteUtils.hexStringToByteArray(groupRef));
          desc.setConsistencyGroupRef(grpRef);

          byte[] nodeWWN = ByteUtils.wwnStringToByteArray(remData.getRemoteNodeWwn());
          ScsiNodeName scsiNodeName = new ScsiNodeName();
          // Interface type 2 is the value PortTypeFibre carries. The node name fields are set in
          // place on the new ScsiNodeName.
          scsiNodeName.getIoInterfaceType().setValue(2);
          scsiNodeName.setRemoteNodeWWN(nodeWWN);
          desc.setRemoteNodeName(scsiNodeName);
          desc.setRemoteNodeWWN(nodeWWN);

          // see if we can find the password based on the remote volume wwn...
          byte[] digest = Utility.setRemoteArrayPassword(targetWwn, remData);

          RemoteMirrorAuthenticator remPass = new RemoteMirrorAuthenticator();
          remPass.setDigest(digest);
          remPass.setCfgGen(remData.getCfgGen());
          desc.setRemotePassword(remPass);

          // A failure names both the source id and the target WWN.
          ReturnCode result = client.createMirror(desc);
          int retVal = result.getValue();
          if ((retVal != 1)) {
               MsgInfo msgInfo = new MsgInfo(retVal,
                       EnumeratedMsgTag.FailedToCreateMirrorPair, new Object[]{sourceVolId, targetWwn});

               throwTranslatedException(msgInfo);
          }
     }

     /**
      * Write-call wrapper for doCreateMirror, which shows how each argument is used.
      */
     public void createMirror(
             final String sourceVolId,
             final String targetWwn,
             final RemoteArrayData remData,
             final int mode,
             final int priority,
             final boolean autoResync,
             final String groupRef) throws SanModelException {

          FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
               public Void doWork() throws Exception {
                    doCreateMirror(ftclient, sourceVolId, targetWwn, remData, mode, priority, autoResync, groupRef);
                    return null;
               }
          };
          call.doWriteCall();
     }

     /**
      * Turns mirroring on for the array. On failure the message carries the client's destination
      * IP, or a single space when it has none.
      */
     private void doActivateMirroring(SYMbolAPIClientV1 client) throws RPCError, SanModelException, IOException {
          ReturnCode result = client.activateMirroring();
          int retValue = result.getValue();
          if (retValue != 1) {
               InetAddress destIp = client.getDestinationIP();
               String ipAddress = (destIp != null)? destIp.getHostAddress() : " " ;
               MsgInfo msgInfo = new MsgInfo(retValue,
                       EnumeratedMsgTag.FailedToActivateMirroring, new Object[]{ipAddress});
               throwTranslatedException(msgInfo);
          }
     }

     /**
      * Write-call wrapper for doActivateMirroring.
      */
     public void activateMirroring() throws SanModelException {
          FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
               public Void doWork() throws Exception {
                    doActivateMirroring(ftclient);
                    return null;
               }

          };
          call.doWriteCall();
     }

     /**
      * Suspends one mirror; a failure names the mirror by hex id.
      */
     private void doSuspendMirror(SYMbolAPIClientV1 client, final MirrorProxyRef mirrorRef) throws RPCError, SanModelException, IOException {
          int result = client.suspendMirror(mirrorRef).getValue();

          if (result != 1) {
               MsgInfo msgInfo = new MsgInfo(result, EnumeratedMsgTag.UnableToSuspendMirror, new Object[]{ByteUtils.getHexString(mirrorRef.getRefToken())});
               throwTranslatedException(msgInfo);
          }
     }

     public void suspendVolumeMirror(final MirrorProxyRef mirrorRef) throws SanModelException {
          FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
               public Void doWork() throws Exception {
                    doSuspendMirror(ftclient, mirrorRef);
                    return null;
               }

          };
          call.doWriteCall();
     }

        /**
         * Runs a communication check against the remote volume with 10 samples. Only a failed call
         * throws; a completed check with a poor test status is returned as data, carrying the
         * samples, status code and timeout for the caller to judge. mirrorRef is used only to name
         * the mirror in the error message.
         */
        private RemoteCommunicationData doTestMirror(SYMbolAPIClientV1 client, final MirrorProxyRef mirrorRef, final RemoteVolRef remoteRef) throws RPCError, SanModelException, IOException {
                RemoteCommunicationCheckDescriptor desc = new RemoteCommunicationCheckDescriptor();
                desc.setNumSamples(10);
                desc.setRemoteVolume(remoteRef);

                RemoteCommunicationCheckSampleList result = client.communicationCheck(desc);
                int retVal = result.getReturnCode().getValue();
                if (retVal != 1) {
                        MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.UnableToTestMirror, new Object[]{ByteUtils.getHexString(mirrorRef.getRefToken())});
                        throwTranslatedException(msgInfo);
                }
                RemoteCommunicationData commData = new RemoteCommunicationData();
                commData.setSamples(result.getRemoteCommunicationCheckSamples());
                commData.setStatus(result.getTestStatus().getValue());
                commData.setTimeout(result.getTimeout());
                return commData;
        }

        /**
         * Returns doTestMirror's data through a write call.
         */
        public RemoteCommunicationData testVolumeMirror(final MirrorProxyRef mirrorRef, final RemoteVolRef remoteRef) throws SanModelException {

                FTSymbolCall<RemoteCommunicationData> call = new FTSymbolCall<RemoteCommunicationData>(clientFactory) {

                        public RemoteCommunicationData doWork() throws Exception {
                                return doTestMirror(ftclient, mirrorRef, remoteRef);
                        }
                };
                return call.doWriteCall();
        }

     /**
      * Sets the write mode together with a consistency group ref. A failure names the mirror id
      * and takes its tag from getMsgTagForWriteMode.
      */
     private void doSetMirrorWriteMode(SYMbolAPIClientV1 client,
             final MirrorProxyRef mirrorRef,
             final ConsistencyGroupRef grpRef,
             final int writeMode) throws RPCError, SanModelException, IOException {
          MirrorWriteModeDescriptor desc = new MirrorWriteModeDescriptor();

          desc.setMirrorProxy(mirrorRef);
          desc.setWriteMode(new MirrorProxyWriteMode(writeMode));
          desc.setConsistencyGroupRef(grpRef);

          int retVal = client.changeMirrorWriteMode(desc).getValue();
          if (retVal != 1) {
               String id = ByteUtils.getHexString(mirrorRef.getRefToken());
               EnumeratedMsgTag msgTag = getMsgTagForWriteMode(writeMode);
               MsgInfo msgInfo = new MsgInfo(retVal, msgTag, new Object[]{id});
               throwTranslatedException(msgInfo);
          }
     }

     /**
      * Array write modes 0, 1 and 2 select the synchronous, asynchronous and consistent failure
      * tags. Any other mode returns null.
      */
     private EnumeratedMsgTag getMsgTagForWriteMode(int writeMode) {
          EnumeratedMsgTag msgTag = null;
          switch (writeMode) {
               case 0:
                    msgTag = EnumeratedMsgTag.UnableToChangeMirrorWriteModeToSynch;
                    break;
               case 1:
                    msgTag = EnumeratedMsgTag.UnableToChangeMirrorWriteModeToAynch;
                    break;
               case 2:
                    msgTag = EnumeratedMsgTag.UnableToChangeMirrorWriteModeToConsistent;
                    break;
          }
          return msgTag;
     }

     /**
      * Sets the auto-resync flag. A failure message names the mirror id and the requested state as
      * the text true or false.
      */
     private void doSetMirrorResync(SYMbolAPIClientV1 client, final MirrorProxyRef mirrorRef, final boolean autoResync) throws RPCError, SanModelException, IOException {
          MirrorAutoResyncDescriptor desc = new MirrorAutoResyncDescriptor();
          desc.setMirrorProxy(mirrorRef);
          desc.setAllowFlag(autoResync);
          int result = client.setAutoResync(desc).getValue();
          if (result != 1) {
               String id = ByteUtils.getHexString(mirrorRef.getRefToken());
               String state = Boolean.toString(autoResync);
               MsgInfo msgInfo = new MsgInfo(result, EnumeratedMsgTag.UnableToSetMirrorResync, new Object[]{id, state});

               throwTranslatedException(msgInfo);
          }
     }

     /**
      * Sets the sync priority; a failure names the mirror id and the priority value.
      */
     private void doSetMirrorPriority(SYMbolAPIClientV1 client, final MirrorProxyRef mirrorRef, final int priority) throws RPCError, SanModelException, IOException {
          MirrorSyncPriorityDescriptor desc = new MirrorSyncPriorityDescriptor();
          desc.setMirrorProxy(mirrorRef);
          desc.setSyncPriority(new MirrorSyncPriority(priority));
          int retValue = client.changeSynchronizationPriority(desc).getValue();

          if (retValue != 1) {
               String mirrorID = ByteUtils.getHexString(mirrorRef.getRefToken());
               MsgInfo msgInfo = new MsgInfo(retValue, EnumeratedMsgTag.UnableToChangeMirrorPriority, new Object[]{mirrorID, Integer.valueOf(priority)});
               throwTranslatedException(msgInfo);
          }
     }

     /*
      * There are three checks in this method, one for setting the write mode,
      * one for setting the resync and one for setting the priority. Each
      * operation has its own FTSymbolCall object and is only run when the
      * array's current value differs from the requested one.
      */
     public void setVolumeMirrorParams(final MirrorProxyVolume arrayMirrorVolume, final RemoteMirrorPair pair, final String consistencyGroupRef) throws SanModelException {
          // The pair's synchronous mode 3 is the array's 0, as doCreateMirror maps it; the array's
          // own values, which fetched pairs carry, pass unchanged.
          final int writeMode = pair.getWriteMode() == 3 ? 0 : pair.getWriteMode();
          // The three calls are independent write calls, run in the order write mode, resync,
          // priority. If one throws, the later ones are not attempted and the changes already made
          // stay in place.
          FTSymbolCall<Void> setWriteMode = new FTSymbolCall<Void>(clientFactory) {

               public Void doWork() throws Exception {
                    // The consistency group string is parsed inside doWork, so a malformed
                    // consistencyGroupRef surfaces only when the write mode actually has to
                    // change.
                    ConsistencyGroupRef grpRef = new ConsistencyGroupRef();
                    grpRef.setRefToken(ByteUtils.hexStringToByteArray(consistencyGroupRef));
                    doSetMirrorWriteMode(ftclient, arrayMirrorVolume.getMirrorProxyRef(), grpRef, writeMode);
                    return null;
               }

          };

          FTSymbolCall<Void> setAutoResync = new FTSymbolCall<Void>(clientFactory) {

               public Void doWork() throws Exception {
                    doSetMirrorResync(ftclient, arrayMirrorVolume.getMirrorProxyRef(), pair.isAutoResync());
                    return null;
               }
          };
          FTSymbolCall<Void> setPriority = new FTSymbolCall<Void>(clientFactory) {

               public Void doWork() throws Exception {
                    doSetMirrorPriority(ftclient, arrayMirrorVolume.getMirrorProxyRef(), pair.getPriority());
                    return null;
               }
          };

          // Each field is sent only when it differs. Example: array mode 1 with pair mode 3 gives
          // writeMode 0, which differs, so setWriteMode runs; array mode 0 with pair mode 3 sends
          // nothing.
          if (arrayMirrorVolume.getLocalWriteMode().getValue() != writeMode) {
               setWriteMode.doWriteCall();
          }
          if (arrayMirrorVolume.getAutoResync() != pair.isAutoResync()) {
               setAutoResync.doWriteCall();
          }
          if (arrayMirrorVolume.getLocalPriority().getValue() != pair.getPriority()) {
               setPriority.doWriteCall();
          }
     }

     /**
      * Resumes a suspended mirror; a failure names the mirror by hex id.
      */
     private void doResumeMirror(SYMbolAPIClientV1 client, final MirrorProxyRef mirrorRef) throws RPCError, SanModelException, IOException {
          ReturnCode result = client.resumeMirror(mirrorRef);
          int retVal = result.getValue();
          if (retVal != 1) {
               String mirrorId = ByteUtils.getHexString(mirrorRef.getRefToken());
               MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToResumeMirror, new Object[]{mirrorId});
               throwTranslatedException(msgInfo);
          }
     }

     public void resumeVolumeMirror(final MirrorProxyRef mirrorRef) throws SanModelException {
          FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
               public Void doWork() throws Exception {
                    doResumeMirror(ftclient, mirrorRef);
                    return null;
               }

          };
          call.doWriteCall();
     }

     /**
      * Removes the mirror relationship; a failure names the mirror by hex id.
      */
     private void doRemoveMirror(SYMbolAPIClientV1 client, final MirrorProxyRef mirrorRef) throws RPCError, SanModelException, IOException {
          ReturnCode result = client.removeMirror(mirrorRef);
          int retVal = result.getValue();
          if (retVal != 1) {

               String mirrorId = ByteUtils.getHexString(mirrorRef.getRefToken());
               MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToRemoveMirror, new Object[]{mirrorId});
               throwTranslatedException(msgInfo);
          }
     }

     public void removeVolumeMirror(final MirrorProxyRef mirrorRef) throws SanModelException {
          FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

               public Void doWork() throws Exception {
                    doRemoveMirror(ftclient, mirrorRef);
                    return null;
               }

          };
          call.doWriteCall();
     }

     /**
      * Parses the hex id into a VolumeRef and delegates to the ref overload.
      */
     public void deleteVolume(String id, boolean deleteGroupOnLastVol) throws SanModelException {
          VolumeRef ref = new VolumeRef();
          ref.setRefToken(ByteUtils.hexStringToByteArray(id));
          deleteVolume(ref, deleteGroupOnLastVol);
     }

     /**
      * Write-call wrapper for the private deleteVolume.
      */
     public void deleteVolume(final VolumeRef ref, final boolean deleteGroupOnLastVol) throws SanModelException {
          FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

               public Void doWork() throws Exception {
                    deleteVolume(ftclient, ref, deleteGroupOnLastVol);
                    return null;
               }
          };
          call.doWriteCall();
     }

     /**
      * Uses deleteVolumeFromGroup and passes deleteGroupOnLastVol through the descriptor;
      * deleteAbstractVolume uses the client's plain deleteVolume instead. Failures name the volume
      * by hex id.
      */
     private void deleteVolume(SYMbolAPIClientV1 rawClient,
             VolumeRef ref,
             boolean deleteGroupOnLastVol) throws Exception {

          VolumeDeletionDescriptor desc = new VolumeDeletionDescriptor();
          desc.setDeleteGroupOnLastVolDeletion(deleteGroupOnLastVol);
          desc.setVolumeRef(ref);

          ReturnCode res = rawClient.deleteVolumeFromGroup(desc);
          int retValue = res.getValue();
          if (retValue != 1) {
               String volRef = ByteUtils.getHexString(ref.getRefToken());
               MsgInfo msgInfo = new MsgInfo(retValue,
                       EnumeratedMsgTag.FailedToDeleteVolume, new Object[]{volRef});
               throwTranslatedException(msgInfo);
          }
     }

     /**
      * Parses the hex id into an AbstractVolRef and delegates.
      */
     public void deleteAbstractVolume(String id) throws SanModelException {
          AbstractVolRef ref = new AbstractVolRef();
          ref.setRefToken(ByteUtils.hexStringToByteArray(id));
          deleteAbstractVolume(ref);
     }

     public void deleteAbstractVolume(final AbstractVolRef ref) throws SanModelException {
          FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

               public Void doWork() throws Exception {
                    deleteAbstractVolume(ftclient, ref);
                    return null;
               }
          };
          call.doWriteCall();
     }

     /**
      * Deletes a volume of any kind by abstract ref through the client's deleteVolume. A failure
      * reuses the FailedToDeleteVolume tag.
      */
     private void deleteAbstractVolume(SYMbolAPIClientV1 rawClient,
             AbstractVolRef ref) throws Exception {

          ReturnCode res = rawClient.deleteVolume(ref);
          int retValue = res.getValue();
          if (retValue != 1) {
               String volRef = ByteUtils.getHexString(ref.getRefToken());
               MsgInfo msgInfo = new MsgInfo(retValue,
                       EnumeratedMsgTag.FailedToDeleteVolume, new Object[]{volRef});
               throwTranslatedException(msgInfo);
          }
     }

     /**
      * Deletes the volume group identified by hex id, together with its volumes, in one write
      * call.
      */
     public void deleteVolumeGroupAndAllVolumes(final String volGroupId) throws SanModelException {
          FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

               public Void doWork() throws Exception {
                    doDeleteVolumeGroup(ftclient, volGroupId);
                    return null;
               }
          };
          call.doWriteCall();
     }

     // Any failure other than a SanModelException is wrapped as a failure to delete the volume group
     private void doDeleteVolumeGroup(SYMbolAPIClientV1 rawClient,
                                      String volGroupId) throws RPCError, SanModelException, IOException{
          VolumeGroupRef ref = new VolumeGroupRef();
          byte[] vgIdAray = ByteUtils.hexStringToByteArray(volGroupId);
          ref.setRefToken(vgIdAray);
          try{
               // The client timeout is raised to 60 before the delete. If setting it fails, the
               // error is logged at SEVERE and the delete still goes ahead.
               rawClient.setTimeout(60);
          }
          catch (IOException ex) {
               Logger.getLogger(SymbolHelperFunctions.class.getName()).log(Level.SEVERE, null, ex);
          }
          try{
               ReturnCode res = rawClient.deleteVolumeGroup(ref);
               int retValue = res.getValue();
               if (retValue != 1) {
                    MsgInfo msgInfo = new MsgInfo(retValue,
                                                  EnumeratedMsgTag.FailedToDeleteVolumeGroup,
                                                  new Object[]{volGroupId});
                    throwTranslatedException(msgInfo);
               }
          }
          catch (SanModelException e){
               throw e;
          }
          catch(Exception ex){
               throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.
                                                                 FailedToDeleteVolumeGroup,
                                                                 new Object[]{volGroupId}),
                                                                 ex);
          }
          catch(Throwable e){
        	  throw e;
          }
     }



    /**
     * Deletes a disk pool after first deleting the listed volumes. Each volume delete is a
     * separate nested write call through deleteVolume(String, boolean) rather than a call on
     * ftclient. Its SanModelException is swallowed, so a volume that fails to delete shows up only
     * as a failed pool delete. An empty list goes straight to the pool delete.
     */
    public void deleteDiskPool(final String poolId, final List<String> volList)
        throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception {
                // The pool ref is built from the hex id before any volume is touched.
                VolumeGroupRef ref = new VolumeGroupRef();
                ref.setRefToken(ByteUtils.hexStringToByteArray(poolId));
                for (String volId : volList) {
                    try {
                        // false is passed as deleteGroupOnLastVol, so the volume deletes leave the
                        // pool itself to the deleteDiskPool call below.
                        deleteVolume(volId, false);
                    } catch (SanModelException e) {
                        //continue on.  the group delete will tell
                        // us if they all made it
                    }
                }

                // Return-code failures keep their translated type. Other exceptions are wrapped
                // with FailedToDeleteDiskPool and the pool id.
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
     * Encodes the name as UTF-16BE with no byte-order mark, two bytes per character in the basic
     * range: ab becomes 00 61 00 62. A null name throws NullPointerException.
     */
    public static UserAssignedLabel makeUserAssignedLabel(String name) {
        UserAssignedLabel userAssignedLabel = new UserAssignedLabel();
        byte[] nameBytes = name.getBytes(utf16be);
        userAssignedLabel.setValue(nameBytes);
        return userAssignedLabel;
    }

    /**
     * Decodes a label with UnicodeTranslator, the reverse direction of makeUserAssignedLabel.
     */
    public static String getName(final UserAssignedLabel label) {
        String name = UnicodeTranslator.getString(label.getValue());
        return name;
    }

    /**
     * Write-call wrapper for doCreateVolumeGroup.
     */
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

    /**
     * Creates a disk pool on the candidate's drives. makeSingleManualVolumeRequest chooses the
     * volume candidate with selection type 2 and opens its own nested write call. One
     * DiskPoolOperationPriority object with value 0xffff serves as the background, critical and
     * degraded priority. The thresholds come from cand.
     */
    public void createDiskPool(final DiskPoolCandidate cand) throws SanModelException {

        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception {
                String name = cand.getName();
                VolumeCandidate volcand =
                    makeSingleManualVolumeRequest(cand.getDrives(), cand.getRaid(), 2);
                UserAssignedLabel ual = makeUserAssignedLabel(name);
                DiskPoolCreationDescriptor dpcd = new DiskPoolCreationDescriptor();
                dpcd.setCandidate(volcand);
                dpcd.setLabel(ual);
                DiskPoolOperationPriority opPriority = new DiskPoolOperationPriority(0xffff);
                dpcd.setBackgroundOperationPriority(opPriority);
                dpcd.setCriticalReconstructPriority(opPriority);
                dpcd.setDegradedReconstructPriority(opPriority);
                dpcd.setPoolUtilizationCriticalThreshold(cand.getCriticalThreshold());
                dpcd.setPoolUtilizationWarningThreshold(cand.getWarningThreshold());
                // A failed create names the pool. A missing matching candidate has already thrown
                // inside makeSingleManualVolumeRequest.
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
     * Creates a volume group on the candidate's drives, chosen with selection type 2. Translated
     * return-code exceptions pass through; any other exception becomes ObjectNotAvailableException
     * with ErrorCreatingVolumeGroup and the name.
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

        // Runs as its own write call, so a caller already inside an FTSymbolCall, such as
        // createDiskPool, opens a nested one.
        FTSymbolCall<VolumeCandidate> call = new FTSymbolCall<VolumeCandidate>(clientFactory) {
            @Override
            public VolumeCandidate doWork() throws Exception {
                return doMakeSingleManualVolumeRequest(ftclient, drives, raid, selType);
            }
        };
        return call.doWriteCall();
    }

    /**
     * Asks the array for candidates and returns the one built on exactly the given drives. It
     * throws when the request fails, when no candidate is returned, or when none matches.
     */
    private VolumeCandidate doMakeSingleManualVolumeRequest(SYMbolAPIClientV1 rawClient, final List<DiskDrive> drives,
        final RaidLevel raid, final int selType) throws SanModelException, RPCError, IOException {

        // Security type 3 is requested only when every drive reports isFdeEnabled; otherwise type
        // 1 is used. An empty drive list counts as all enabled and gets type 3.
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
        // Refs are built on every call because their count is used in the match below, even when
        // selType is not 2 and they are not sent.
        DriveRef[] refs = new DriveRef[drives.size()];
        for (int i = 0; i < refs.length; i++) {
            refs[i] = new DriveRef();
            String id = drives.get(i).getId();
            byte[] b = ByteUtils.hexStringToByteArray(id);
            refs[i].setRefToken(b);
        }
        // Only selection type 2 sends the drive refs and fixes the physical drive type and media
        // type to 0. With other types the array picks drives itself, and the loop below filters
        // its candidates.
        if (selType == 2) {
            driveRefList.setDriveRef(refs);
            st.setDriveRefList(driveRefList);
            vcr.setPhyDriveType(new PhysicalDriveType(0));
            vcr.setDriveMediaType(new DriveMediaType(0));
        }
        vcr.setCandidateSelectionType(st);
        // ConversionUtils maps the model RAID level to the SYMbol number carried by RAIDLevel.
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
        // A failed request throws UnableToFindVolumeCandidate. A successful one with a null or
        // empty list throws NoVolumeCandidatesFound.
        if (returnCode != 1) {
            throwTranslatedException(new MsgInfo(returnCode, EnumeratedMsgTag.UnableToFindVolumeCandidate));
        }

        VolumeCandidate[] safeList = cands.getVolumeCandidate();
        if (safeList == null || safeList.length == 0) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.NoVolumeCandidatesFound);
        }

        // A candidate matches when its drive count equals the number of requested drives, its
        // drive ref list has that many entries, and every requested drive id appears among them as
        // a string. Ids must therefore be in the form ByteUtils.getHexString produces, letter case
        // included. Example: requested A, B, C matches a candidate with C, A, B but not one with
        // A, B, D. The first match in the array's order is returned.
        for (VolumeCandidate vc : safeList) {
            if (refs.length == vc.getDriveCount()) {
                List<String> candRefs = new ArrayList<String>();
                    DriveRef[] candRawList = vc.getDriveRefList().getDriveRef();
                for (DriveRef ref: candRawList) {
                    candRefs.add(ByteUtils.getHexString(ref.getRefToken()));
                }
                boolean match = false;
                if (candRefs.size() == refs.length) {
                    match = true;
                    for (DiskDrive d: drives) {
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

        // No candidate matched, so UnableToCreateSingleManualVolumeRequest is thrown.
        if (ret == null) {
            throw SanModelExceptionFactory.create(
                      EnumeratedMsgTag.UnableToCreateSingleManualVolumeRequest);
        }

        return ret;
    }

    /**
     * Gathers free-extent candidates, with selection type 1, for any RAID level and drive type. It
     * queries three times with security types 1, 2 and 3 and concatenates each successful result
     * in that order. A failed query is skipped without error, so the returned array can be empty
     * but is not null.
     */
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
            vcr.setRaidLevel(new RAIDLevel(EnumConverters.RAID_ANY));

            // no encryption
            vcr.setSecurityType(new SecurityType(1));
            VolumeCandidateList cands = client.getVolumeCandidates(vcr);
            int returnCode = cands.getReturnCode().getValue();
            if (returnCode == 1) {
                Collections.addAll(potentialList, cands.getVolumeCandidate());
            }

            // Security type 2 is queried between the two commented types, so candidates for all
            // three types are considered.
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

    /**
     * Stores the password that createVolume and createMetaVolume pass on.
     */
    public void setPasswordToUse(String passwd) {
        password = passwd;
    }

    /**
     * Creates a host group with the given name and returns the new group's id in hex, in one write
     * call.
     */
    public String addHostGroup(final String name) throws SanModelException {

        FTSymbolCall<String> call = new FTSymbolCall<String>(clientFactory) {
            @Override
            public String doWork() throws Exception {
                return doAddHostGroup(ftclient, name);
            }
        };
        return call.doWriteCall();
    }

    /**
     * Creates the cluster and returns its ref as a hex string. Return-code failures pass through
     * translated; any other exception becomes FailedToAddHostGroup with the name.
     */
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
        return symbolRefToString(retRef);
    }

    /**
     * Returns defaultGroupRefId in the same hex form addHost accepts, so callers can name the
     * default group explicitly.
     */
    public static String getDefaultGroupId() {
        return ByteUtils.getHexString(defaultGroupRefId);
    }

    // Creates a host in the given host group (the default group when none is given)
    // with the given host type index.
    public String addHost(final String name, final String hostGroupRef, final int hostTypeIndex)
        throws SanModelException {

        // Returns the new host id from doAddHost through a write call.
        FTSymbolCall<String> call = new FTSymbolCall<String>(clientFactory) {
            @Override
            public String doWork() throws Exception {
                return doAddHost(ftclient, name, hostGroupRef, hostTypeIndex);
            }
        };
        return call.doWriteCall();
    }

    /**
     * Builds a host creation descriptor whose settings carry one-element arrays for the cluster
     * ref, label and host type index; the cluster ref is also set on the descriptor itself. Only
     * IOException and RPCError are caught here, and both are wrapped as FailedToAddHost with the
     * name, group and type index. Returns the new host id in hex.
     */
    private String doAddHost(SYMbolAPIClientV1 client, String name, String hostGroupRef,
        int hostTypeIndex) throws SanModelException {

        HostRef hostref;
        // A null group shows as the text null in error messages, while the request itself uses
        // defaultGroupRefId.
        String hostGroupInfo = ((hostGroupRef == null)
            ? "null"
            : hostGroupRef);
        Object[] msgArgs = new Object[] { name, hostGroupInfo, new Integer(hostTypeIndex) };
        try {
            ClusterRef cluster = new ClusterRef();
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
            // The returned ref's token goes into a HostRef only so that it can be turned into the
            // hex id returned below.
            hostref = new HostRef();
            hostref.setRefToken(ret.getRef().getRefToken());
        } catch (IOException e) {
            throw SanModelExceptionFactory.create(
                new MsgInfo(EnumeratedMsgTag.FailedToAddHost, msgArgs), e);
        } catch (RPCError e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToAddHost, msgArgs), e);
        }
        return ByteUtils.getHexString(hostref.getRefToken());
    }

    /**
     * Returns silently for code 1, so callers may pass any return code. Every other code throws
     * the exception built by mkReturnCodeError.
     */
    public static void throwTranslatedException(final MsgInfo msgInfo)
           throws SanModelException {

        if (msgInfo.getCode() == 1L) {
            return;
        }

        SanModelException errorToThrow = mkReturnCodeError(msgInfo);
        throw errorToThrow;
    }

    /**
     * Chooses the exception class from the code. 29 gives ConfigGenOutOfSynException, 30 the model
     * SecurityException, 5 and 13 TryAltControllerException, and anything else a plain
     * SanModelException. The long code is cast to int before the switch. getVolProgress uses code
     * 13, so its error is created as TryAltControllerException.
     */
    public static SanModelException mkReturnCodeError(MsgInfo msgInfo) {

        Class klass = null;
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

    /**
     * Removes a host by hex id in one write call; the raw FTSymbolCall type returns Object.
     */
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

    /**
     * Return-code failures use UnableToRemoveHost, and any other exception is wrapped with
     * ErrorRemovingHost. The two tags tell a rejected delete apart from a failed call.
     */
    private void removeHost(SYMbolAPIClientV1 client, String hostId) throws SanModelException {

        HostRef ref = new HostRef();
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

    /**
     * Removes a host group by hex id in one write call.
     */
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

    /**
     * Only IOException and RPCError are wrapped here, and both use the same
     * UnableToRemoveHostGroup tag as a rejected delete.
     */
    private void removeHostGroup(SYMbolAPIClientV1 client, String hostGroupId)
        throws SanModelException {

        ClusterRef ref = new ClusterRef();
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




	/**
	 * Maps volume volId to the host or host group hostOrGroupId at LUN number lun, and returns the
	 * new mapping's id in hex.
	 */
	public String addLunMapping(final String hostOrGroupId, final String volId, final int lun) throws SanModelException {
		FTSymbolCall<String> call = new FTSymbolCall<String>(clientFactory) {
			public String doWork() throws Exception {
				return addLunMapping(ftclient, hostOrGroupId, volId, lun);
			}
		};
		return call.doWriteCall();
	}

	/**
	 * The target id becomes a plain SYMbolRef, so the same method serves both hosts and host
	 * groups. Return-code failures pass through translated. Other exceptions are wrapped with
	 * FailedToMapLun, the LUN number, the volume and the target.
	 */
	private String addLunMapping(SYMbolAPIClientV1 client, String hostOrGroupId, String volId, int lun) throws SanModelException {

		SYMbolRef hostRef = stringToSymbolRef(hostOrGroupId);
		VolumeRef volRef = new VolumeRef();
		volRef.setRefToken(ByteUtils.hexStringToByteArray(volId));

		LUNMappingCreationDescriptor cd = new LUNMappingCreationDescriptor();
		cd.setLun(lun);
		cd.setVolumeRef(volRef);
		cd.setMapRef(hostRef);
		SYMbolRef retref;
		try {
			ReturnCodeWithRef ret = client.createLUNMapping(cd);
			int retCode = ret.getReturnCode().getValue();
			if (retCode != 1) {
				MsgInfo msgInfo = new MsgInfo(retCode, EnumeratedMsgTag.FailedToMapLun, new Object[] { new Integer(lun),
						volId, hostOrGroupId });
				throwTranslatedException(msgInfo);
			}
			retref = ret.getRef();
		} catch (SanModelException sme) {
			throw sme;
		} catch (Exception ex) {
			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToMapLun, new Object[] { new Integer(lun), volId,
					hostOrGroupId });
			throw SanModelExceptionFactory.create(null, msgInfo, ex);
		} finally {

		}
		return symbolRefToString(retref);
	}

	/**
	 * Deletes a LUN mapping by hex id in one write call.
	 */
	public void removeLunMapping(final String lunMappingId) throws SanModelException {

		FTSymbolCall<Object> call = new FTSymbolCall<Object>(clientFactory) {
			public Object doWork() throws Exception {
				removeLunMapping(ftclient, lunMappingId);
				return null;
			}
		};

		call.doWriteCall();
	}

	/**
	 * A rejected delete uses FailedToRemoveLunMapping; any other exception uses
	 * FailedToRemoveLunMapping2.
	 */
	private void removeLunMapping(SYMbolAPIClientV1 client, String lunMappingId) throws SanModelException {
		LUNMappingRef ref = new LUNMappingRef();
		ref.setRefToken(ByteUtils.hexStringToByteArray(lunMappingId));
		try {
			int ret = client.deleteLUNMapping(ref).getValue();
			if (ret != 1) {
				MsgInfo msgInfo = new MsgInfo(ret, EnumeratedMsgTag.FailedToRemoveLunMapping, new Object[] { lunMappingId });
				throwTranslatedException(msgInfo);
			}
		} catch (SanModelException e) {
			throw e;
		} catch (Exception ex) {
			throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToRemoveLunMapping2, new Object[] { lunMappingId }), ex);
		} finally {

		}
	}

	/**
	 * Host port creation
	 * 
	 * @param hostId
	 * @param portLabel
	 * @param portAddressId
	 * @param type
	 */
	public void addHostPort(final String hostId, final String portLabel, final String portAddressId, final IOInterfaceType type) throws SanModelException {
		// Write-call wrapper for the private addHostPort.
		FTSymbolCall<Object> call = new FTSymbolCall<Object>(clientFactory) {
			@Override
			public Object doWork() throws Exception {
				addHostPort(ftclient, hostId, portLabel, portAddressId, type);
				return null;
			}
		};
		call.doWriteCall();
	}

	/**
	 * Chooses the builder by comparing type with equals against the four port-type constants. A
	 * type equal to none of them returns without creating anything or throwing.
	 */
	private void addHostPort(SYMbolAPIClientV1 client, String hostId, String portLabel, String portAddressId, IOInterfaceType type) throws Exception {
		if (type.equals(PortTypeIScsi)) {
			createIscsiPort(client, hostId, portLabel, portAddressId);
		} else if (type.equals(PortTypeFibre)) {
			createFibrePort(client, hostId, portLabel, portAddressId);
		}
		else if (type.equals(PortTypeSas)) {
			createSasPort(client, hostId, portLabel, portAddressId);
		}
		else if (type.equals(PortTypeIB)) {
			createIBPort(client, hostId, portLabel, portAddressId);
		}
	}

	/**
	 * Creates an iSCSI initiator on the host. The label is encoded with UnicodeTranslator.getBytes
	 * rather than makeUserAssignedLabel. The node name is the IQN's UTF8 bytes with interface type
	 * 5. One authentication entry of method 2, with an empty CHAP secret list, is configured. A
	 * failure names the label and the IQN.
	 */
	private void createIscsiPort(SYMbolAPIClientV1 client, String hostId, String userLabelString, String iqnStr) throws Exception {

		InitiatorCreationDescriptor initiatorCreationDescriptor = new InitiatorCreationDescriptor();
		InitiatorChangeableProperties initiatorChangeableProperties = new InitiatorChangeableProperties();

		HostRef targetHostRef = new HostRef();
		targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostId));
		initiatorChangeableProperties.setHostRef(new HostRef[] { targetHostRef });

		UserAssignedLabel label = new UserAssignedLabel();
		label.setValue(UnicodeTranslator.getBytes(userLabelString));
		initiatorChangeableProperties.setLabel(new UserAssignedLabel[] { label });

		IscsiName iSCSIName = new IscsiName();
		// getBytes with a charset name declares UnsupportedEncodingException, which this method's
		// throws Exception clause covers.
		iSCSIName.setValue(iqnStr.getBytes("UTF8"));

		ScsiNodeName scsiNodeName = new ScsiNodeName();
		scsiNodeName.setIoInterfaceType(new IOInterfaceType(5));
		scsiNodeName.setIscsiNodeName(iSCSIName);

		initiatorChangeableProperties.setNodeName(new ScsiNodeName[] { scsiNodeName });

		AuthenticationBundle authenticationBundle = new AuthenticationBundle();
		AuthMethodTypeData authMethod = new AuthMethodTypeData();
		authMethod.setAuthMethod(new AuthenticationMethod(2));
		authMethod.setChapSecret(new EncryptedPassword[] {});
		authenticationBundle.setAuthMethodData(new AuthMethodTypeData[] { authMethod });
		initiatorChangeableProperties.setConfiguredAuthMethods(new AuthenticationBundle[] { authenticationBundle });

		initiatorCreationDescriptor.setSettings(initiatorChangeableProperties);

		InstanceReturned ret = client.createInitiator(initiatorCreationDescriptor);
		int retValue = ret.getReturnCode().getValue();
		if (retValue != 1) {
			MsgInfo msgInfo = new MsgInfo(retValue, EnumeratedMsgTag.FailedToCreateIscsiPort, new Object[] { userLabelString, iqnStr });
			throwTranslatedException(msgInfo);
		}
	}
	
	/**
	 * Creates an InfiniBand host port with interface type 6. Colons are stripped from portAddr and
	 * the remaining text is converted by Convert.toBin with 16, where the fibre and SAS builders
	 * pass 8.
	 */
	private void createIBPort(SYMbolAPIClientV1 client, String hostId, String userLabel, String portAddr) throws Exception {
		UserAssignedLabel newNameLabel = makeUserAssignedLabel(userLabel);

		HostRef targetHostRef = new HostRef();
		targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostId));

		SCSIInitiatorPortId initiatorPortID = new SCSIInitiatorPortId();

		initiatorPortID.setIoInterfaceType(new IOInterfaceType(6));
		byte[] portNameBytes = Convert.toBin(portAddr.replaceAll(":", ""), 16);
		IbGlobalId  ibId = new IbGlobalId();
		ibId.setValue(portNameBytes);
		initiatorPortID.setIbPortName( ibId);
		
		HostPortMutableProperties mutableProperties = new HostPortMutableProperties();
		mutableProperties.setHostRef(new HostRef[] { targetHostRef });
		mutableProperties.setLabel(new UserAssignedLabel[] { newNameLabel });
		mutableProperties.setPortId(new SCSIInitiatorPortId[] { initiatorPortID });
		
		HostPortCreateDescriptor createDescriptor = new HostPortCreateDescriptor();
		createDescriptor.setSettings(mutableProperties);

		InstanceReturned ret = client.createAHostPort(createDescriptor);

		ReturnCode returnCode = ret.getReturnCode();
		int retValue = returnCode.getValue();
		if (retValue != 1) {
			MsgInfo msgInfo = new MsgInfo(retValue, EnumeratedMsgTag.FailedToCreateFibrePort, new Object[] { userLabel, portAddr });
			throwTranslatedException(msgInfo);
		}
	}

	/**
	 * Creates a fibre host port from a WWPN. Colons are stripped first, so 01:02:03:04:05:06:07:08
	 * and 0102030405060708 give the same bytes. A failure names the label and the WWPN.
	 */
	private void createFibrePort(SYMbolAPIClientV1 client, String hostId, String userLabel, String wwpnStr) throws Exception {
		
		UserAssignedLabel newNameLabel = makeUserAssignedLabel(userLabel);

		HostRef targetHostRef = new HostRef();
		targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostId));

		SCSIInitiatorPortId initiatorPortID = new SCSIInitiatorPortId();

		initiatorPortID.setIoInterfaceType(new IOInterfaceType(2));
		byte[] portNameBytes = Convert.toBin(wwpnStr.replaceAll(":", ""), 8);
		initiatorPortID.setPortName(portNameBytes);
		
		HostPortMutableProperties mutableProperties = new HostPortMutableProperties();
		mutableProperties.setHostRef(new HostRef[] { targetHostRef });
		mutableProperties.setLabel(new UserAssignedLabel[] { newNameLabel });
		mutableProperties.setPortId(new SCSIInitiatorPortId[] { initiatorPortID });
		
		HostPortCreateDescriptor createDescriptor = new HostPortCreateDescriptor();
		createDescriptor.setSettings(mutableProperties);

		InstanceReturned ret = client.createAHostPort(createDescriptor);

		ReturnCode returnCode = ret.getReturnCode();
		int retValue = returnCode.getValue();
		if (retValue != 1) {
			MsgInfo msgInfo = new MsgInfo(retValue, EnumeratedMsgTag.FailedToCreateFibrePort, new Object[] { userLabel, wwpnStr });
			throwTranslatedException(msgInfo);
		}
	}

	/**
	 * Creates a SAS host port with interface type 4. The address is stripped of colons, converted
	 * with Convert.toBin and wrapped in a SasAddress. A failure names the label and the address.
	 */
	private void createSasPort(SYMbolAPIClientV1 client, String hostId, String userLabel, String addrStr ) throws Exception {
		
		UserAssignedLabel newNameLabel = makeUserAssignedLabel(userLabel);
		HostRef targetHostRef = new HostRef();
		targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostId));
		SCSIInitiatorPortId initiatorPortID = new SCSIInitiatorPortId();
		initiatorPortID.setIoInterfaceType(new IOInterfaceType(4));
		byte[] portNameBytes = Convert.toBin(addrStr.replaceAll(":", ""), 8);
		SasAddress sasAddress = new SasAddress();
		sasAddress.setValue(portNameBytes);
		initiatorPortID.setSasPortName(sasAddress);
		HostPortMutableProperties mutableProperties = new HostPortMutableProperties();
		mutableProperties.setHostRef(new HostRef[] { targetHostRef });
		mutableProperties.setLabel(new UserAssignedLabel[] { newNameLabel });
		mutableProperties.setPortId(new SCSIInitiatorPortId[] { initiatorPortID });
		HostPortCreateDescriptor createDescriptor = new HostPortCreateDescriptor();
		createDescriptor.setSettings(mutableProperties);

		InstanceReturned ret = client.createAHostPort(createDescriptor);

		int retValue = ret.getReturnCode().getValue();
		if (retValue != 1) {
			MsgInfo msgInfo = new MsgInfo(retValue, EnumeratedMsgTag.FailedToCreateSasPort, new Object[] { userLabel, addrStr });
			throwTranslatedException(msgInfo);
		}

	}

	/**
	 * Returns doWork's port list through a write call.
	 */
	public List<HbaPort> getUnusedHbaPorts() throws SanModelException {
		FTSymbolCall<List<HbaPort>> call = new FTSymbolCall<List<HbaPort>>(clientFactory) {
			@Override
			public List<HbaPort> doWork() throws Exception {
				return getUnusedHbaPorts(ftclient);
			}
		};
		return call.doWriteCall();	
	}
	
	
	/**
	 * Collects host ports that the array knows but that are not yet configured, using two queries.
	 * getUnlabeledHostPorts supplies fibre, SAS and InfiniBand ports, then
	 * getUnconfiguredInitiators supplies iSCSI. Every port is marked as not a storage-system port.
	 * RPCError and IOException are wrapped as ErrorFetchingUnusedHbaPorts, so no partial list is
	 * returned.
	 */
	private List<HbaPort> getUnusedHbaPorts(SYMbolAPIClientV1 rawClient) throws SanModelException {
		List<HbaPort> ret = new ArrayList<HbaPort>();
		try {

			UnlabeledHostPorts unlabeledHostPorts = rawClient.getUnlabeledHostPorts();
			HostPort[] unports = unlabeledHostPorts.getValue();
			for (HostPort p : unports) {
				// The address string built from the port name is used as the fibre WWPN below.
				String name = ByteUtils.getDeviceAddressString(p.getHostPortName().getValue());
				UnicodeTranslator.getString(p.getLabel().getValue());
				String id = ByteUtils.getHexString(p.getHostPortRef().getRefToken());
				SCSIInitiatorPortId data = p.getPortId();
				HbaPort newPort = null;
				// Type 2 gives a fibre port with an empty node name, 4 a SAS port with its address
				// in hex, and 6 an InfiniBand port with its id in hex. Type 5 and unknown types
				// leave newPort null and are skipped here; iSCSI initiators come from the second
				// query.
				switch (data.getIoInterfaceType().getValue()) {
				case 2:
					String wwpn = name;
					String wwnn = "";
					newPort = new FibreHbaPort(id, wwnn, wwpn, null);
					break;

				case 4:
					String sasAddr = ByteUtils.getHexString(data.getSasPortName().getValue());
					newPort = new SasHbaPort(id, sasAddr, null);
					break;

				case 5:
					break;
				case 6:
					IbGlobalId bits = data.getIbPortName();
					String addr = ByteUtils.getHexString(bits.getValue());
					newPort = new InfinibandHbaPort(id, addr);
					break;

				}
				if (newPort != null) {
					newPort.setStorageSystemPort(false);
					ret.add(newPort);
				}
			}

			// iSCSI initiators
			UnconfiguredInitiatorsReturned unconfiguredInitiators = rawClient.getUnconfiguredInitiators();
			ScsiNodeName[] initiatorList = unconfiguredInitiators.getUnconfiguredInitiators();
			for (ScsiNodeName nodeName : initiatorList) {
				// Both the id and the address come from the node name bytes, once through
				// UnicodeTranslator and once decoded as UTF-8.
				String id = UnicodeTranslator.getString(nodeName.getIscsiNodeName().getValue());
				String iscsiId = new String(nodeName.getIscsiNodeName().getValue(), utf8);
				HbaPort newPort = new IScsiHbaPort(id, iscsiId, null);
				ret.add(newPort);
			}
		} catch (RPCError e) {
			throw SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorFetchingUnusedHbaPorts, e);
		} catch (IOException e) {
			throw SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorFetchingUnusedHbaPorts, e);
		} finally {
		}
		return ret;
	}

	/**
	 * Moves a host into a host group in one write call.
	 */
	public void moveHostToGroup(final String hostGroupId, final String hostId) throws SanModelException {
		FTSymbolCall<Object> call = new FTSymbolCall<Object>(clientFactory) {
			public Object doWork() throws Exception {
				moveHostToGroup(ftclient, hostGroupId, hostId);
				return null;
			}
		};
		call.doWriteCall();
	}

	/**
	 * The pair has the group as container and the host as item. Return-code failures pass through
	 * translated; other exceptions are wrapped with UnableToMoveHostToGroup and both ids.
	 */
	private void moveHostToGroup(SYMbolAPIClientV1 rawClient, String hostGroupId, String hostId) throws SanModelException {
		byte[] hostBytes = ByteUtils.hexStringToByteArray(hostId);
		byte[] groupBytes = ByteUtils.hexStringToByteArray(hostGroupId);
		HostRef hostRef = new HostRef();
		hostRef.setRefToken(hostBytes);
		ClusterRef groupRef = new ClusterRef();
		groupRef.setRefToken(groupBytes);
		SYMbolRefPair pair = new SYMbolRefPair();
		pair.setContainerRef(groupRef);
		pair.setItemRef(hostRef);

		try {
			int retVal = rawClient.moveHost(pair).getValue();
			if (retVal != 1) {
				MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.UnableToMoveHostToGroup, new Object[] { hostId, hostGroupId });
				throwTranslatedException(msgInfo);
			}
		} catch (SanModelException e) {
			throw e;
		} catch (Exception ex) {
			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.UnableToMoveHostToGroup, new Object[] { hostId, hostGroupId });
			throw SanModelExceptionFactory.create(msgInfo, ex);
		} finally {
		}
	}

	/**
	 * Renames a volume through doControllerSwitchableAction. Its failure tag is the generic
	 * ControllerSwitchableActionFailed, so the message does not name the volume. A code of 5 or 13
	 * is raised as TryAltControllerException inside the call.
	 */
	public void renameVolume(AbstractVolRef ref, String newLabel) throws SanModelException {

		final VolumeLabelUpdateDescriptor desc = new VolumeLabelUpdateDescriptor();
		desc.setLabel(makeUserAssignedLabel(newLabel));
		desc.setVolumeRef(ref);

		ControllerBiasedSymbolAction action = new ControllerBiasedSymbolAction() {
			public ReturnCode doAction(SYMbolAPIClientV1 client) throws RPCError, IOException {
				return client.setVolumeUserLabel(desc);
			}
		};
		doControllerSwitchableAction(action);
	}

	/**
	 * Write-call wrapper for doRenameVolumeGroup.
	 */
	public void renameVolumeGroup(final VolumeGroupRef poolRef, final String newName) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doRenameVolumeGroup(ftclient, poolRef, newName);
				return null;
			}
		};
		call.doWriteCall();
	}

	/**
	 * Sets the volume group label; a failure names the group id and the new name.
	 */
	private void doRenameVolumeGroup(SYMbolAPIClientV1 rawClient, VolumeGroupRef poolRef, String newName) throws RPCError, SanModelException,
			IOException {
		VolumeGroupLabelUpdateDescriptor desc = new VolumeGroupLabelUpdateDescriptor();
		desc.setVolumeGroupRef(poolRef);
		desc.setLabel(makeUserAssignedLabel(newName));
		ReturnCode result = rawClient.setVolumeGroupUserLabel(desc);
		int retVal = result.getValue();
		if (retVal != 1) {
			String vgID = ByteUtils.getHexString(poolRef.getRefToken());
			MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToRenameVolumeGroup, new Object[] { vgID, newName});
			throwTranslatedException(msgInfo);
		}
	}


    /**
     * Write-call wrapper for doRenameDiskPool.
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

    /**
     * Uses the same descriptor as doRenameVolumeGroup, but sends it through setDiskPoolUserLabel
     * with the disk pool failure tag.
     */
    private void doRenameDiskPool(SYMbolAPIClientV1 client, VolumeGroupRef poolRef, String newName) throws RPCError,
            SanModelException, IOException {
        VolumeGroupLabelUpdateDescriptor desc = new VolumeGroupLabelUpdateDescriptor();
        desc.setVolumeGroupRef(poolRef);
        desc.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(newName));
        ReturnCode result = client.setDiskPoolUserLabel(desc);

        int retVal = result.getValue();
        if (retVal != 1) {
            String vgID = ByteUtils.getHexString(poolRef.getRefToken());
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToRenameDiskPool, new Object[] { vgID, newName });
            throwTranslatedException(msgInfo);
        }
    }

    /**
     * Deletes a snapshot by ref through the controller-switchable path; the name-based deleteSnap
     * looks the snapshot up by label first.
     */
    public void deleteSnap(final SnapshotRef ref) throws SanModelException {
        ControllerBiasedSymbolAction action = new ControllerBiasedSymbolAction() {
            @Override
            public ReturnCode doAction(SYMbolAPIClientV1 client) throws RPCError, IOException {
                return client.deleteSnapshot(ref);
            }
        };
        doControllerSwitchableAction(action);
    }

    /**
     * Disables a snapshot through the controller-switchable path.
     */
    public void disableSnap(final SnapshotRef ref) throws SanModelException {
        ControllerBiasedSymbolAction action = new ControllerBiasedSymbolAction() {
            @Override
            public ReturnCode doAction(SYMbolAPIClientV1 client) throws RPCError, IOException {
                return client.disableSnapshot(ref);
            }
        };
        doControllerSwitchableAction(action);
    }

    /**
     * Runs any ControllerBiasedSymbolAction in a write call and turns its return code into an
     * exception. MsgInfo is built for every result and handed to throwTranslatedException, which
     * returns quietly on code 1, so no separate success check is needed.
     */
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
     * Convenience overload that passes the Volume's own ref.
     */
    public void createSnapshot(final VolumeGroupRef groupToUse, Volume volToUse, final String snapLabel, final String repLabel,
            final long size) throws SanModelException {
        createSnapshot(groupToUse, volToUse.getVolumeRef(), snapLabel, repLabel, size);
    }

    /**
     * Write-call wrapper for doSnapCreate. That method takes size before the volume, and the
     * repository label before the snapshot label.
     */
    public void createSnapshot(final VolumeGroupRef groupToUse, final AbstractVolRef volToUse, final String snapLabel,
            final String repLabel, final long size) throws SanModelException {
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
     * Copy status codes 1 to 5 map to in progress, complete, halted, failed and pending. Any other
     * value gives unknown.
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

    /**
     * Removes a volume copy pair in one write call.
     */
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

    /**
     * Only IOException and RPCError are caught here; both are wrapped with
     * UnableToRemoveVolumeCopy and the copy's hex id.
     */
    private void removeVolumeCopy(SYMbolAPIClientV1 client, VolumeCopyRef ref) throws SanModelException {
        String refString = ByteUtils.getHexString(ref.getRefToken());
        try {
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

    /**
     * Stops a running volume copy in one write call.
     */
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

    /**
     * A rejected stop uses FailedToStopVolumeCopy; a failed call uses FailedToStopVolumeCopy2.
     */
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
     * Starts a volume copy. Exceptions from doWriteCall that are not SanModelException are wrapped
     * with UnableToStartVolumeCopy and the copy's hex id.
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
     * Creates a volume copy from src to target and returns the array's ref for the new copy.
     * Failures other than SanModelException become FailedToCreateVolumeCopyPair.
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

    /**
     * Sends the copy descriptor with the priority, the idle-target write protection and the
     * default PIT group ref.
     */
    private SYMbolRef createVolumeCopyPairWorker(SYMbolAPIClientV1 client, AbstractVolRef src, LegacyVolRef target, int priority,
            boolean targetWriteProtect) throws Exception {
        VolumeCopyCreationDescriptor desc = new VolumeCopyCreationDescriptor();
        desc.setSourceVolume(src);
        desc.setTargetVolume(target);
        desc.setIdleTargetWriteProt(targetWriteProtect);
        desc.setCopyPriority(new VolumeCopyPriority(priority));
        // assume the default group
        PITGroupRef pitRef = new PITGroupRef();
        pitRef.setRefToken(defaultGroupRefId);
        desc.setPgRef(pitRef);
        // establish the volume copy
        ReturnCodeWithRef ret = client.establishVolumeCopy(desc);
        // The ref is read before the return code is checked, but it is returned only once the code
        // has been accepted as 1.
        SYMbolRef symRet = ret.getRef();
        int retCodeValue = ret.getReturnCode().getValue();
        if (retCodeValue != 1) {
            MsgInfo msgInfo = new MsgInfo(retCodeValue, EnumeratedMsgTag.FailedToCreateVolumeCopyPairWorker);
            throwTranslatedException(msgInfo);
        }
        return symRet;
    }

    /**
     * Applies the copy parameter changes described by desc in one write call.
     */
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

    /**
     * Rejected updates use FailedToSetVolumeCopyParams; RPCError and IOException use
     * FailedToSetVolumeCopyParams2.
     */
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

    /**
     * Linear search of the graph's plain volumes by exact ref-token bytes; returns null when none
     * matches. Thin volumes, snapshots and PIT views have their own finders.
     */
    public static Volume findVolume(ObjectBundle graph, AbstractVolRef ref) {
        Volume ret = null;
        Volume[] vols = graph.getVolume();
        for (Volume v : vols) {
            if (Arrays.equals(v.getVolumeRef().getRefToken(), ref.getRefToken())) {
                ret = v;
                break;
            }
        }
        return ret;
    }

    /**
     * Searches thin volumes by ref token. A graph with no thin-volume array returns null instead
     * of failing.
     */
    public static ThinVolume findThinVolume(ObjectBundle graph, AbstractVolRef ref) {
        ThinVolume tv = null;
        ThinVolume[] volumes = graph.getHighLevelVolBundle().getThinVolume();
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

    /**
     * Searches thin volumes by WWN string, ignoring case. wwn must not be null, because
     * equalsIgnoreCase is called on it.
     */
    public static ThinVolume findThinVolume(ObjectBundle graph, String wwn) {
        ThinVolume tv = null;
        ThinVolume[] volumes = graph.getHighLevelVolBundle().getThinVolume();
        if (volumes == null) {
            return tv;
        }
        for (ThinVolume v : volumes) {
            String volWwn = ByteUtils.getWwnString(v.getWorldWideName());
            if (wwn.equalsIgnoreCase(volWwn)) {
                tv = v;
                break;
            }
        }
        return tv;
    }

    /**
     * Finds the concat volume whose own concat ref equals ref; returns null when none.
     */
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

    /**
     * Matches members on the concat volume they belong to, so this returns the first member of
     * that concat volume, not a member whose own ref equals ref.
     */
    public static ConcatVolumeMember findConcatVolumeMember(ObjectBundle graph, AbstractVolRef ref) {
        ConcatVolumeMember ret = null;
        ConcatVolumeMember[] vols = graph.getHighLevelVolBundle().getConcatVolMember();
        for (ConcatVolumeMember vm : vols) {
            if (Arrays.equals(vm.getConcatVolRef().getRefToken(), ref.getRefToken())) {
                ret = vm;
                break;
            }
        }
        return ret;
    }

    /**
     * Finds a PIT by exact ref bytes; returns null when none.
     */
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

    /**
     * Finds a PIT view by view ref. A graph with no PIT view array returns null.
     */
    public static PITView findPitView(ObjectBundle graph, AbstractVolRef ref) {
        PITView ret = null;
        PITView[] views = graph.getHighLevelVolBundle().getPitView();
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

    /**
     * Finds a snapshot volume by snapshot ref bytes; returns null when none.
     */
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

    /**
     * Finds a snapshot volume by WWN, ignoring case; wwn must not be null.
     */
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

    /**
     * Finds a plain volume by WWN, ignoring case, in the string form ByteUtils.getWwnString
     * produces; wwn must not be null.
     */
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

    /**
     * Finds the group of v by comparing hex strings of the refs, ignoring case. Returns null when
     * the group is not in the graph.
     */
    public static VolumeGroup findVolumeGroup(Volume v, ObjectBundle graph) {
        VolumeGroup ret = null;
        VolumeGroup[] volgroups = graph.getVolumeGroup();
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

    /**
     * Finds a group by its hex id in any letter case; returns null when none.
     */
    public static VolumeGroup findVolumeGroup(String poolId, ObjectBundle graph) {
        VolumeGroup ret = null;
        VolumeGroup[] volgroups = graph.getVolumeGroup();

        for (VolumeGroup vg : volgroups) {
            String vgRef = ByteUtils.getHexString(vg.getVolumeGroupRef().getRefToken());
            if (vgRef.equalsIgnoreCase(poolId)) {
                ret = vg;
                break;
            }
        }
        return ret;

    }

    /**
     * Returns the hex string of a ref's token; stringToSymbolRef reverses it.
     */
    public static String symbolRefToString(SYMbolRef symRef) {
        return ByteUtils.getHexString(symRef.getRefToken());
    }

    /**
     * Builds an untyped SYMbolRef from a hex id, for calls that accept more than one ref kind.
     */
    public static SYMbolRef stringToSymbolRef(String str) {
        SYMbolRef ref = new SYMbolRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(str));
        return ref;
    }

    /**
     * Copy progress uses the same per-volume percentage as getVolProgress.
     */
    public int getVolCopyProgress(AbstractVolRef ref) throws SanModelException {
        return getVolProgress(ref);
    }

    /**
     * Reads both controller clocks in one call and returns the time of a controller whose status
     * is neither 2 nor 3. A controller in slot 1 gives controller A's time; any other slot gives
     * B's. Every controller is examined, so when several qualify the last one in graph order
     * decides, and with none the result is 0. The controller list comes from the caller's graph,
     * not a fresh one. Every exception, including SanModelException, is wrapped as
     * ErrorGettingControllerTime.
     */
    public Long getAnyControllerTime(final ObjectBundle graph) throws SanModelException {
        FTSymbolCall<Long> call = new FTSymbolCall<Long>(clientFactory) {
            @Override
            public Long doWork() throws Exception {
                Long time = 0L;
                ControllerTime ctlrTime = ftclient.getControllerTime();
                Controller[] controllers = graph.getController();
                for (Controller c : controllers) {
                    int cStatus = c.getStatus().getValue();
                    if ((cStatus != 3) && (cStatus != 2)) {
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
        try {
            Long cTime = call.doWriteCall();
            return cTime;
        } catch (Exception e) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorGettingControllerTime, e);
        }
    }

    /**
     * Reads progress for each ref in turn, each through its own nested call from getVolProgress,
     * and keeps only percentages of 0 or more. A reading of -1 is left out of the list. Example:
     * readings of 40, -1 and 100 give two entries.
     */
    public List<JobProgress> getVolProgress(final List<AbstractVolRef> refs) throws SanModelException {
        FTSymbolCall<List<JobProgress>> call = new FTSymbolCall<List<JobProgress>>(clientFactory) {
            List<JobProgress> ret = new ArrayList<JobProgress>();

            @Override
            public List<JobProgress> doWork() throws Exception {
                for (AbstractVolRef volref : refs) {
                    int x = getVolProgress(volref);
                    if (x >= 0) {
                        ret.add(new JobProgress(ByteUtils.getHexString(volref.getRefToken()), x));
                    }
                }
                return ret;
            }
        };
        return call.doWriteCall();

    }

    /**
     * Mirror sync progress uses the same per-volume percentage as getVolProgress.
     */
    public int getMirrorSyncProgress(final AbstractVolRef ref) throws SanModelException {
        return getVolProgress(ref);
    }

    /**
     * Returns the action's percent complete, which may be -1, or 0 when the call yields null.
     * Every exception, even a SanModelException, is rewrapped as ErrorGettingVolumeProgress. The
     * caller therefore sees that tag rather than the TryAltControllerException built for code 13.
     */
    private int getVolProgress(final AbstractVolRef ref) throws SanModelException {
        FTSymbolCall<VolumeActionProgress> call = new FTSymbolCall<VolumeActionProgress>(clientFactory) {
            @Override
            public VolumeActionProgress doWork() throws Exception {
                // a percentage below -1 is reported as an error
                VolumeActionProgress ret = ftclient.getVolumeActionProgress(ref);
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
        return (ret == null) ? 0 : ret.getPercentComplete();
    }



	

	
	
	/**
	 * Fills retin with target volume candidates for its source. SanModelException passes through;
	 * anything else becomes UnableToFindVolumeCopyCandidate2.
	 */
	public VolumeCopyCandidate getVolumeCopyTargetCandidates(
		final VolumeCopyCandidate retin) throws SanModelException {

		FTSymbolCall<VolumeCopyCandidate> call = new FTSymbolCall<VolumeCopyCandidate>(clientFactory) {

			@Override
			public VolumeCopyCandidate doWork() throws Exception {
				return doGetVolumeCopyTargetCandidates(retin, ftclient);
			}
		};

		try {
			VolumeCopyCandidate ret = call.doWriteCall();
			return ret;
		} catch (SanModelException e) {
			throw e;
		}catch (Exception e) {
			throw SanModelExceptionFactory.create(EnumeratedMsgTag.UnableToFindVolumeCopyCandidate2, e);
		}
	}

	
	/**
	 * Resolves the source to a SYMbol ref by WWN according to its model type: plain volume, thin
	 * volume or snapshot. It throws if the source is not in a fresh graph. Any other source type
	 * returns ret untouched, with no target list set.
	 */
	private VolumeCopyCandidate doGetVolumeCopyTargetCandidates(
		VolumeCopyCandidate ret, SYMbolAPIClientV1 client)
		throws RPCError, SanModelException, IOException {

		ObjectBundle graph = client.getObjectGraph();
		byte[] srcRef = null;
		
		String wwn = ret.getSource().getWwn();
		
		// The instanceof checks run in this order, so a source that matches an earlier type is
		// looked up that way.
		if (ret.getSource() instanceof com.dalritra.devicemgt.model.Volume) {
			Volume v = findVolume(graph, wwn);
			if (v == null) {
				MsgInfo info = new MsgInfo(
					EnumeratedMsgTag.UnableToFindVolume, new Object[]{wwn});
				throw SanModelExceptionFactory.create(info);
			}
			srcRef = v.getVolumeRef().getRefToken();

		} else if (ret.getSource() instanceof com.dalritra.devicemgt.model.ThinVolume) {
			ThinVolume tv = SymbolHelperFunctions.findThinVolume(graph, wwn);
			if (tv == null) {
				MsgInfo info = new MsgInfo(
					EnumeratedMsgTag.UnableToFindVolume, new Object[]{wwn});
				throw SanModelExceptionFactory.create(info);
			}
			srcRef = tv.getVolumeRef().getRefToken();

		} else if (ret.getSource() instanceof Snapshot) {
			SnapshotVolume s = findSnap(graph, wwn);
			if (s == null) {
				MsgInfo info = new MsgInfo(
					EnumeratedMsgTag.UnableToFindSnapshot, new Object[]{wwn});
				throw SanModelExceptionFactory.create(info);
			}
			srcRef = s.getSnapshotRef().getRefToken();

		} else {
			return ret;
		}
		
		AbstractVolRef ref = new AbstractVolRef();
		ref.setRefToken(srcRef);

		VolumeCopyCandidateList list = client.getVolumeCopyTargetCandidates(ref);

		int retCode = list.getReturnCode().getValue();
		if (retCode != 1) {
			String idStr = ByteUtils.getHexString(srcRef);
			MsgInfo msgInfo = new MsgInfo(retCode, 
					EnumeratedMsgTag.UnableToFindVolumeCopyCandidate, 
					new Object[]{idStr});
			SymbolHelperFunctions.throwTranslatedException(msgInfo);
		}

		zaltevo.versioned.symbol.VolumeCopyCandidate[] candList 
			= list.getVolumeCopyCandidate();
		List<com.dalritra.devicemgt.model.Volume> retList 
			= new ArrayList<com.dalritra.devicemgt.model.Volume>();
		// The empty list is attached to ret before it is filled, so ret carries the results
		// through that same list object.
		ret.setTargetVolumes(retList);

		// Candidates are converted only when they are plain volumes in the graph. Free repository
		// volumes are left out, and candidates the graph does not hold as plain volumes are
		// skipped.
		for (zaltevo.versioned.symbol.VolumeCopyCandidate c : candList) {
			com.dalritra.devicemgt.model.Volume m = null;
			Volume v = findVolume(graph, c.getVolumeRef());
			if (v != null) {
				m = makeModelVolumeFromSymbolVolume(v, graph);
				if (m.getVolumeType() !=
					VolumeType.freeRepositoryVolume) {
					retList.add(m);	
				}
			}
		}
		
		return ret;
	}

	
	/**
	 * Fetches the requestedNumber newest entries; the start value -1 means no starting sequence
	 * number.
	 */
	public List<MelEntry> getMelEntries(int requestedNumber)
		throws Exception {
		return (getMelEntries(-1, requestedNumber));
	}
	
	
	/**
	 * Runs the non-critical read in a write call and turns a null result into an empty list.
	 */
	public List<MelEntry> getMelEntries(
		final long startSeqNumber, final int requestedNumber)
		throws Exception {

		FTSymbolCall<List<MelEntry>> call = new FTSymbolCall<List<MelEntry>>(clientFactory) {

			@Override
			public List<MelEntry> doWork() throws Exception {
				return getMelEntries(ftclient, startSeqNumber, requestedNumber, false);
			}
			
		};

		List<MelEntry> entries = call.doWriteCall();
        if (entries == null) entries = new ArrayList<MelEntry>();

		return entries;	
	}

	
	/**
	 * Returns the size of the stored event range from the private getMelEventCount, which gives -1
	 * on failure.
	 */
	public int getMelEventCount() throws Exception {

		FTSymbolCall<Integer> call = new FTSymbolCall<Integer>(clientFactory) {

			@Override
			public Integer doWork() throws Exception {
				return getMelEventCount(ftclient);
			}
		};
		Integer count = call.doWriteCall();
		return count.intValue();
	}

	
	/**
	 * Counts stored events as the ending minus the starting sequence number, so an extent from 100
	 * to 164 gives 64. The difference is cast to int. Any exception while reading the extent gives
	 * -1 instead of throwing.
	 */
	private int getMelEventCount(SYMbolAPIClientV1 client) {
		
		int eventCount;
		try {
			MelExtent storedExtents = client.getMelExtent();
			eventCount = (int)
				(storedExtents.getEndingSeqNum() - storedExtents.getStartingSeqNum());	
		} catch (Exception ex) {
			eventCount = -1;
        }
		return eventCount;
	}

	
	/**
	 * Reads MEL entries newest first, in blocks of up to 64, between an oldest and a newest
	 * sequence number derived from the stored extent and the request. startSeqNumber -1 means end
	 * at the newest event, and requestedNumber -1 means no count limit. critical selects
	 * getCriticalMelEntries and keeps reading past empty blocks.
	 */
	private List<MelEntry> getMelEntries(
		SYMbolAPIClientV1 client, 
		long startSeqNumber, 
		int requestedNumber, 
		boolean critical) throws Exception {

		MelEntryList received;
		// The block size starts at 64 and shrinks only for the last block, which is cut to end at
		// the oldest wanted number.
		long melBlockSize = 64;

		List<MelEntry> melEntries = new ArrayList<MelEntry>();
		int receivedCount = 0;

		MelExtent melExtent;

		// The stored extent gives the available range, from its starting number up to one below
		// its ending number.
		MelExtent storedExtents = client.getMelExtent();

		long oldestSeqNum;
		long newestSeqNum;

		// When a start is given, the oldest wanted number is that start, or the oldest available
		// number if the start has already been overwritten.
		if (startSeqNumber >= 0) {
			// the request specified a starting seq number
			if (startSeqNumber >= storedExtents.getStartingSeqNum()) {
				// the requested starting sequence number is not older
				//  than the oldest available
				oldestSeqNum = startSeqNumber;

				if (requestedNumber != -1) {
					// a specific number count was provided
					newestSeqNum = oldestSeqNum + requestedNumber - 1;
				} else {
					newestSeqNum = storedExtents.getEndingSeqNum() - 1;
				}
			} else {
				// the requested starting sequence number is older
				//  than the oldest available event in the MEL
				//  so we need to adjust the starting seq number to 
				//  the oldest available
				oldestSeqNum = storedExtents.getStartingSeqNum();

				// The count is reduced by the events that no longer exist. Example: start 90,
				// oldest available 100, 20 requested gives newest = 100 + (20 - 10) - 1 = 109, the
				// same end as 90 + 20 - 1.
				if (requestedNumber != -1) {
					// a specific number count was provided
					newestSeqNum = oldestSeqNum + 
						((requestedNumber -
							(oldestSeqNum - startSeqNumber)) - 1);
				} else {
					// no number count provided
					newestSeqNum = storedExtents.getEndingSeqNum() - 1;
				}
			}
			if (newestSeqNum > storedExtents.getEndingSeqNum() - 1) {
				// the requested ending sequence number is newer
				//  than the newest available event, so adjust to
				//  the newest
				newestSeqNum = storedExtents.getEndingSeqNum() - 1;
			}
		} else {
			// no starting seq number given, so end at the newest event
			newestSeqNum = storedExtents.getEndingSeqNum() - 1;
			// Critical reads, and reads with no count, range over the whole stored log; the
			// entry-count limit still applies inside the loop.
			if (critical || requestedNumber == -1) {
				// start with the oldest available event
				oldestSeqNum = storedExtents.getStartingSeqNum();
			} else {
				// take only the requested number of newest events
				oldestSeqNum = newestSeqNum - requestedNumber + 1;
				if (oldestSeqNum < storedExtents.getStartingSeqNum()) {
					// the requested oldest will include events older,
					//  than the oldest available event, so start with
					//  the oldest available.
					oldestSeqNum =  storedExtents.getStartingSeqNum();
				}
			}
		}

		// Example, non-critical, no start, 100 requested, log holding 0 to 199: newest is 199,
		// oldest is 100, and 100 events are wanted. The first block starts at 199 - 64 + 1 = 136.
		long eventsToGet = newestSeqNum - oldestSeqNum + 1;
		long pos = newestSeqNum - melBlockSize + 1;
		// A range shorter than one block starts the first block at the oldest wanted number.
		if (pos < oldestSeqNum) {
			pos = oldestSeqNum;
		}

		melExtent = new MelExtent();
		melExtent.setStartingSeqNum(pos);
		// The first block ends at pos + 64 when at least 64 events are wanted, otherwise at the
		// last wanted number.
		if (melBlockSize <= eventsToGet) {
			melExtent.setEndingSeqNum(pos + melBlockSize);
		} else {
			melExtent.setEndingSeqNum(pos + eventsToGet - 1);
		}

		if (critical) {
			received = client.getCriticalMelEntries(melExtent);
		} else {
			received = client.getMelEntries(melExtent);
		}

		// Non-critical reads stop on an empty block. Every read stops once eventsToGet is
		// collected or the block no longer reaches the oldest number.
		while (
			(received.getEvents().length != 0 || critical) && 
			receivedCount < eventsToGet &&
			pos + melBlockSize > oldestSeqNum &&
			melBlockSize > 0) {

			// walk list backwards
			for (int i = received.getEvents().length - 1; i >= 0 && 
					(requestedNumber == -1 || (receivedCount < requestedNumber)); 
                    receivedCount++, i--) {
				// Entries are taken from the end of the block backwards, so the list runs from
				// newest to oldest. receivedCount counts only the entries added.
				MelEntry me = received.getEvents()[i];
				melEntries.add(me);
			}

			// stop once the requested number has been collected
			if (requestedNumber != -1 && receivedCount >= requestedNumber) {
				// Once requestedNumber entries are held, the loop ends even if the range holds
				// more.
				break;
			}

			// Continuing the example, assuming the block held 136 to 199: pos drops to 72, which
			// is below 100. The last block therefore spans from 100 up to 136, the first number of
			// the block just read, giving size 36 and a read of 100 to 135.
			pos -= melBlockSize;
			// have we hit the start of the list?
			if (pos < oldestSeqNum) {
				// the last block ends where the one just read began; a critical block may hold no
				// event to tell where that was
				long blockEnd = critical ? pos + melBlockSize : received.getEvents()[0].getSequenceNumber();
				// adjust position up so we dont go below oldest avaliable SeqNumber
				pos = oldestSeqNum;
				// adjust block size to fit new seq num range
				melBlockSize = blockEnd - pos;
			}

			// A block size of 0 or less means nothing is left to read, and the loop condition then
			// ends the loop.
			if (melBlockSize > 0) {
				melExtent.setStartingSeqNum(pos);
				melExtent.setEndingSeqNum(pos + melBlockSize - 1);

				if (critical) {
					received = client.getCriticalMelEntries(melExtent);
				} else {
					received = client.getMelEntries(melExtent);
				}
			}
		}
		
		// brand was set when this instance was constructed. Filtering runs after collection, so
		// with Brand.Mercury the list can be shorter than requestedNumber even when more events
		// exist.
		if (brand.name().equals(SymbolHelperFunctions.Brand.Mercury.name())) {
			List<MelEntry> melEntriesMask = new ArrayList<MelEntry>();
			Iterator<MelEntry> iter = melEntries.iterator();
			while (iter.hasNext()) {
				MelEntry next = iter.next();
				if (next.getPriority().getValue() != PRIORITY_EVENT_DEBUG) {
					melEntriesMask.add(next);
				}
			}
			return melEntriesMask;
		}
		return melEntries;
	}

	
	/**
	 * Builds a LunMapping with the ids of the mapping, the volume and the target. It classifies
	 * the mapped object by searching, in order, the access volume, snapshots, plain volumes, thin
	 * volumes and PIT views. The first ref match decides the type, and no match gives unknown.
	 */
	public static LunMapping mkLunMappingOb(ObjectBundle graph, LUNMapping lm) {
		String lunId = ByteUtils.getHexString(lm.getLunMappingRef().getRefToken());
		
		byte[] volRef = lm.getVolumeRef().getRefToken();
		String volId = ByteUtils.getHexString(volRef);
		
		String targetId = ByteUtils.getHexString(lm.getMapRef().getRefToken());
		int lunNum = lm.getLun();

		LunMapping lunMapping = 
			new LunMapping(lunId, volId, targetId, lunNum);

		MappableStorageType type = null;
		
		//Now compute what kind of volume this is.
		AccessVolume accessVolume = graph.getSa().getAccessVolume();
		// An array without an access volume skips this check.
		if (accessVolume != null) {
			if (Arrays.equals(accessVolume.getAccessVolumeRef().getRefToken(), volRef)) {
				type = MappableStorageType.accessvol;
			}
		}
		
		if (type == null) {
			//Snapshots
			SnapshotVolume[] snaps = graph.getHighLevelVolBundle().getSnapshotVol();
			for (SnapshotVolume snap : snaps) {
				if (Arrays.equals(snap.getSnapshotRef().getRefToken(), volRef)) {
					type = MappableStorageType.snapshot;
					break;
				}
			}
		}
		
		if (type == null) {
			Volume[] vols = graph.getVolume();
			for (Volume vol : vols) {
				if (Arrays.equals(vol.getVolumeRef().getRefToken(), volRef)) {
					type = MappableStorageType.volume;
					break;
				}
			}
		}
		
		if (type == null) {
			ThinVolume[] tvolumes = graph.getHighLevelVolBundle().getThinVolume();
			for (ThinVolume tv : tvolumes) {
				if (Arrays.equals(tv.getVolumeRef().getRefToken(), volRef)) {
					type = MappableStorageType.thinvolume;
					break;
				}
			}			
		}
		
		if (type == null) {
			PITView[] pitViews = graph.getHighLevelVolBundle().getPitView();
			for (PITView pv : pitViews) {
				if (Arrays.equals(pv.getViewRef().getRefToken(), volRef)) {
					type = MappableStorageType.pitview;
					break;
				}
			}
		}
		

		if (type == null) {
			type = MappableStorageType.unknown;
		}

		lunMapping.setMappingType(type);
	
		return lunMapping;
	}

	
	/**
	 * Fetches the requestedNumber newest critical entries.
	 */
	public List<MelEntry> getMelCriticalEntries(int requestedNumber) throws Exception {
		return (getMelCriticalEntries(-1, requestedNumber));
	}

	
	/**
	 * Runs the critical read in a write call. Unlike getMelEntries, a null result is returned as
	 * it is.
	 */
	public List<MelEntry> getMelCriticalEntries(
		final long startSeqNumber, final int requestedNumber)
		throws Exception {

		FTSymbolCall<List<MelEntry>> call = new FTSymbolCall<List<MelEntry>>(clientFactory) {
			@Override
			public List<MelEntry> doWork() throws Exception {
				return getMelEntries(ftclient, startSeqNumber, requestedNumber, true);
			}

		};
		return call.doWriteCall();
	}

	
	/**
	 * Renames a host by sending its id as a plain SYMbolRef with a UTF-16BE label. Failures name
	 * the old and new names; failures other than SanModelException are wrapped with
	 * FailedToRenameHost.
	 */
	public void renameHost(
		final Host host, final String name)
		throws SanModelException {
		
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

			@Override
			public Void doWork() throws Exception {
				SYMbolRefWithUAL x = new SYMbolRefWithUAL();
				byte[] bits = ByteUtils.hexStringToByteArray(host.getId());
				SYMbolRef ref = new SYMbolRef();
				ref.setRefToken(bits);
				x.setRef(ref);
				x.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(name));

				int ret = ftclient.renameHost(x).getValue();
				if (ret != 1) {
					MsgInfo msgInfo = new MsgInfo(ret, 
						EnumeratedMsgTag.FailedToRenameHost, 
						new Object[] {host.getName(), name});
					SymbolHelperFunctions.throwTranslatedException(msgInfo);
				}
				return null;
			}
		};

		try {
			call.doWriteCall();
		} catch (SanModelException e) {
			throw e;
		} catch (Exception e) {
			throw SanModelExceptionFactory.create(
				new MsgInfo(EnumeratedMsgTag.FailedToRenameHost, 
					new Object[] { host.getName(), name }), e);
		}
		
	}
	
	
	/**
	 * Renames a host group through renameCluster, with the same error handling as renameHost.
	 */
	public void renameGroup(
		final HostGroup group, final String name)
		throws SanModelException {

		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				SYMbolRefWithUAL x = new SYMbolRefWithUAL();
				byte[] bits = ByteUtils.hexStringToByteArray(group.getId());
				SYMbolRef ref = new SYMbolRef();
				ref.setRefToken(bits);
				x.setRef(ref);
				x.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(name));
	
				int ret = ftclient.renameCluster(x).getValue();
	
				if (ret != 1) {
					MsgInfo msgInfo = new MsgInfo(ret, 
						EnumeratedMsgTag.FailedToRenameHostGroup, 
						new Object[] {group.getName(), name});
					SymbolHelperFunctions.throwTranslatedException(msgInfo);
				}
				return null;
			}
		};

		try {
			call.doWriteCall();
		} catch (SanModelException e) {
			throw e;
		} catch (Exception e) {
			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToRenameHostGroup, 
				new Object[] {group.getName(), name});
			throw SanModelExceptionFactory.create(msgInfo, e);
		}
	}


	// Pairs each local mirror proxy with its remote volume
	public List<RemoteMirrorPair> getRemoteVolumePairs(
		ObjectBundle graph)
		throws SanModelException {

		// Produces one pair per mirror proxy, in graph order. A proxy whose remote volume is
		// absent still yields a pair with that side unset, but a proxy whose base volume is
		// missing makes the whole call throw.
		MirrorProxyVolume[] symProxyPairs = 
			graph.getHighLevelVolBundle().getMirrorVol();

		List<RemoteMirrorPair> ret = new ArrayList<RemoteMirrorPair>();

		for (MirrorProxyVolume mirrorProxy : symProxyPairs) {
			
			com.dalritra.devicemgt.model.Volume remoteVolume = 
				getRemoteMirrorVolume(mirrorProxy, graph);

			RemoteMirrorPair rvmPair = makeMirrorPairFromSymMirror(
				mirrorProxy, remoteVolume, graph);

			ret.add(rvmPair);
		}
		
		return ret;
	}

	
	/**
	 * Finds the remote volume whose ref equals the proxy's remote volume ref, comparing hex
	 * strings ignoring case, and converts it. Returns null when the graph has no such remote
	 * volume.
	 */
	public static com.dalritra.devicemgt.model.Volume getRemoteMirrorVolume(
		MirrorProxyVolume mirrorProxy, ObjectBundle graph) {

		RemoteVolume[] symRemoteVol = graph.getHighLevelVolBundle().getRemoteVol();
		String remoteRefStr =
			ByteUtils.getHexString(mirrorProxy.getRemoteVolRef().getRefToken());
		RemoteVolume remoteSymbolVol = null;

		for (RemoteVolume tmpVol : symRemoteVol) {
			String remoteCandRef = ByteUtils.getHexString(tmpVol
				.getRemoteVolRef().getRefToken());

			if (remoteCandRef.compareToIgnoreCase(remoteRefStr) == 0) {
				remoteSymbolVol = tmpVol;
				break;
			}
		}
		if (remoteSymbolVol == null) {
			return null;
		}
		com.dalritra.devicemgt.model.Volume remoteVolume = makeModelVolumeFromSymRemoteVolume(
			mirrorProxy, remoteSymbolVol, graph);

		return (remoteVolume);
	}
	
	
	/**
	 * Lists remote volumes that can mirror the base volume on the remote array, in one write call.
	 */
	public MirrorVolumeCandidateList getMirrorCandidates(
		final String baseVolumeRef,
		final RemoteArrayData remoteArrayData)
		throws SanModelException {

		FTSymbolCall<MirrorVolumeCandidateList> call 
			= new FTSymbolCall<MirrorVolumeCandidateList>(clientFactory) {

			@Override
			public MirrorVolumeCandidateList doWork() throws Exception {
				return getMirrorCandidates(ftclient, baseVolumeRef, remoteArrayData);
			}
		};

		return call.doWriteCall();
	}


	/**
	 * Sends the base volume hex id and the remote node WWN from remoteArrayData; a failure names
	 * the base volume id.
	 */
	private MirrorVolumeCandidateList getMirrorCandidates(
		SYMbolAPIClientV1 client, String baseVolumeRefStr, RemoteArrayData remoteArrayData)
		throws RPCError, SanModelException, IOException {

		MirrorCandidateDescriptor candDesc = new MirrorCandidateDescriptor();

		AbstractVolRef baseVolRef = new AbstractVolRef();
		baseVolRef.setRefToken(ByteUtils.hexStringToByteArray(baseVolumeRefStr));
		candDesc.setBaseVolume(baseVolRef);

		candDesc.setRemoteNodeWWN(ByteUtils.wwnStringToByteArray(remoteArrayData.getRemoteNodeWwn()));

		MirrorVolumeCandidateList remoteVolumes
			= client.getVolumeListForMirroring(candDesc);

		int retVal = remoteVolumes.getReturnCode().getValue();

		if (retVal != 1) {
			MsgInfo msgInfo = new MsgInfo(retVal,
				EnumeratedMsgTag.UnableToGetMirrorCandidates,
				new Object[] {baseVolumeRefStr});
			SymbolHelperFunctions.throwTranslatedException(msgInfo);
		}

		return remoteVolumes;
	}


	/**
	 * Proxy status codes map as 0 normal, 1 unsynched, 2 synching, 4 suspended, 3 and 5 to 8
	 * failed, and anything else unknown.
	 */
	public static MirrorStatus convertMirrorStatus(MirrorProxyStatus symStatus) {
		MirrorStatus ret;
		switch(symStatus.getValue()) {
		case 0:
			ret = MirrorStatus.normal;
			break;
		case 1:
			ret = MirrorStatus.unsynched;
			break;
		case 2:
			ret = MirrorStatus.synching;
			break;
		case 3:
		case 5:
		case 6:
		case 7:
		case 8:
			ret = MirrorStatus.failed;
			break;
		case 4:
			ret = MirrorStatus.suspended;
			break;
		default:
			ret = MirrorStatus.unknown;
			break;
		}
		return ret;
	}


    /**
     * Convert the SYMbol code for Asynchronous Mirror Group State to the model object
     *
     * @param asyncMirrorGroupState the AMG state descriptor.
     * @return MirrorStatus, one of MirrorStatus.synching, MirrorStatus.normal,
     *         MirrorStatus.failed, MirrorStatus.unknown.
     */
    public static MirrorStatus convertAmgStatus(AsyncMirrorGroupState asyncMirrorGroupState) {
        // States 3 and 4 both give failed here, while convertArvmAmgState keeps them apart as
        // degraded and failed. 0 and unknown codes give unknown.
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
        // Activities 3 and 4 both give suspended; 0 and unknown codes give unknown.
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
        // Fills the model volume from the SYMbol volume and the graph. The volume group is looked
        // up after the type, controllers and system name are set. A missing group throws
        // UnableToFindVolumeGroup, so no partial volume is returned.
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
        // One variable holds the preferred manager's id first, then the current manager's.
        String currentController = ByteUtils.getHexString(v.getPreferredManager().getRefToken());
        x.setPreferedControllerId(currentController);
        currentController = ByteUtils.getHexString(v.getCurrentManager().getRefToken());
        x.setCurrentControllerId(currentController);
        String storagePoolId = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());
        x.setStoragePoolId(storagePoolId);
        // applyVolumeType gets the hex id just set and compares it with the hex strings of other
        // objects' refs.
        applyVolumeType(x.getId(), x, graph);
        x.setSystemName(ByteUtils.getHexString(graph.getSa().getSaData().getSaId().getWorldWideName()));
        VolumeGroup vg = findVolumeGroup(v, graph);
        if(vg != null){
            RaidLevel mrl = EnumConverters.convert(v.getRaidLevel());
            x.setRaidLevel(mrl);
            // The crush-pool flag is true when the group's RAID level equals
            // EnumConverters.RAID_DISK_POOL. The volume's own RAID level is converted separately.
            boolean onCrushPool = vg.getRaidLevel().getValue() == EnumConverters.RAID_DISK_POOL;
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
        // LUN mappings are attached last and classified by mkLunMappingOb.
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
        // The name is the word Access followed by the bundle's volume string; the id comes from
        // the access volume ref.
        com.dalritra.devicemgt.model.AccessVolume av = new com.dalritra.devicemgt.model.AccessVolume();

        byte[] bits = symAccessVolume.getAccessVolumeRef().getRefToken();
        av.setId(ByteUtils.getHexString(bits));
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
        // The remote volume has a single manager ref, used as both preferred and current
        // controller. Its RAID level is unknown and its volume group name empty. The system name
        // is the remote array's WWN in hex.
        com.dalritra.devicemgt.model.Volume x = new com.dalritra.devicemgt.model.Volume();

        String id = ByteUtils.getHexString(v.getRemoteVolRef().getRefToken());
        x.setId(id);
        x.setName(UnicodeTranslator.getString(v.getRemoteVolUserLabel().getValue()));
        String wwn = ByteUtils.getWwnString(v.getRemoteVolWWN());
        x.setWwn(wwn);
        x.setTotalSizeInBytes(v.getRemoteVolCapacity());
        RemoteVolumeState symbolState = v.getRemoteVolState();
        x.setStatus(EnumConverters.convert(symbolState));
        x.setRaidLevel(com.dalritra.devicemgt.model.RaidLevel.unknown);
        String currentController = ByteUtils.getHexString(v.getManager().getRefToken());
        x.setPreferedControllerId(currentController);
        x.setCurrentControllerId(currentController);
        // Local role 0 is the same test applyVolumeType uses to mark the local base volume as
        // mirror source, so the two sides of a pair get opposite types.
        if (mirrorProxy.getLocalRole().getValue() == 0) {
            // local role 0: the remote volume is the mirror target.
            x.setVolumeType(VolumeType.mirrorTargetVolume);
        } else {
            x.setVolumeType(VolumeType.mirrorSourceVolume);
        }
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
        // trays and drawers may be null, in which case the graph's own arrays are read.
        com.dalritra.devicemgt.model.DiskDrive x = new com.dalritra.devicemgt.model.DiskDrive();
        Tray symTrays[], tray;
        if (trays == null) {
            symTrays = graph.getTray();
        } else {
            symTrays = trays;
        }
        // A map from tray ref string to tray is rebuilt on every call, so the drive's tray is
        // found without scanning.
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
        // Media type 2 is hdd and 3 is ssd; anything else is unknown. Media type 3 also selects
        // the SSD drive types below.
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

        // The drive counts as a used hot spare when isEmptyRef reports its spared-for ref as not
        // empty; a null token counts as empty.
        boolean spareUsed = !isEmptyRef(d.getSparedForDriveRef().getRefToken());
        x.setUsedHotSpare(spareUsed);
        x.setSerialNumber(d.getSerialNumber());
        x.setSpeed(d.getSpindleSpeed());
        String trayId = ByteUtils.getHexString(d.getPhysicalLocation().getTrayRef().getRefToken());
        tray = trayMap.get(trayId);
        // A drive whose tray is not in the list gets tray 0 and no drawer.
        if (tray != null) {
            x.setTrayNumber(tray.getTrayId());
            x.setDrawerNumber(-1);
            // component type 30: the drive sits in a drawer
            if (d.getPhysicalLocation().getLocationParent().getTypedReference().getComponentType().getValue() ==
                    30) {
                String driveParentRef = ByteUtils.getHexString(d.getPhysicalLocation().getLocationParent().
                        getTypedReference().getSymbolRef().getRefToken());
                // Only drawers in the drive's tray whose ref equals the drive's parent ref are
                // considered, and the first match ends the search. A drawer slot of 0 sets both
                // the drawer number and the drawer slot to -1. With Brand.Mercury both are
                // decremented, so drawer 2, position 5 becomes 1 and 4.
                for (Drawer drawer : symDrawers) {
                    String drawerTrayRef = ByteUtils.getHexString(drawer.getPhysicalLocation().getTrayRef().getRefToken());
                    if (drawerTrayRef.equals(trayId)) {
                        String drawerRef = ByteUtils.getHexString(drawer.getDrawerRef().getRefToken());
                        if (driveParentRef.equals(drawerRef)) {
                            int dnum = drawer.getPhysicalLocation().getSlot();
                            int dslot = d.getPhysicalLocation().getLocationPosition();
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
        if (brand.equals(Brand.Mercury)) {
            // Mercury drawers and bays start at 1.
            slotNum--;
        }
        // The drive's own slot gets the same one-step shift under Brand.Mercury, so slot 12 is
        // stored as 11. Other brands keep the array's number.
        x.setSlotNumber(slotNum);
        PhysicalDriveType driveType = d.getPhyDriveType();
        com.dalritra.devicemgt.model.DriveType type;
        // Physical types 2 and 5 are fibre, 1 is SCSI, 3 is SATA and 6 is SAS. Each becomes its
        // SSD variant when the media type is 3; otherwise type 5 is fibre520b. Any other type is
        // unknown.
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
        // For type 3 the firmware revision comes from the SATA attributes, and the translator's
        // revision is stored separately. Other types use the drive's software version.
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

        // A drive with no current volume group keeps a null group id.
        VolumeGroupRef currentVolumeGroupRef = d.getCurrentVolumeGroupRef();
        String volGroupId = null;
        if (currentVolumeGroupRef != null) {
            volGroupId = ByteUtils.getHexString(currentVolumeGroupRef.getRefToken());
        }

        x.setVolGroupId(volGroupId);

        return x;
    }

    /**
     * Sets a model volume's type and related fields by scanning the graph for objects that refer
     * to volRef. The checks run in a fixed order and each match overwrites the type set by earlier
     * ones: repository name, concat member, snapshot repository, metadata volume, mirror base,
     * async member, async incomplete member. The copy and PIT-base flags are set independently at
     * the end. A volume that matches none keeps the model's default type.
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

        // A name accepted by CommonFunctions.isValidRepositoryName marks a free repository volume,
        // unless a later check overrides it.
        if(CommonFunctions.isValidRepositoryName(v.getName())) {
            v.setVolumeType(VolumeType.freeRepositoryVolume);
        }
        // Concat members may be missing from the graph, hence the null check.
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

        // A snapshot's repository volume becomes a repository volume, and its status becomes full
        // when that snapshot reports a full repository.
        for(SnapshotVolume snap : snaps) {
            String repoRef = ByteUtils.getHexString(snap.getRepositoryVolume().getRefToken());
            if (repoRef.equals(volRef)) {
                v.setVolumeType(VolumeType.repositoryVolume);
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
        // For a mirror base, local role 0 means source and any other role means target. The mirror
        // status is the local proxy status.
        for (MirrorProxyVolume mpv : mirrorVolumes) {
            String baseRef = ByteUtils.getHexString(mpv.getBaseVolume().getRefToken());
            if (baseRef.equals(volRef)) {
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
                    // For async groups, local role 1 means source, so this role test differs from
                    // the mirror proxy test above.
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
        // Incomplete members count only when their group is in the graph. They mark the volume as
        // an async target with member state incomplete.
        if(amgIncompleteMembers != null) {
            for (AsyncMirrorGroupIncompleteMember amgIncMem : amgIncompleteMembers) {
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
        // The first copy that names the volume, as target or as source, decides and ends the loop;
        // the other flag stays false.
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


        // PIT base is true when any PIT group has this volume as its base.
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
        // Compares the hex strings of the wanted ref and each group's ref; returns the first
        // match, or null.
        AsyncMirrorGroup[] amgs = graph.getHighLevelVolBundle().getAsyncMirrorGroup();
        for(AsyncMirrorGroup amg : amgs) {
            String wantedRef = ByteUtils.getHexString(mirrorGroup.getRefToken());
            String amgRef = ByteUtils.getHexString(amg.getGroupRef().getRefToken());
            if(wantedRef.equals(amgRef)) {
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
        // A null token counts as empty. Otherwise the ref is empty exactly when
        // Utility.bytesToString prints it as the pattern built below, one 00 pair per byte joined
        // by dots, for example 00.00.00 for 3 bytes.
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

		// True when the premium feature list has the id enabled, or the feature state list has it
		// both enabled and compliant. The premium list is not checked for compliance.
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

		// The array id is the array WWN passed through getHexString, not the getWwnString form
		// used for other WWNs.
		String label = UnicodeTranslator.getString(symOb.getSaData().getStorageArrayLabel().getValue());
		String id = ByteUtils.getHexString(symOb.getSaData().getSaId().getWorldWideName());

		sa.setName(label);

		sa.setMediaScanRate(symOb.getMediaScanPeriod());

		// Cache flush start and stop come from the demand flush threshold and amount.
		sa.setCacheFlushStart(symOb.getCache().getDemandFlushThreshold());
		sa.setCacheFlushStop(symOb.getCache().getDemandFlushAmount());

		sa.setId(id);

		sa.setCacheBlockSize(symOb.getCache().getCacheBlkSize());
		return sa;

	}

	/**
	 * Builds a model thin volume; the capacity is set both as capacity and as total size. The
	 * repository id is the concat volume, and the storage repository id is the first concat
	 * member's storage volume.
	 */
	public static com.dalritra.devicemgt.model.ThinVolume makeModelThinVolumeFromSymbolThinVolume(ThinVolume v,
			ObjectBundle graph) {

		String id = ByteUtils.getHexString(v.getVolumeRef().getRefToken());
		com.dalritra.devicemgt.model.ThinVolume x = new com.dalritra.devicemgt.model.ThinVolume(id);
		x.setName(UnicodeTranslator.getString(v.getLabel().getValue()));
		x.setAllocationGranularity(v.getAllocationGranularity());
		x.setApplicationTagOwned(v.getApplicationTagOwned());
		x.setCapacity(v.getCapacity());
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

		// The pool id is the group of the first concat member's storage volume. It stays empty
		// when the member, or that volume, is not found.
		String storagePoolId = "";
		ConcatVolumeMember cvm = findConcatVolumeMember(graph, v.getRepositoryRef());
		if (cvm != null) {
			Volume repovol = findVolume(graph, cvm.getStorageVolumeRef());
			if (repovol != null) {
				storagePoolId = ByteUtils.getHexString(repovol.getVolumeGroupRef().getRefToken());
			}
		}
		x.setStoragePoolId(storagePoolId);

		addLunMappings(graph, v.getVolumeRef(), x);
		return x;
	}

	/**
	 * Builds a model PIT. The group name is a single space when the group is missing, and the base
	 * volume id is set only when the group is found.
	 */
	public static Pit makePitFromSymPit(PIT symPit, ObjectBundle graph) {
		Pit pit = new Pit();
		pit.setId(ByteUtils.getHexString(symPit.getPitRef().getRefToken()));
		pit.setActiveCopyOnWrite(symPit.getActiveCOW());

		pit.setCapacity(symPit.getPitCapacity());

		pit.setGroupId(ByteUtils.getHexString(symPit.getPitGroupRef().getRefToken()));
		pit.setGroupName(getPitGroupName(symPit.getPitGroupRef(), graph));

		pit.setRepositoryUtilization(symPit.getRepositoryCapacityUtilization());
		pit.setRollbackSource(symPit.getIsRollbackSource());
		pit.setSeqNumber(symPit.getPitSequenceNumber());
		pit.setStatus(EnumConverters.convert(symPit.getStatus()));
		pit.setTimeStamp(symPit.getPitTimestamp());

		PITGroupRef pgRef = symPit.getPitGroupRef();
		PITGroup[] pitGroups = graph.getHighLevelVolBundle().getPitGroup();
		for (PITGroup pitgrp : pitGroups) {
			if (Arrays.equals(pitgrp.getPitGroupRef().getRefToken(), pgRef.getRefToken())) {
				pit.setBaseVolId(ByteUtils.getHexString(pitgrp.getBaseVolume().getRefToken()));
				break;
			}
		}
		return pit;
	}

	/**
	 * Builds a model PIT group. The image limit is fixed at 32, and the image count is the number
	 * of PITs in the graph whose group ref matches.
	 */
	public static PitGroup makePitGroupFromSymPitGroup(PITGroup symPitGrp, ObjectBundle graph) {
		PitGroup pitgrp = new PitGroup();

		pitgrp.setAutoDeleteLimit(symPitGrp.getAutoDeleteLimit());
		pitgrp.setBaseId(ByteUtils.getHexString(symPitGrp.getBaseVolume().getRefToken()));
		pitgrp.setCgId(ByteUtils.getHexString(symPitGrp.getConsistencyGroupRef().getRefToken()));
		pitgrp.setClusterSize(symPitGrp.getClusterSize());
		pitgrp.setConcatVolumeId(ByteUtils.getHexString(symPitGrp.getRepositoryVolume().getRefToken()));
		pitgrp.setId(ByteUtils.getHexString(symPitGrp.getPitGroupRef().getRefToken()));
		pitgrp.setInConsistencyGroup(symPitGrp.getConsistencyGroup());
		pitgrp.setMaxBaseCapacity(symPitGrp.getMaxBaseCapacity());
		pitgrp.setMaxRepositoryCapacity(symPitGrp.getMaxRepositoryCapacity());
		pitgrp.setName(UnicodeTranslator.getString(symPitGrp.getLabel().getValue()));
		pitgrp.setStatus(EnumConverters.convert(symPitGrp.getStatus()));
		pitgrp.setUnusableRepoCapcacity(symPitGrp.getUnusableRepositoryCapacity());
		pitgrp.setWarningThreshold(symPitGrp.getFullWarnThreshold());
		pitgrp.setFullPolicy(EnumConverters.convert(symPitGrp.getRepFullPolicy()));

		pitgrp.setImageLimit(32);
		pitgrp.setNumberImages(getPitsInGroup(symPitGrp, graph).size());

		// Total repository capacity is set only when the concat repository is found.
		ConcatVolume repo = findRepositoryVolume(graph, symPitGrp.getRepositoryVolume());
		if (repo != null) {
			pitgrp.setTotalRepositoryCapacity(repo.getAggregateCapacity());
		}
		return pitgrp;

	}

	/**
	 * Builds a model PIT view, taking its size from the base volume or, failing that, from a thin
	 * base volume.
	 */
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

		// Views whose status equals EnumConverters.STATUS_FAILED get no size.
		if (symPitView.getStatus().getValue() != EnumConverters.STATUS_FAILED)
		{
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

		PIT p = findPit(graph, symPitView.getBasePIT());
		if (p != null) {
			pitView.setBaseTimeStamp(p.getPitTimestamp());
		}

		// The repository ref is looked up twice: as a concat volume for the total capacity, and as
		// a plain volume for a model repository volume.
		ConcatVolume repo = findRepositoryVolume(graph, symPitView.getRepositoryVolume());
		Volume concatSymVol = findVolume(graph, symPitView.getRepositoryVolume());
		if (repo != null) {
			pitView.setTotalRepositoryCapacity(repo.getAggregateCapacity());
		}
		if (concatSymVol != null) {

			// A conversion failure leaves repoVolume unset instead of failing the whole view.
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

	/**
	 * Returns the PITs whose group ref matches the group's, in graph order.
	 */
	private static List<PIT> getPitsInGroup(PITGroup symPitGroup, ObjectBundle graph) {
		List<PIT> pitList = new ArrayList<>();
		byte[] pgRef = symPitGroup.getPitGroupRef().getRefToken();
		PIT[] pits = graph.getHighLevelVolBundle().getPit();
		for (PIT pit : pits) {
			if (Arrays.equals(pit.getPitGroupRef().getRefToken(), pgRef)) {
				pitList.add(pit);
			}
		}
		return pitList;
	}

	/**
	 * Returns the label of the matching PIT group, or a single space when none matches.
	 */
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

	/**
	 * Returns the name recorded for the WWN, or unknown when no device reported it.
	 */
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

		// Worker threads are numbered from 1 in their names.
		AtomicInteger nextThreadId = new AtomicInteger();

		ThreadFactory factory = new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "Fetch RemoteArrayNames Thread " + nextThreadId.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		};

		// Up to 25 daemon threads run the per-device lookups; as daemons they do not keep the JVM
		// alive.
		ExecutorService threadPool = Executors.newFixedThreadPool(25, factory);

		// The latch has one count per device. Each task counts down in finally, so await returns
		// once every task has ended, whether or not it succeeded. An empty collection gives a zero
		// latch, and await returns at once. There is no wait limit, so a lookup that never returns
		// holds the caller.
		final CountDownLatch cdLatch = new CountDownLatch(devices.size());
		for (StorageDevice dev : devices) {
			queueRemoteArrayNames(dev, result, threadPool, cdLatch);
		}

		try {
			cdLatch.await();
		} catch (InterruptedException e1) {
			// On interrupt, the map is returned with whatever entries the tasks have added so far.
			debugLog.log(Level.INFO, "Exception waiting for fetch RemoteArrayNames to complete", e1);
		} finally {
			if (threadPool != null) {
				// shutdown lets queued and running tasks finish but accepts no new ones; the pool
				// is not awaited.
				threadPool.shutdown();
			}
		}
		return result;
	}

	/**
	 * Queues one task that maps the remote node WWN reported by the device's CopyServicesService
	 * to the device name. Devices without that service add nothing, any exception is logged at
	 * INFO, and the latch counts down in every case.
	 */
	private void queueRemoteArrayNames(final StorageDevice remoteDevice, final Map<String, String> result,
			ExecutorService threadPool, final CountDownLatch cdLatch) {

		final Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					final CopyServicesService otherCopyService = remoteDevice
							.getService(CopyServicesService.class);
					if (otherCopyService != null) {
						RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
						String remNodeWWN = remoteRad.getRemoteNodeWwn();
						// If two devices report the same WWN, the entry from whichever put runs
						// last is kept.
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

		// Uses the same thread setup as getAllRemoteArrayNames: up to 25 named daemon threads and
		// one latch count per device.
		AtomicInteger nextThreadId = new AtomicInteger();

		ThreadFactory factory = new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "Fetch RemoteArrayData Thread " + nextThreadId.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		};

		ExecutorService threadPool = Executors.newFixedThreadPool(25, factory);

		final CountDownLatch cdLatch = new CountDownLatch(devices.size());
		for (StorageDevice dev : devices) {
			queueRemoteArrayData(dev, result, threadPool, cdLatch);
		}

		try {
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

	/**
	 * Queues one task per device. Data is added only for online devices that offer
	 * HardwareManagementService, list arvm among their supported features and offer
	 * CopyServicesService. The device's stored password is copied into the data before it is
	 * added. The result follows completion order, not the order of devices.
	 */
	private void queueRemoteArrayData(final StorageDevice remoteDevice, final List<RemoteArrayData> result,
			ExecutorService threadPool, final CountDownLatch cdLatch) {

		final Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					if (remoteDevice.isOnline()) {
						final HardwareManagementService secondaryHwService = remoteDevice
								.getService(HardwareManagementService.class);
						if (secondaryHwService != null) {
							List<PremiumFeatureType> pfList = secondaryHwService.getSupportedFeatures();
							if (pfList.contains(PremiumFeatureType.arvm)) {
								final CopyServicesService otherCopyService = remoteDevice
										.getService(CopyServicesService.class);
								if (otherCopyService != null) {
									try {

										RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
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
		// Runs doGetRemoteTargets in a write call. The remote name lookup inside it blocks until
		// every device has answered.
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
		// Builds one model RemoteTarget per remote target in a fresh graph. Remote names come from
		// a single round of worker-thread lookups over all devices, done before the loop.
		ObjectBundle graph = client.getObjectGraph();
		List<RemoteTarget> rtList = new ArrayList<>();
		// Map Remote Array WWN to Remote Array Name.
		Map<String, String> arrayNamesMap = getAllRemoteArrayNames(client, devices);
		zaltevo.versioned.symbol.RemoteTarget[] remoteTargetList = graph.getStoragePoolBundle().getRemoteTarget();
		for (zaltevo.versioned.symbol.RemoteTarget target : remoteTargetList) {

			RemoteTarget newTarget = new RemoteTarget();

			// A target without a remote node WWN keeps an empty WWN string.
			String remoteTargetWWN = "";
			if (target.getNodeName().getRemoteNodeWWN() != null) { 
				remoteTargetWWN = ByteUtils.getWwnString(target.getNodeName().getRemoteNodeWWN());
			}
			newTarget.setRemoteTargetWWN(remoteTargetWWN);
			newTarget.setRemoteRef(target.getRemoteRef().getRefToken());
			newTarget.setIoInterfaceType(target.getSCSIInitiatorTargetBaseProperties().getIoInterfaceType().getValue());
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
		// Looks up the local array's own StorageDevice by its WWN string. Returns null when the
		// manager does not know it, and an empty list when it lacks HardwareManagementService or
		// storage ports. Otherwise returns the distinct iSCSI and fibre type strings of its ports.
		List<String> primaryTypes = new ArrayList<String>();

		byte[] wwn = graph.getSa().getSaData().getSaId().getWorldWideName();
		String arrayWwn = ByteUtils.getWwnString(wwn);
		List<HbaPort> primaryArrayPorts = null;
		StorageDevice dev = getDeviceForWwn(arrayWwn);
		if (dev == null) {
			return null;
		}
		if (arrayWwn.equals(dev.getArrayWWN())) {
			HardwareManagementService service = dev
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


    /**
     * Keeps the distinct type strings of ports whose type is iScsi or fibre, ignoring case, in
     * first-seen order; SAS and other types are dropped. The duplicate check is case-sensitive, so
     * fibre and FIBRE both stay. Example: fibre, fibre, iSCSI, sas gives fibre and iSCSI. A null
     * list gives an empty one.
     */
    public List<String> trimArrayPorts(List<HbaPort> arrayPorts) {
        List<String> primaryTypes = new ArrayList<String>();

        if (arrayPorts == null) {
            return primaryTypes;
        }
        
        for(HbaPort primaryPort : arrayPorts) {
            String primaryType = primaryPort.getTypeString();
            if (!primaryTypes.contains(primaryType)) {
                if (   (primaryType.equalsIgnoreCase("iScsi"))
                    || (primaryType.equalsIgnoreCase("fibre"))) {
                    primaryTypes.add(primaryType);
                }
            }
        }
        return primaryTypes;
    }
	    
	
    /**
     * This method is used to get information about the array candidates
     * used in the Async Mirror function: other arrays that support the
     * arvm feature and share a port type with the local array.
     *
     * @param graph
     * @param devices
     * @return
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public List<ArrayMetaData> getArvmArrayCandidates(ObjectBundle graph, Collection<StorageDevice> devices) throws SanModelException {
    	
		// A device qualifies when it is not the local array, offers HardwareManagementService,
		// supports arvm, and has a storage port whose type string equals one of the local types
		// exactly, letter case included. When the local types are null, no device matches. A
		// failure reading one device's ports skips only that device.
		byte[] wwn = graph.getSa().getSaData().getSaId().getWorldWideName();
		String arrayWwn = ByteUtils.getWwnString(wwn);
		List<ArrayMetaData> result = new ArrayList<ArrayMetaData>();

		List<String> primaryTypes = getArvmPortTypes(graph);

		for(StorageDevice dev : devices)
		{
			if(arrayWwn.equals(dev.getArrayWWN()))
			{
				continue;
			}

			HardwareManagementService secondaryHwService =
					dev.getService(HardwareManagementService.class);
			if(secondaryHwService == null) 
				continue;

			List<PremiumFeatureType> pfList = secondaryHwService.getSupportedFeatures();
			if (!pfList.contains(PremiumFeatureType.arvm))
					continue;

			boolean interfaceTypeMatch = false;
			try
			{					
				List<HbaPort> ports = secondaryHwService.getStoragePorts();
				for (HbaPort port : ports){
					String type = port.getTypeString();
					if (!type.isEmpty() && primaryTypes != null){
						for(String primaryType: primaryTypes)
						{
							if (type.equals(primaryType))
							{
								interfaceTypeMatch = true;
								break;
							}
						}							
						if(interfaceTypeMatch)
							break;
					}
				}
				
				if(interfaceTypeMatch){
					result.add(dev.getInfo());
				}
			}
			catch(Exception e){}
		}
		return result;
	}	
	
    /*
     * This method returns a lightweight list of model AsyncMirrorGroups extracted
     * from the ObjectBundle but remote Array Name will not be set
     */	
	public List<com.dalritra.devicemgt.model.AsyncMirrorGroup> getAmgsLite(ObjectBundle graph) throws SanModelException {
		// Converts every group in the graph with the remote name Unknown. A graph without a group
		// array gives an empty list.
		List<com.dalritra.devicemgt.model.AsyncMirrorGroup> amgList = new ArrayList<com.dalritra.devicemgt.model.AsyncMirrorGroup>();

		AsyncMirrorGroup[] amgs = graph.getHighLevelVolBundle().getAsyncMirrorGroup();
		if (amgs != null) {
			for (AsyncMirrorGroup amg : amgs) {
				com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg = makeModelAmgFromSymbolAmg(amg, graph, "Unknown");
				amgList.add(modelAmg);
			}
		}
		return amgList;
    }	
	
    /**
     * This method is used to get a list of AsyncMirrorGroups from the objectbundle
     * @param graph
     * @param devices
     * @param rad
     * @return
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public List<com.dalritra.devicemgt.model.AsyncMirrorGroup> getAmgs(ObjectBundle graph, Collection<StorageDevice> devices, RemoteArrayData rad) throws SanModelException {

    	// Names each local group's remote array. For every local group it checks devices that
    	// offer CopyServicesService2 and whose array data WWN differs from rad's. The first device
    	// whose remote node WWN is among the local remote target WWNs, and whose own groups
    	// include one with the same WWN, supplies the remote array name and WWN. Groups without
    	// such a device keep Unknown. getRemoteArrayData is called on each device for each group.
    	List<String> remoteTargetStringList = new ArrayList<String>();

    	zaltevo.versioned.symbol.RemoteTarget[] remoteTargetList = graph.getStoragePoolBundle().getRemoteTarget();

    	for(zaltevo.versioned.symbol.RemoteTarget target : remoteTargetList)
    	{
    		if(target.getNodeName().getRemoteNodeWWN() != null)
    		{
    			String remoteTargetWWN = ByteUtils.getWwnString(target.getNodeName().getRemoteNodeWWN());
    			remoteTargetStringList.add(remoteTargetWWN);
    		}
    	}
    	
    	List<com.dalritra.devicemgt.model.AsyncMirrorGroup> amgList = getAmgsLite(graph);
		for (com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg : amgList) {
			String amgWWN = ByteUtils.getWwnString(modelAmg.getWwn());
			boolean remoteArrayNameSet = false;
	    	for(StorageDevice dev : devices)
	    	{
	    		CopyServicesService2 otherCopyService = dev.getService(CopyServicesService2.class);
	    		if(otherCopyService == null) 
	    			continue;

				RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();

	    		if(!rad.getWwn().equals(remoteRad.getWwn()))
	    		{
	    	    	String remNodeWWN = remoteRad.getRemoteNodeWwn();

	    			for (String targetStr : remoteTargetStringList) {
	    				if (targetStr.equals(remNodeWWN)) {
	    					List<com.dalritra.devicemgt.model.AsyncMirrorGroup> remoteAmgs = otherCopyService.getAmgsLite(false);
							for (com.dalritra.devicemgt.model.AsyncMirrorGroup remoteAmg : remoteAmgs) {
								String remoteAmgWWN = ByteUtils.getWwnString(remoteAmg.getWwn());
								if (amgWWN.equals(remoteAmgWWN)) {
									modelAmg.setRemoteArrayName(dev.getName());
			    	    		    modelAmg.setRemoteArrayWwn(dev.getArrayWWN());
									remoteArrayNameSet = true;
				    	    	break;
				    			}
    					   }
			    		}
	    				if (remoteArrayNameSet) break;
	    			}
	    		}
	    		if (remoteArrayNameSet) break;
	    	}
	    }
		return amgList;
	}

    /**
     * Returns the WWNs and names of the other online arrays that can take part
     * in asynchronous mirroring with the local array over a matching interface.
     *
     * @param graph
     * @param devices
     * @return
     * @throws SanModelException
     */
	public Map<String, String> getArvmArrays(ObjectBundle graph, Collection<StorageDevice> devices)
			throws SanModelException {

		// If the local array has any iSCSI host interface, iSCSI-capable arvm devices are listed
		// by array name with no remote target check. Otherwise a device is listed only if it has a
		// fibre storage port and its remote node WWN matches one of the local remote targets.
		// Offline devices, the local array, devices whose WWN cannot be read, and devices lacking
		// either service are skipped. Keys are array WWNs.
		Map<String, String> arvmArraysData = new HashMap<String, String>();

		byte[] wwn = graph.getSa().getSaData().getSaId().getWorldWideName();
		String primaryArrayWwn = ByteUtils.getWwnString(wwn);

		String connectionTypes = getLocalInterfaceTypes(graph);
		// both counts as iSCSI here, so an array with both interface kinds takes the iSCSI branch
		// and no fibre matching is done.
		boolean iScsi = isInterfaceTypeIScsi(connectionTypes);

		List<String> remoteTargetStringList = new ArrayList<String>();
		if(!iScsi){
			zaltevo.versioned.symbol.RemoteTarget[] remoteTargetList = graph.getStoragePoolBundle().getRemoteTarget();

			for(zaltevo.versioned.symbol.RemoteTarget target : remoteTargetList)
			{
				if(target.getNodeName().getRemoteNodeWWN() != null)
				{
					String remoteTargetWWN = ByteUtils.getWwnString(target.getNodeName().getRemoteNodeWWN());
					remoteTargetStringList.add(remoteTargetWWN);
				}
			}
		}
		
		for(StorageDevice dev : devices)
		{
			if(!dev.isOnline()) 
				continue;
			
			String arrayWWN;
			try
			{
				arrayWWN = dev.getArrayWWN();
			}
			catch(Exception e)
			{
				continue;
			}
			
			if(primaryArrayWwn.equals(arrayWWN))
				continue;

			List<HbaPort> secondaryArrayPorts = null;
			
			HardwareManagementService otherHmsService =
					dev.getService(HardwareManagementService.class);
			if(otherHmsService == null) 
				continue;
			
			boolean secondaryIScsi = false;
			boolean secondaryFibre = false;
			
            // Port types are read only from arvm-capable devices. For other devices both flags
            // stay false, and the device is not listed.
            List<PremiumFeatureType> pfList = otherHmsService.getSupportedFeatures();
            if(pfList.contains(PremiumFeatureType.arvm))
			{			
				secondaryArrayPorts = otherHmsService.getStoragePorts();
								
				List<String> secondaryTypes = this.trimArrayPorts(secondaryArrayPorts);

				for(String secondaryType : secondaryTypes) {
					if (secondaryType.equalsIgnoreCase("fibre")) {
						secondaryFibre = true;
					} else if (secondaryType.equalsIgnoreCase("iScsi")) {
						secondaryIScsi =true;
	                }
	            }			
			}
			
			CopyServicesService2 otherCopyService =
					dev.getService(CopyServicesService2.class);
			if(otherCopyService == null) 
				continue;
			
			if( (!iScsi) && (secondaryFibre) ){				
			
				try
				{
					RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
			    	String remNodeWWN = remoteRad.getRemoteNodeWwn();
			    	
			    	for (String targetStr : remoteTargetStringList) {
			    		if (targetStr.equals(remNodeWWN)) {
			    			arvmArraysData.put(arrayWWN, dev.getInfo().getArrayName());
			    			break;
			    		}
			    	}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					debugLog.log(Level.INFO, "Exception getting Remote Array Data in doGetArvmArrays", e);
				} 
			}
			else if( (iScsi) && (secondaryIScsi) ){
				// In the iSCSI branch the name comes from dev.getArrayName; in the fibre branch it
				// comes from dev.getInfo().getArrayName.
				arvmArraysData.put(arrayWWN, dev.getArrayName());
			}
		}

		return arvmArraysData;
	}

	/**
	 * Maps each AsyncMirrorGroup of the local array to its members, filling in
	 * the remote array and remote volume WWNs from the given arrays.
	 *
	 * @param graph
	 * @param arrayWWNs
	 * @param rad
	 * @return
	 * @throws SanModelException
	 */
	public Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>> getAmgsAndMembers(ObjectBundle graph, Collection<String> arrayWWNs, RemoteArrayData rad) throws SanModelException {
		
		// For each local group, each listed array WWN is resolved to a device. On the first device
		// holding a group with the same WWN, the group's remote array name and WWN are set. Each
		// member's remote volume WWN is then taken from that device's async-mirror volume whose
		// name equals the member's remote volume name. Every group ends up in the map, matched or
		// not.
		Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>> amgsMembersMap =
				new HashMap<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>> ();
		
		List<com.dalritra.devicemgt.model.AsyncMirrorGroup> amgList = getAmgsLite(graph);
		for (com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg : amgList) {
			String amgWWN = ByteUtils.getWwnString(modelAmg.getWwn());
			// Members are built from the graph, which includes one utilization read per group.
			List<AmgMember> memberList = getAmgMembersLite(graph, modelAmg);
			
			boolean foundDevice = false;
			
			for(String arrayWwn : arrayWWNs)
			{
				StorageDevice dev = getDeviceForWwn(arrayWwn);
				if (dev == null)
					continue;

				CopyServicesService2 otherCopyService = dev.getService(CopyServicesService2.class);
				if(otherCopyService == null) 
					continue;

				VolumeManagmentService volumeManagmentService = dev.getService(VolumeManagmentService.class);
				List<com.dalritra.devicemgt.model.Volume> volList = volumeManagmentService.getVolumes();
								
				List<com.dalritra.devicemgt.model.AsyncMirrorGroup> remoteAmgs = new ArrayList<com.dalritra.devicemgt.model.AsyncMirrorGroup>();
				// A failure to fetch the remote groups is printed and treated as an empty list.
				try {
					remoteAmgs = otherCopyService.getAmgsLite(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (com.dalritra.devicemgt.model.AsyncMirrorGroup remoteAmg : remoteAmgs) {
					String remoteAmgWWN = ByteUtils.getWwnString(remoteAmg.getWwn());
					if (amgWWN.equals(remoteAmgWWN)) {
						modelAmg.setRemoteArrayName(dev.getName());
		    		    modelAmg.setRemoteArrayWwn(dev.getArrayWWN());
		    		    
		    	    	for (AmgMember member : memberList) {
		    	    		for(com.dalritra.devicemgt.model.Volume vol : volList) {
		    	    			if (   ((vol.getVolumeType() == VolumeType.asyncMirrorSourceVolume) || (vol.getVolumeType() == VolumeType.asyncMirrorTargetVolume))
		    	    					&& (vol.getName().equals(member.getRemoteVolumeName()))) {
		    	    				foundDevice = true;
		    	    				member.setRemoteVolumeWwn(vol.getWwn());
		    	    		        break;
		    	    			}
		    	    		}
		    	    	}
		    	    	
						amgsMembersMap.put(modelAmg, memberList);
				    	break;
	    			}
				}
			}
			// foundDevice becomes true only when some member's volume matched. A group whose
			// remote group matched but whose volumes did not is therefore put a second time, with
			// the same list.
			if (!foundDevice) {
				amgsMembersMap.put(modelAmg, memberList);
			}
		}
		return amgsMembersMap;
    }

	/* This method returns a lightweight list of model AMG Members extracted
     * from the ObjectBundle but remoteVolume Wwn will not be set
     */	
	public List<AmgMember> getAmgMembersLite(ObjectBundle graph, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg) throws SanModelException {
		
		List<AmgMember> memberList = new ArrayList<AmgMember>();
		
		List<AsyncMirrorGroupMember> amgMembers = findAmgMembers(graph, modelAmg.getId());
		
    	RemoteVolume[] symRemoteVol = graph.getHighLevelVolBundle().getRemoteVol();
    	
		for (AsyncMirrorGroupMember symAmgMember : amgMembers) {
			AsyncMirrorGroup symAmg = findAmg(graph, modelAmg);
			AmgMember modelAmgMember = makeModelAmgMemberFromSymbolAmgMember(symAmg, symAmgMember, graph);
			for(RemoteVolume r : symRemoteVol)
			{
				byte[] rvRef = r.getRemoteVolRef().getRefToken();
				if(Arrays.equals(rvRef, symAmgMember.getRemoteVolume().getRefToken()))
				{
					modelAmgMember.setRemoteVolumeName(getName(r.getRemoteVolUserLabel()));
					modelAmgMember.setRemoteVolumeWwn(ByteUtils.getHexString(r.getRemoteVolWWN()));
					break;
				}
			}
			memberList.add(modelAmgMember);
		}
		
		/* We need to get remaining Repository Capacity so create
		 * a list of Asyncronous Mirror Group Member references
		 */
		int arrayIndex = 0;
		AsyncMirrorGroupMemberRef[] memberRefs = new AsyncMirrorGroupMemberRef[memberList.size()];
		
		for (AmgMember tempMember : memberList) {
			AsyncMirrorGroupMemberRef memberRef = new AsyncMirrorGroupMemberRef();
			memberRef.setRefToken(tempMember.getAmgMemberRef());
			memberRefs[arrayIndex++] = memberRef;
		}
		
		AsyncMirrorGroupMemberRefList mirrorGroupMemberRefs = new AsyncMirrorGroupMemberRefList();
		mirrorGroupMemberRefs.setMirrorRef(memberRefs);
		
		AsyncMirrorRepositoryUtilizationListReturned utilResult = getArvmUtilization(mirrorGroupMemberRefs);

		if (utilResult.getReturnCode().getValue() == 1) {
			AsyncMirrorRepositoryUtilization[] utilArray = utilResult.getUtilization().getRepositoryUtilization();
			
			int index = 0;
			
			for (AsyncMirrorRepositoryUtilization tempUtil : utilArray) {
				// This gets you how much space is available
				long bytesAvailable = tempUtil.getBytesAvailable();
				AmgMember modelAmgMember = memberList.get(index);
				if(Arrays.equals(modelAmgMember.getAmgMemberRef(), memberRefs[index].getRefToken()))
				{
					modelAmgMember.setAvailableRepositoryCapacity(bytesAvailable);
					index++;
				}
			}
		}
		
		return memberList;
	}
	
    /**
     * Returns the members of the given AsyncMirrorGroup with the remote volume
     * WWNs filled in from the array that holds the matching remote group.
     *
     * @param graph
     * @param devices
     * @param rad
     * @param modelAmg
     * @return
     * @throws SanModelException
     */
	public List<AmgMember> getAmgMembers(ObjectBundle graph, Collection<StorageDevice> devices, 
					RemoteArrayData rad, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg) throws SanModelException {   
		
		boolean amgFound = false;
	
		List<AmgMember> memberList = getAmgMembersLite(graph, modelAmg);
		String amgWWN = ByteUtils.getWwnString(modelAmg.getWwn());
    	List<String> remoteTargetStringList = new ArrayList<String>();
    	
    	zaltevo.versioned.symbol.RemoteTarget[] remoteTargetList = graph.getStoragePoolBundle().getRemoteTarget();
    	
    	for(zaltevo.versioned.symbol.RemoteTarget target : remoteTargetList)
    	{
    		if(target.getNodeName().getRemoteNodeWWN() != null)
    		{
    			String remoteTargetWWN = ByteUtils.getWwnString(target.getNodeName().getRemoteNodeWWN());
    			remoteTargetStringList.add(remoteTargetWWN);
    		}
    	}

    	for(StorageDevice dev : devices)
    	{
    		CopyServicesService2 otherCopyService = dev.getService(CopyServicesService2.class);
    		if(otherCopyService == null) 
    			continue;

    		RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();

    		if(!rad.getWwn().equals(remoteRad.getWwn()))
    		{
    	    	String remNodeWWN = remoteRad.getRemoteNodeWwn();

    			for (String targetStr : remoteTargetStringList) {
    				if (targetStr.equals(remNodeWWN)) {
    					List<com.dalritra.devicemgt.model.AsyncMirrorGroup> remoteAmgs = otherCopyService.getAmgsLite(false);
						for (com.dalritra.devicemgt.model.AsyncMirrorGroup remoteAmg : remoteAmgs) {
							String remoteAmgWWN = ByteUtils.getWwnString(remoteAmg.getWwn());
							if (amgWWN.equals(remoteAmgWWN)) {
								
					    	    VolumeManagmentService volumeManagmentService = dev.getService(VolumeManagmentService.class);
					    	    
					    	    for (AmgMember member : memberList) {
					    	    	List<com.dalritra.devicemgt.model.Volume> volList = volumeManagmentService.getVolumes();
					    	    	for(com.dalritra.devicemgt.model.Volume vol : volList) {
					    	    		if (   ((vol.getVolumeType() == VolumeType.asyncMirrorSourceVolume) || (vol.getVolumeType() == VolumeType.asyncMirrorTargetVolume))
					    	    				&& (vol.getName().equals(member.getRemoteVolumeName()))) {
					    	    			member.setRemoteVolumeWwn(vol.getWwn());
					    	    			break;
					    	    		}
					    	    	}
					    	    }	    	    		
								amgFound = true;
				    	    	break;
			    			}
    					}
    				}
    				if (amgFound) break;
    			}
    		}
    		if (amgFound) break;
    	}
    	return memberList;   	
    }
	
	
	private AsyncMirrorRepositoryUtilizationListReturned getArvmUtilization(final AsyncMirrorGroupMemberRefList mirrorGroupMemberRefs)
		throws SanModelException 
	{		
		
		FTSymbolCall<AsyncMirrorRepositoryUtilizationListReturned> call = new FTSymbolCall<AsyncMirrorRepositoryUtilizationListReturned>(clientFactory)
		{
			@Override
			public AsyncMirrorRepositoryUtilizationListReturned doWork()
                    throws Exception
			{
                return SymbolHelperFunctions.this.doGetArvmUtilization(ftclient, mirrorGroupMemberRefs);
			}
		};
		return call.doReadCall();
	}	
	
	/**
	 * Reads the repository utilization of the given mirror group members and
	 * throws a translated exception when the call does not succeed.
	 *
	 * @param client
	 * @param mirrorGroupMemberRefs
	 * @return
	 * @throws SanModelException
	 * @throws RPCError
	 * @throws IOException
	 */
	private AsyncMirrorRepositoryUtilizationListReturned doGetArvmUtilization(
			SYMbolAPIClientV1 client, 
			AsyncMirrorGroupMemberRefList mirrorGroupMemberRefs) 
			throws SanModelException, RPCError, IOException {
			
		AsyncMirrorRepositoryUtilizationListReturned result = 
				client.getAsyncMirrorRepositoryUtilization(mirrorGroupMemberRefs);
		int retVal = result.getReturnCode().getValue();

		if (retVal != 1)
		{
			MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.ApiError);
			throwTranslatedException(msgInfo);
		}
		
		return result;
	}	

	
	public List<AmgIncompleteMember> getAmgIncompleteMembersLite(ObjectBundle graph, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg) throws SanModelException{
		AsyncMirrorGroup amg = findAmg(graph, modelAmg);
        AsyncMirrorGroupRef desiredAmgRef = amg.getGroupRef();

        List<AmgIncompleteMember> memberList = new ArrayList<AmgIncompleteMember>();
        AsyncMirrorGroupIncompleteMember [] amgMembers = graph.getHighLevelVolBundle().getAsyncMirrorGroupIncompleteMember();
        for (AsyncMirrorGroupIncompleteMember amgIncompleteMember:amgMembers)
        {
            AsyncMirrorGroupRef amgRef = amgIncompleteMember.getGroupRef();
            if ( Arrays.equals(amgRef.getRefToken(),desiredAmgRef.getRefToken()))
            {
                AmgIncompleteMember modelAmgIncompleteMember = makeModelAmgMemberFromSymbolAmgIncompleteMember(amgIncompleteMember, graph); 
                memberList.add(modelAmgIncompleteMember);
            }
        }
        
        return memberList;
        
	}
	
    public List<AmgIncompleteMember> getAmgIncompleteMembers(ObjectBundle graph, com.dalritra.devicemgt.model.AsyncMirrorGroup amg)throws SanModelException  {
        return getAmgIncompleteMembersLite(graph, amg);
    }

    public void activateFibreChannelCheckPointBasedAsyncMirroring() throws SanModelException {
        
 		FTSymbolCall<Void> call = new FTSymbolCall<Void>(this.clientFactory){
 			public Void doWork() throws Exception{
 				doActivateFibreChannelCheckPointBasedAsyncMirroring(this.ftclient);
 				return null;
 			}
 		};
 		call.doWriteCall();


    }

    private void doActivateFibreChannelCheckPointBasedAsyncMirroring(SYMbolAPIClientV1 client) throws SanModelException, RPCError, IOException{
  		ReturnCode  result;

		result = client.activateFibreChannelCheckPointBasedAsyncMirroring();
 		int retVal = result.getValue();
 		if (retVal != 1) {
 			MsgInfo msgInfo = new MsgInfo(retVal,  EnumeratedMsgTag.FailedToActiveateARVM);
 			throwTranslatedException(msgInfo);
 		}
    }
    
    
    public void deactivateFibreChannelCheckPointBasedAsyncMirroring() throws SanModelException {
        
 		FTSymbolCall<Void> call = new FTSymbolCall<Void>(this.clientFactory){
 			public Void doWork() throws Exception{
 				doDeactivateFibreChannelCheckPointBasedAsyncMirroring(this.ftclient);
 				return null;
 			}
 		};
 		call.doWriteCall();
    }

    private void doDeactivateFibreChannelCheckPointBasedAsyncMirroring(SYMbolAPIClientV1 client) throws SanModelException, RPCError, IOException{

  		ReturnCode  result;

		result = client.deactivateFibreChannelCheckPointBasedAsyncMirroring();
		
 		int retVal = result.getValue();
 		if (retVal != 1) {
 			MsgInfo msgInfo = new MsgInfo(retVal,  EnumeratedMsgTag.FailedToDeactiveateARVM);
 			throwTranslatedException(msgInfo);
 		}

    }
    
    public void createAsyncMirrorGroup(RemoteArrayData rad, String amgLabel, String secondaryArrayWwn, int recoveryWarnThresholdMinutes, 
  			int repoUtilizationWarnThreshold, int syncWarnThresholdMinutes, int syncIntervalMinutes,
  			boolean isFibre, String iqnStr) throws SanModelException {
 		
 		FTSymbolCall<Void> call = new FTSymbolCall<Void>(this.clientFactory){
 			public Void doWork() throws Exception{
 				doCreateAsyncMirrorGroup(this.ftclient, rad, amgLabel, secondaryArrayWwn, recoveryWarnThresholdMinutes, 
 						repoUtilizationWarnThreshold,  syncWarnThresholdMinutes, syncIntervalMinutes, isFibre, iqnStr);
 				return null;
 			}
 		};
 		
 		call.doWriteCall();
    }

  	private void doCreateAsyncMirrorGroup(SYMbolAPIClientV1 client, RemoteArrayData rad, String amgLabel, String secondaryArrayWwn, 
  			int recoveryWarnThresholdMinutes, int repoUtilizationWarnThreshold, int syncWarnThresholdMinutes, int syncIntervalMinutes, 
  			boolean isFibre, String iqn) throws Exception{

    	if(isFibre){
    		createAsyncMirrorGroupOnFibre(client, rad, amgLabel, secondaryArrayWwn, recoveryWarnThresholdMinutes, 
    				repoUtilizationWarnThreshold, syncWarnThresholdMinutes, syncIntervalMinutes);
    	}
    	else {
    		createAsyncMirrorGroupOnIscsi(client, rad, amgLabel, secondaryArrayWwn, recoveryWarnThresholdMinutes, 
    				repoUtilizationWarnThreshold, syncWarnThresholdMinutes, syncIntervalMinutes, iqn);
    	}
    }

    private String getIscsiIqn(StorageDevice device){
    	HardwareManagementService service = device.getService(HardwareManagementService.class);
    	try{
			List<HbaPort> ports = service.getStoragePorts();
			for(HbaPort port : ports){
				String type = port.getTypeString();
				if(type.equalsIgnoreCase("iSCSI")){
					return port.getPortAddressString();
				}
			}
    	}
    	catch(SanModelException e){
    		// no iSCSI name available
    	}
    	return null;
    }
    
    public StorageDevice getDeviceForWwn(String wwn){
    	
    	StorageDeviceManager mgr = StorageDeviceManager.getInstance();
    	
		try {
			Collection<StorageDevice> devices = mgr.listDevice();
			for(StorageDevice dev : devices){
				if(wwn.equals(dev.getArrayWWN())){
					return dev;
				}
			}
		} catch (SanModelException e) {
			e.printStackTrace();
		}
		return null;   	
    }
    
    private void createAsyncMirrorGroupOnIscsi(SYMbolAPIClientV1 client, RemoteArrayData rad, String amgLabel, 
    		String secondaryArrayWwn, int recoveryWarnThresholdMinutes, 
  			int repoUtilizationWarnThreshold, int syncWarnThresholdMinutes, int syncIntervalMinutes, String iqnStr) throws Exception{

    	int timeOutInSeconds = 180;  	
    	client.setTimeout(timeOutInSeconds);
    	
		UserAssignedLabel label = new UserAssignedLabel();
		label.setValue(UnicodeTranslator.getBytes(amgLabel));
     
		ScsiNodeRef scsiNodeRef = null;
		AsyncMirrorGroupCreationDescriptor md = new AsyncMirrorGroupCreationDescriptor();
		AsyncMirrorGroupMirrorConnectionDescriptor cd = md.getConnectionDescriptor();
		ObjectBundle graph = client.getObjectGraph();
		
		//get the list of remote array targets
		zaltevo.versioned.symbol.RemoteTarget remoteTargetList[] = graph.getStoragePoolBundle().getRemoteTarget();
		
		SAIdentifier remoteArrayID = new SAIdentifier();
		remoteArrayID.setWorldWideName((ByteUtils.hexStringToByteArray(rad.getWwn())));

		StorageDevice secondaryDevice = getDeviceForWwn(secondaryArrayWwn);
		String secondaryIqn = secondaryDevice == null ? null : this.getIscsiIqn(secondaryDevice);
		// Without the secondary array's iSCSI name there is no target to connect to.
		if (secondaryIqn == null) {
			throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToCreateAmg));
		}
		//------------------------------------------------------
		//If the remote array exists as a discovered entity, use it's ref.
		//------------------------------------------------------
		zaltevo.versioned.symbol.RemoteTarget remoteTarget = this.getiSCSIRemoteArrayTarget(secondaryIqn, 
				  remoteTargetList);
				
		if (null !=remoteTarget) 
		{
			scsiNodeRef = remoteTarget.getRemoteRef();
		}
		//------------------------------------------------
		// Create the connection descriptor.
		//------------------------------------------------
		if (null!=scsiNodeRef) {
			int connTypeIndex = 1;
			AsyncMirrorGroupConnectionCandidateType candidateType = new AsyncMirrorGroupConnectionCandidateType(connTypeIndex);
			cd.setCandidateType(candidateType);
			
			cd.setExistingRemoteTarget(scsiNodeRef);
		} else {
			cd.getCandidateType().setValue(2);
			
			ScsiNodeName scsiNodeName = new ScsiNodeName();
			IscsiName iSCSIName = new IscsiName(); 
			RemoteTargetCreationDescriptor remoteTargetCreationDescriptor = cd.getNewRemoteTarget();
			InitiatorTargetInitialProperties remoteTargetProperties = remoteTargetCreationDescriptor.getRemoteTargetSettings();	
			
			iSCSIName.setValue(secondaryIqn.getBytes("UTF8"));

			scsiNodeName.getIoInterfaceType().setValue(5);  //iscsi
			scsiNodeName.setIscsiNodeName(iSCSIName);
			
			ScsiInitiatorTargetBaseProperties targetBaseProperties = remoteTargetProperties.getSCSIInitiatorTargetBaseProperties();
			targetBaseProperties.getIoInterfaceType().setValue(5);
			IscsiInitiatorTargetBaseParameters targetParameters = targetBaseProperties.getISCSIInitiatorTargetBaseParameters();
			// the target portals are only needed when a new remote target is created
			TargetPortal[] tps = getSecondaryArrayTargetPortals(secondaryDevice, secondaryIqn);
			targetParameters.setPortals(tps);
			remoteTargetProperties.setNodeName(new ScsiNodeName[]{scsiNodeName});
			remoteTargetCreationDescriptor.setRemoteTargetSettings(remoteTargetProperties);
			cd.setNewRemoteTarget(remoteTargetCreationDescriptor);

		}
		
		//----------------------------------------------------------
		// Setup AMG creation descriptor.
		//----------------------------------------------------------
		
		md.setGroupLabel(label);
		md.setConnectionDescriptor(cd);
		
		md.setSyncIntervalMinutes(syncIntervalMinutes);
		md.setSyncCompletionTimeAlertThresholdMinutes(syncWarnThresholdMinutes);
		md.setRecoveryPointAgeAlertThresholdMinutes(recoveryWarnThresholdMinutes);
		md.setRepositoryUtilizationWarnThreshold(repoUtilizationWarnThreshold);
		
		RemoteArrayAuthenticator authenticator = this.getRemoteArrayAuthenticator(remoteArrayID,
				rad, md.getGroupLabel(), secondaryArrayWwn);
		
		md.setRemotePassword(authenticator);
		ReturnCode result=client.createAsyncMirrorGroup(md);
 		
 		int retVal = result.getValue();
 		if (retVal != 1) {
 			MsgInfo msgInfo = new MsgInfo(retVal,  EnumeratedMsgTag.FailedToCreateAmg);
 			throwTranslatedException(msgInfo);
 		}
    }
    
    private IpVxAddress createIPAddress(byte[] ipAddressBytes) {
    	IpVxAddress ipAddress = new IpVxAddress();
		if( ipAddressBytes.length == 4 ){ // ipv4
			ipAddress.setAddressType(new IpAddressType(0));
			IpV4Address ipV4Address = new IpV4Address();
			ipV4Address.setValue(ipAddressBytes);
			ipAddress.setIpv4Address(ipV4Address);
		} else if ( ipAddressBytes.length == 16 ) { // ipv6
			ipAddress.setAddressType(new IpAddressType(1));
			IpV6Address ipV6Address = new IpV6Address();
			ipV6Address.setValue(ipAddressBytes);
			ipAddress.setIpv6Address(ipV6Address);
		}
		return ipAddress;
    }
    
    public TargetPortal[] getSecondaryArrayTargetPortals(StorageDevice device,String iSCSIName) throws SanModelException {
    	// Converts the device's target portals for the given iSCSI name into SYMbol target portals.
    	HardwareManagementService secondaryHwService = device.getService(HardwareManagementService.class);
    	
    	if(secondaryHwService == null){
    		return null;
    	}
    	
    	List<com.dalritra.devicemgt.model.TargetPortal> targetPortals = secondaryHwService.getTargetPortals(iSCSIName);
    	if (targetPortals == null){
    		return null;
    	}
    	TargetPortal[] result = new TargetPortal[targetPortals.size()];
    	int index=0;
    	for(com.dalritra.devicemgt.model.TargetPortal tp: targetPortals) {
    		TargetPortal temp = new TargetPortal();
    		temp.setGroupTag((short)tp.getGroupTag());
    		temp.setTcpListenPort((int)tp.getTcpListenPort());
    		IpVxAddress ipAddr = createIPAddress(tp.getIpAddress());
    		temp.setIpAddress(ipAddr);
    		result[index]=temp;
    		
    		index++;
    	}
    	return result;  	
    }
    
    private void createAsyncMirrorGroupOnFibre(SYMbolAPIClientV1 client, RemoteArrayData rad, String amgLabel, 
    		String secondaryArrayWwn, int recoveryWarnThresholdMinutes, 
  			int repoUtilizationWarnThreshold, int syncWarnThresholdMinutes, int syncIntervalMinutes) throws Exception{
    	
    	byte[] remoteAccessID = ByteUtils.hexStringToByteArray(rad.getRemoteNodeWwn());
    	
		UserAssignedLabel label = new UserAssignedLabel();
		label.setValue(UnicodeTranslator.getBytes(amgLabel));
     
		ScsiNodeRef scsiNodeRef = null;
		AsyncMirrorGroupCreationDescriptor md = new AsyncMirrorGroupCreationDescriptor();
		AsyncMirrorGroupMirrorConnectionDescriptor cd = md.getConnectionDescriptor();
		ObjectBundle graph = client.getObjectGraph();
		
		//get the list of remote array targets
		zaltevo.versioned.symbol.RemoteTarget remoteTargetList[] = graph.getStoragePoolBundle().getRemoteTarget();
		
		SAIdentifier remoteArrayID = new SAIdentifier();
		remoteArrayID.setWorldWideName((ByteUtils.hexStringToByteArray(rad.getWwn())));

		//------------------------------------------------------
		//If the remote array exists as a discovered entity, use it's ref.
		//------------------------------------------------------
		zaltevo.versioned.symbol.RemoteTarget remoteTarget = this.getFCRemoteArrayTarget(remoteAccessID, 
				  remoteTargetList);
				
		if (null !=remoteTarget) 
		{
			scsiNodeRef = remoteTarget.getRemoteRef();
		}
		//------------------------------------------------
		// Create the connection descriptor.
		//------------------------------------------------
		if (null!=scsiNodeRef) {
			int connTypeIndex = 1;
			AsyncMirrorGroupConnectionCandidateType candidateType = new AsyncMirrorGroupConnectionCandidateType(connTypeIndex);
			cd.setCandidateType(candidateType);
			
			cd.setExistingRemoteTarget(scsiNodeRef);
		} else {
			cd.getCandidateType().setValue(2);

			RemoteTargetCreationDescriptor remoteTargetCreationDescriptor = cd.getNewRemoteTarget();
			InitiatorTargetInitialProperties targetProperties = remoteTargetCreationDescriptor.getRemoteTargetSettings();			
			ScsiNodeName scsiNodeName = new ScsiNodeName();
			scsiNodeName.getIoInterfaceType().setValue(2);//FC
			scsiNodeName.setRemoteNodeWWN(remoteAccessID);
			targetProperties.setNodeName(new ScsiNodeName[]{scsiNodeName});
 

			ScsiInitiatorTargetBaseProperties targetBaseProperties = targetProperties.getSCSIInitiatorTargetBaseProperties();
			targetBaseProperties.getIoInterfaceType().setValue(2);//FC
		}
		
		//----------------------------------------------------------
		// Setup AMG creation descriptor.
		//----------------------------------------------------------
		
		md.setGroupLabel(label);
		md.setConnectionDescriptor(cd);
		
		md.setSyncIntervalMinutes(syncIntervalMinutes);
		md.setSyncCompletionTimeAlertThresholdMinutes(syncWarnThresholdMinutes);
		md.setRecoveryPointAgeAlertThresholdMinutes(recoveryWarnThresholdMinutes);
		md.setRepositoryUtilizationWarnThreshold(repoUtilizationWarnThreshold);
		
		RemoteArrayAuthenticator authenticator = this.getRemoteArrayAuthenticator(remoteArrayID,
				rad, md.getGroupLabel(), secondaryArrayWwn);
		
		md.setRemotePassword(authenticator);
		ReturnCode result=client.createAsyncMirrorGroup(md);
 		
 		int retVal = result.getValue();
 		if (retVal != 1) {
 			MsgInfo msgInfo = new MsgInfo(retVal,  EnumeratedMsgTag.FailedToCreateAmg);
 			throwTranslatedException(msgInfo);
 		}


    }
    
    private zaltevo.versioned.symbol.RemoteTarget getFCRemoteArrayTarget(byte[] remoteAccessID,
			 zaltevo.versioned.symbol.RemoteTarget[] remoteTargets)
    {
    	for (zaltevo.versioned.symbol.RemoteTarget target: remoteTargets)
		{
			boolean isEqual= Arrays.equals(target.getNodeName().getRemoteNodeWWN(), remoteAccessID );
			if (isEqual) return target;
			
		} 
		
		return null;
    }
    
    private zaltevo.versioned.symbol.RemoteTarget getiSCSIRemoteArrayTarget(String iqnStr,
			 zaltevo.versioned.symbol.RemoteTarget[] remoteTargets)
    {
		for (zaltevo.versioned.symbol.RemoteTarget target: remoteTargets)
		{
			byte[] targetNameBytes = target.getNodeName().getIscsiNodeName().getValue();
			String tName="";
			try {
				tName = new String(targetNameBytes, "US-ASCII");
			
				if (iqnStr.equalsIgnoreCase(tName)){
		
					return target;
				}
			} catch (UnsupportedEncodingException e) {
			
				e.printStackTrace();
			}

		}
		
		return null;
    }
	/*
	 *	Provide correct Remote Array Authenticator
	 *
	 * Although a remote array can have many AMG's against it. The remote array id and the AMG's label
	 * are used in the authenticator generation.
	 * So need to do this each time when setting the RemotePassword parm.
	 */
	
    public RemoteArrayAuthenticator getRemoteArrayAuthenticator(
    		SAIdentifier saIdentifier, 
    		RemoteArrayData rad, 
    		UserAssignedLabel label, 
    		String remoteArrayWWN) throws Exception {
    	
 		String radRemoteNodeWwn = rad.getRemoteNodeWwn();
 		StorageDevice dev = this.getDeviceForWwn(remoteArrayWWN);
 		RemoteArrayData latestRad = rad;
 		
 		if(dev != null){
 			CopyServicesService otherCopyService = dev.getService(CopyServicesService.class);
 			if(otherCopyService != null){
 			
 				RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
 			
 				if(radRemoteNodeWwn.equals(remoteRad.getRemoteNodeWwn())){
 		 			//use the other array's current password and cfg gen
 					latestRad = remoteRad;
 					latestRad.setPassword(dev.getInfo().getPasswd());
 				}
 			}
 		}
 
		RemoteArrayAuthenticator authenticator= new RemoteArrayAuthenticator();
		byte[] digest;
		long cfgGen = latestRad.getCfgGen();
		try {
			digest = SYMbolRVMAuthGen.encodeRemoteAuthenticator(saIdentifier, cfgGen, label, latestRad.getPassword() );
		} catch (RPCError e) {
			throw e;
		}
		authenticator.setCfgGen(cfgGen);
		authenticator.setDigest(digest);
		return authenticator;
		
		
    }





	public void deleteAsyncMirrorGroup(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg, final boolean force) throws SanModelException {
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

		ObjectBundle graph = client.getObjectGraph();
		AsyncMirrorGroup amg = findAmg(graph, modelAmg);

		AsyncMirrorGroupDeletionDescriptor descriptor = new AsyncMirrorGroupDeletionDescriptor();
		descriptor.setForce(force);
		descriptor.setGroupRef(amg.getGroupRef());

		ReturnCode result = client.deleteAsyncMirrorGroup(descriptor);
		int retVal = result.getValue();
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

		long minCapacity = minimumRepositoryCapacityInBytes + (long) Math.ceil(baseVolume.getCapacity() / ((double) ROLLBACK_REPOSITORY_OVERHEAD));

		return adjustRepositoryCapacity(minCapacity, baseVolume);
	}

	private static long adjustRepositoryCapacity(long reposCapacity, Volume volume) {

		// without a volume there is no block size to align to
		if (volume == null)
			return reposCapacity;

		// calculate capacity to reach block size boundary
		long excessBytes = reposCapacity % volume.getBlkSize();

		if (excessBytes == 0L)
			return reposCapacity;

		return reposCapacity += volume.getBlkSize() - excessBytes;
	}

	public static long getDesiredReposCapacity(ObjectBundle bundle, Volume baseVolume, int percentage) {

		long minCapacity = getMinimumRepositoryCapacitySupported(baseVolume);
		long calculatedCapacity = (long) (baseVolume.getCapacity() * (percentage / 100.0));

		// make sure we're at least the minimum amount of capacity
		if (calculatedCapacity < minCapacity)
			calculatedCapacity = minCapacity;

		// adjust for possible raid boundaries
		VolumeGroup grp = findVolumeGroup(ByteUtils.getHexString(baseVolume.getVolumeGroupRef().getRefToken()), bundle);
		if (grp.getRaidLevel().getValue() == EnumConverters.RAID_DISK_POOL) {
			long allocGranularity = grp.getVolumeGroupData().getDiskPoolData().getAllocGranularity();
			long modCapacity = allocGranularity == 0 ? 0 : calculatedCapacity % allocGranularity;
			if (modCapacity != 0) {
				calculatedCapacity += (allocGranularity - modCapacity);
			}
		}

		return calculatedCapacity;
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
		descriptor.setToRole(amg.getRemoteRole()); // where we're trying to go

		ReturnCode result = client.changeAsyncMirrorGroupRole(descriptor);
		int retVal = result.getValue();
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
		int timeOutInSeconds = 2 * 60; // 2 minutes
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
			try {
				result = client.removeAsyncMirrorGroupMember(descriptor);
			} catch (Exception e) {
				descriptor.setForce(true);
				result = client.removeAsyncMirrorGroupMember(descriptor); // try again, forced
			}
		} else {
			debugLog.log(Level.INFO, "Could not find mirror group member for removal.");
		}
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

	private void doRemoveAsyncMirrorGroupIncompleteMember(SYMbolAPIClientV1 client, AmgIncompleteMember modelMember) throws SanModelException, RPCError, IOException {

		ObjectBundle graph = client.getObjectGraph();

		AsyncMirrorGroupIncompleteMember amgIncompleteMember = findAmgIncompleteMember(graph, modelMember);
		AsyncMirrorGroupIncompleteMemberRef memberRef = amgIncompleteMember.getMemberRef();
		ReturnCode result = client.deleteAsyncMirrorGroupIncompleteMember(memberRef);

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
				if (!isPrimary && (v.isPitBase() == false && v.getProtectionType() == protectionType && v.isVolumeCopySource() == false)) {

					keepVolList.add(v);
				} else if (isPrimary && v.isVolumeCopyTarget() == false) {
					keepVolList.add(v);
				}

			}
			result.put(pool, keepVolList);
		}

		return result;
	}

	public Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> getArvmSecondaryInfo(Collection<StorageDevice> devices, long primaryVolumeCapacity, String arrayWwn, RemoteArrayData rad, int protectionType) throws SanModelException {
		Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> result = new HashMap<StoragePool, List<com.dalritra.devicemgt.model.Volume>>();
		StorageDevice dev = getDeviceForWwn(arrayWwn);
		if (dev == null) {
			return result;
		}
		CopyServicesService otherCopyService = dev.getService(CopyServicesService.class);
		if (otherCopyService == null)
			return result;
		RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
		String remNodeWWN = remoteRad.getRemoteNodeWwn();
		String remoteTargetWWN = rad.getRemoteNodeWwn();
		if (remoteTargetWWN.equals(remNodeWWN)) {
			CopyServicesService2 service = dev.getService(CopyServicesService2.class);
			Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> vgVolMap = service.getArvmVolumeCandidates(false, protectionType);
			for (Map.Entry<StoragePool, List<com.dalritra.devicemgt.model.Volume>> entry : vgVolMap.entrySet()) {
				StoragePool pool = entry.getKey();
				List<com.dalritra.devicemgt.model.Volume> volumeList = entry.getValue();
				List<com.dalritra.devicemgt.model.Volume> volList = new ArrayList<com.dalritra.devicemgt.model.Volume>();
				for (com.dalritra.devicemgt.model.Volume v : volumeList) {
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

		int retVal = (result != null) ? result.getReturnCode().getValue() : 18;
		if (retVal != 1) {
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


	/*
	 * Helper functions that convert between storage-array symbol objects and model
	 * objects, among them asynchronous mirror groups, their members and sync
	 * progress, and that provide brand lookup.
	 */


	public VolumeGroup findVolumeGroup(ObjectBundle graph, StoragePool modelVg) {
		VolumeGroup result = null;
		VolumeGroup vgs[] = graph.getVolumeGroup();

		for (VolumeGroup g : vgs) {
			String vgWwn = ByteUtils.getWwnString(g.getWorldWideName());
			if (modelVg.getWwn().equals(vgWwn)) {
				result = g;
				break;
			}
		}

		return result;
	}

	public static AsyncMirrorGroup findAmg(ObjectBundle graph,
			com.dalritra.devicemgt.model.AsyncMirrorGroup model) {
		AsyncMirrorGroup result = null;
		AsyncMirrorGroup amgs[] = graph.getHighLevelVolBundle()
				.getAsyncMirrorGroup();
		for (AsyncMirrorGroup amg : amgs) {
			String amgWwn = ByteUtils.getWwnString(amg.getWorldWideName());
			String modelWwn = ByteUtils.getWwnString(model.getWwn());
			if (modelWwn.equals(amgWwn)) {
				result = amg;
				break;
			}
		}
		return result;
	}

	public static AsyncMirrorGroupMember findAmgMember(ObjectBundle graph,
			AmgMember model) {
		AsyncMirrorGroupMember result = null;
		AsyncMirrorGroupMember amgMembers[] = graph.getHighLevelVolBundle()
				.getAsyncMirrorGroupMember();
		for (AsyncMirrorGroupMember amgMember : amgMembers) {
			String amgMemberWwn = ByteUtils.getHexString(amgMember
					.getWorldWideName());
			String modelWwn = model.getWwn();
			if (modelWwn.equals(amgMemberWwn)) {
				result = amgMember;
				break;
			}
		}
		return result;
	}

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

	public static AsyncMirrorGroupIncompleteMember findAmgIncompleteMember(
			ObjectBundle graph, AmgIncompleteMember model) {
		AsyncMirrorGroupIncompleteMember result = null;
		AsyncMirrorGroupIncompleteMember amgIncompleteMembers[] = graph
				.getHighLevelVolBundle().getAsyncMirrorGroupIncompleteMember();
		for (AsyncMirrorGroupIncompleteMember amgMember : amgIncompleteMembers) {
			String amgMemberWwn = ByteUtils
					.getWwnString(amgMember.getPrimaryVolWWN());
			String modelWwn = ByteUtils.getWwnString(model.getPrimaryVolumeWwn());
			if (modelWwn.equals(amgMemberWwn)) {
				result = amgMember;
				break;
			}
		}
		return result;
	}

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
		x.setGroupState(convertArvmAmgState(symAmg));
		boolean memberStoppedOrFailed = false;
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

		x.setRemoteArrayName(remoteName);
		x.setAmgRef(symAmg.getGroupRef().getRefToken());

		ScsiNodeRef amgRemoteTarget = symAmg.getMirrorChannelRemoteTarget();
		zaltevo.versioned.symbol.RemoteTarget[] rts = graph.getStoragePoolBundle().getRemoteTarget();
		
		for(zaltevo.versioned.symbol.RemoteTarget rt: rts){
			if(Arrays.equals(amgRemoteTarget.getRefToken(), rt.getRemoteRef().getRefToken())){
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

			x.setRepositoryCapacity(repo.getAggregateCapacity());
		} else {
			x.setRepositoryRef(null);
			x.setRepositoryCapacity(0);
		}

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
				return doGetAsyncMirrorGroupSyncProgress(ftclient, pairs);
			}
		};
		return call.doWriteCall();
	}

	private AsyncMirrorGroupSyncProgress[] doGetAsyncMirrorGroupSyncProgress(
			SYMbolAPIClientV1 client,
			List<com.dalritra.devicemgt.model.AsyncMirrorGroup> pairs)
			throws SanModelException, RPCError, IOException {
		ArrayList<AsyncMirrorGroupRef> amgRefs = new ArrayList<AsyncMirrorGroupRef>();
		AsyncMirrorGroupRefList amgRefList = new AsyncMirrorGroupRefList();
		for (com.dalritra.devicemgt.model.AsyncMirrorGroup pair : pairs) {
			String id = pair.getId();
			AsyncMirrorGroupRef amgRef = new AsyncMirrorGroupRef();
			amgRef.setRefToken(ByteUtils.hexStringToByteArray(id));
			amgRefs.add(amgRef);
		}
		AsyncMirrorGroupRef amgRefLists[] = amgRefs.toArray(new AsyncMirrorGroupRef[amgRefs
				.size()]);
		amgRefList.setGroupRef(amgRefLists);
		AsyncMirrorGroupSyncProgressListReturned ret = client
				.getAsyncMirrorGroupSyncProgress(amgRefList);
		AsyncMirrorGroupSyncProgress amgProg[] = new AsyncMirrorGroupSyncProgress[0];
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
		if (fibre && iScsi) {
			result = "both";
		} else if (fibre) {
			result = "fibre";
		} else {
			result = "iScsi";
		}

		return result;
	}

	private boolean isInterfaceTypeFibre(String description) {
		if (description.equalsIgnoreCase("both")) {
			return true;
		}
		if (description.equalsIgnoreCase("fibre")) {
			return true;
		}
		return false;
	}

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
