package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.ObjectNotAvailableException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.SnapShotStatus;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.FreeExtent;
import zaltevo.versioned.symbol.IOInterfaceType;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.MetadataVolCreationDescriptor;
import zaltevo.versioned.symbol.MirrorProxyRef;
import zaltevo.versioned.symbol.MirrorProxyRole;
import zaltevo.versioned.symbol.MirrorProxyVolume;
import zaltevo.versioned.symbol.MirrorRoleChangeDescriptor;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.RepositoryFullPolicy;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SnapshotCreationDescriptor;
import zaltevo.versioned.symbol.SnapshotParamsUpdateDescriptor;
import zaltevo.versioned.symbol.SnapshotRef;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeCandidate;
import zaltevo.versioned.symbol.VolumeCreationDescriptor;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeOwnershipUpdateDescriptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

public class SymbolHelperFunctions {

	private static final int PRIORITY_EVENT_DEBUG = 7;
	public static final IOInterfaceType PortTypeFibre=new IOInterfaceType(2);
	public static final IOInterfaceType PortTypeSas=new IOInterfaceType(4);

	public static final IOInterfaceType PortTypeIScsi=new IOInterfaceType(5);
	public static final IOInterfaceType PortTypeIB=new IOInterfaceType(6);
	public static final String PortTypeFibreStr="fibre";
	public static final String PortTypeIScsiStr="iScsi";
	public static final String PortTypeBothStr="both";

	private SymClientFactory clientFactory;
	Logger debugLog;

    static Charset utf8=Charset.forName("UTF-8");
    static Charset utf16be=Charset.forName("UTF-16BE");

    private String password;

    private static final byte[] defaultGroupRefId = new byte[20];


	public SymbolHelperFunctions(SymClientFactory client, Logger log){

		debugLog=log;
		clientFactory = client;

	   if(brand == null){
		   brand = setupBrand();
	   }
	}

 	public SymClientFactory getSymClient() {
		return clientFactory;
	}
    public static enum Brand {Generic,Mercury, Catera};

    ;

    public static volatile Brand brand = null;



	/**
	 * Builds a descriptor for a single volume that takes about half the candidate's usable size,
	 * unmapped and without zero-writing. A SanModelException passes through unchanged; any other
	 * Throwable is wrapped as ErrorMakingSimpleVolumeDescriptors.
	 */
	public VolumeCreationDescriptor makeSimpleVolumeDiscriptorsForPoolCreation(List<DiskDrive> drives, RaidLevel l, String vgLabel) throws SanModelException{
		VolumeCreationDescriptor vcd = new VolumeCreationDescriptor();
		try{
			VolumeCandidate vCand = this.makeSingleManualVolumeRequest(drives, l, 1);
			vcd.setCandidate(vCand);
			// Half of one less than the usable size, rounded down by integer division. For
			// example, a usable size of 1001 gives 500, and 1000 gives 499.
			vcd.setCapacity((vCand.getUsableSize()-1L)/2L);
			vcd.setNoMapping(true);
			vcd.setReadAhead(0);
			vcd.setSegmentSize(0);
			vcd.setWriteZeros(false);

			vcd.setVolumeGroupLabel(makeUserAssignedLabel(vgLabel));
			return vcd;
		}catch(SanModelException sme){
			throw sme;
		}catch(Throwable sme){
			throw SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorMakingSimpleVolumeDescriptors,sme);
		}

	}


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
	private void doChangeOwnership(SYMbolAPIClientV1 client, AbstractVolRef volToUse, ControllerRef preferredOwner) throws Exception{
		VolumeOwnershipUpdateDescriptor desc = new VolumeOwnershipUpdateDescriptor();

		desc.setManager(preferredOwner);
		desc.setVolumeRef(volToUse);
		String volRefStr = ByteUtils.getHexString(volToUse.getRefToken());
		ReturnCode  rc = client.assignVolumeOwnership(desc);
		// Return code 1 means success. Any other code becomes a FailedToUpdateVolume exception
		// naming the volume's hex ref.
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
		FTSymbolCall<Volume> call = new FTSymbolCall<Volume>(clientFactory) {
            @Override
            public Volume doWork() throws Exception {
                // This passes the password field, not the symbolPassword argument of createVolume.
                return reallyCreateVolume(ftclient, password, vcd, name);

            }
            
        };
        return call.doWriteCall();
	}
	/**
	 * Creates the volume, then looks it up again in a freshly fetched object graph, because the
	 * create call returns only a code. A return code other than 1 is turned into an exception
	 * before any lookup.
	 */
	public  Volume reallyCreateVolume(SYMbolAPIClientV1 client,String symbolPassword,final  VolumeCreationDescriptor vcd, String name)  throws Exception{
		Volume ret=null;
		int retVal = client.createVolume(vcd).getValue();
		if(retVal!=1){
			throwTranslatedException(new MsgInfo(retVal,EnumeratedMsgTag.UnableToCreateVolume ,new Object[]{name}));
		}

		ObjectBundle graph = client.getObjectGraph();

		Volume[] vs = graph.getVolume();
		String vcdLabel = UnicodeTranslator.getString(vcd.getLabel().getValue());
		// Matching is by label, ignoring case. The first volume with an equal label wins, so two
		// volumes whose labels differ only in case can't be told apart here.
		for(Volume g:vs){
			new UnicodeTranslator();
			String label = UnicodeTranslator.getString(g.getLabel().getValue() );
			if(vcdLabel.equalsIgnoreCase(label)){

				ret=g;
				break;
			}
		}
		// The create succeeded, but no volume with that label is in the graph. This is reported as
		// ObjectNotAvailableException, not as a failed create.
		if(ret ==null){
			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.VolumeCreatedButUnavailable,new Object[]{name});
			throw SanModelExceptionFactory.create(ObjectNotAvailableException.class,msgInfo);
		}
		return ret;
	}

	public void doCreateMetaVolume(SYMbolAPIClientV1 client,String symbolPassword,final  MetadataVolCreationDescriptor vcd)  throws Exception{
		ReturnCode res = client.createMetadataVolume(vcd);

		if(res.getValue()!=1){
			throwTranslatedException(new MsgInfo(res.getValue(),EnumeratedMsgTag.CannotCreateMetaData));
		}

	}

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
	 * Adds every LUN mapping whose volume ref token equals the given ref, so one object can
	 * receive several mappings.
	 */
	private static void addLunMappings(ObjectBundle graph, AbstractVolRef  tmpRef,MappableObject  tmpMappable){
		//add luns if needed too
		LUNMapping symLuns [] = graph.getStoragePoolBundle().getLunMapping();
		for(LUNMapping m : symLuns){
			if(Arrays.equals(m.getVolumeRef().getRefToken() ,tmpRef.getRefToken())){
				LunMapping lm = mkLunMappingOb(graph,m);

				tmpMappable.addMapping(lm);
			}
		}
	}
	/**
	 * Status codes 1 to 4 map to named states. Any other value becomes unknown rather than
	 * failing.
	 */
	public static Snapshot makeSnapFromSymSnap(SnapshotVolume snap, ObjectBundle graph){
		SnapshotRef snapshotRef = snap.getSnapshotRef();
		String id = ByteUtils.getHexString(snapshotRef.getRefToken());
		String name = UnicodeTranslator.getString(snap.getLabel().getValue());
		String wwn = ByteUtils.getWwnString(snap.getWorldWideName());
		SnapShotStatus status;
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
		Volume base = findVolume(graph,snap.getBaseVolume());
		// When the base volume is not in the graph, the base volume id and total size stay unset
		// on the snapshot.
		if(base!=null){
			x.setBaseVolId(ByteUtils.getHexString(base.getVolumeRef().getRefToken()));
			x.setTotalSizeInBytes(base.getCapacity());

		}
		x.setCurrentControllerId( ByteUtils.getHexString(snap.getCurrentManager().getRefToken()));
		String repoVolId = ByteUtils.getHexString(snap.getRepositoryVolume().getRefToken());
		x.setRepoVolumeId(repoVolId);
		x.setRepoVolFull(snap.getRepositoryFull());
		// The snapshot time is taken as seconds and scaled to the milliseconds Date expects. For
		// example, 1700 seconds becomes 1,700,000 ms.
		long symTime = snap.getSnapshotTime() * 1000L;
		Date snapTime = new Date(symTime);
		x.setCreateTime(snapTime);
		addLunMappings(graph, snapshotRef ,x);
		return x;
	}
	/**
	 * Builds a mirror pair seen from this array. The local base volume must be in the graph, or
	 * UnableToFindVolume is thrown. A null remoteVolume leaves the remote side's volume unset.
	 */
	public static RemoteMirrorPair makeMirrorPairFromSymMirror(MirrorProxyVolume mirrorProxy,com.dalritra.devicemgt.model.Volume remoteVolume,ObjectBundle graph)throws SanModelException{
		RemoteMirrorPair rvmPair = new RemoteMirrorPair();
		rvmPair.setId(ByteUtils.getHexString(mirrorProxy.getMirrorProxyRef().getRefToken()));
		rvmPair.setPriority(mirrorProxy.getLocalPriority().getValue());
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
		// Role 0 puts the local volume on the base side. Every other role value puts it on the
		// target side, and the local and remote statuses swap places.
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
			// The remote array's name is not known here, so it is set to an empty string.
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
	 * If the WWN is null or matches no volume, the ref passed on is null, and snapshots of every
	 * volume are returned instead of none.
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
	 * A null ref means no filter: every snapshot volume in the bundle is converted.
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
	 * Fails with InsufficientFreeSpaceForSnap before any create is attempted when no free extent
	 * in the group can hold the requested repository size.
	 */
	private void doSnapCreate(SYMbolAPIClientV1 client, final VolumeGroupRef groupToUse, final long size,  final AbstractVolRef volToUse,String repLabel, String snapLabel)throws Exception {


		VolumeCandidate candToUse = findVolCandidateBasedOnFreeExtrent(client, groupToUse, size);

		if(candToUse ==null){
			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.InsufficientFreeSpaceForSnap,new Object[]{snapLabel});
			throw SanModelExceptionFactory.create(msgInfo);
		}


		SnapshotCreationDescriptor desc = new SnapshotCreationDescriptor();
		desc.setBaseVolume(volToUse);
		// The no-mapping flag takes the value of feature 3's enabled state as it is.
		boolean mapping = isFeatureEnabled(3, client.getObjectGraph());
		desc.setNoMapping(mapping);
		//hardcoded for now
		desc.setWarnThreshold(50);
		desc.setRepositoryCapacity(size);
		desc.setRepFullPolicy(new RepositoryFullPolicy(2));

		desc.setRepositoryLabel(makeUserAssignedLabel(repLabel));
		desc.setSnapshotLabel(makeUserAssignedLabel(snapLabel));
		desc.setCandidate(candToUse);

		int retVal = client.createSnapshot(desc).getValue();
		if (retVal != 1) {
			MsgInfo msgInfo= new MsgInfo(retVal,EnumeratedMsgTag.UnableToCreateSnapshot , new Object[]{snapLabel});
			throwTranslatedException(msgInfo);
		}


	}
	/**
	 * Picks the first free extent in the given group whose raw capacity is at least minSize, then
	 * finds the volume candidate built on that extent. Returns null if there is no such extent or
	 * no matching candidate.
	 */
	public VolumeCandidate findVolCandidateBasedOnFreeExtrent(SYMbolAPIClientV1 client, VolumeGroupRef groupToUse, long minSize) throws RPCError, SanModelException, IOException {
		ObjectBundle graph = client.getObjectGraph();
		VolumeCandidate candToUse = null;
		FreeExtent[] freeExtent = graph.getFreeExtent();
		FreeExtent extentToUse=null;
		for(FreeExtent extent:freeExtent){
			VolumeGroupRef volumeGroupRef = extent.getVolumeGroupRef();

			// Extents with no volume group ref are skipped.
			if(volumeGroupRef !=null && Arrays.equals(volumeGroupRef.getRefToken(),groupToUse.getRefToken())) {
				if(minSize<=extent.getRawCapacity()){
					extentToUse = extent;
					break;
				}
			}
		}
		if(extentToUse==null)return candToUse;

		String extRef =ByteUtils.getHexString(extentToUse.getFreeExtentRef().getRefToken());
		VolumeCandidate[] candidates = findFreeExtentCandidate(client);
		for(VolumeCandidate cand:candidates){
			String candRef =ByteUtils.getHexString(cand.getFreeExtentRef().getRefToken());
			// Candidates and extents are matched by the hex form of their free extent ref tokens.
			if(candRef.equals(extRef)){
				candToUse=cand;
				break;
			}
		}
		return candToUse;
	}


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
	 * Looks up the snapshot by exact, case-sensitive label, and only the first match is deleted.
	 * If no label matches, nothing is deleted and no error is raised.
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
	  * Return codes 1 and 166 are both treated as success. Any other code raises an exception
	  * whose message tag depends on the requested role.
	  */
	 private void doRoleChange(SYMbolAPIClientV1 client,final MirrorRoleChangeDescriptor desc) throws  Exception{
		 int retValue = client.roleChange(desc).getValue();
		 if(retValue != 1&& retValue != 166){
			 String mirrorID = ByteUtils.getHexString(desc.getMirrorProxy().getRefToken());

			 EnumeratedMsgTag msgTag = null;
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

	public void changeMirrorRole(final MirrorProxyRef ref, int role) throws   SanModelException {
		changeMirrorRole(ref, role, false);
	}
	/**
	 * The descriptor is built once, outside the call, and the same descriptor is reused by doWork.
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


   
}
