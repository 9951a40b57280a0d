package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceManager;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.AmgIncompleteMember;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.RemoteArrayData;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.AsyncMirrorGroupConnectionCandidateType;
import zaltevo.versioned.symbol.AsyncMirrorGroupCreationDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupMirrorConnectionDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupRef;
import zaltevo.versioned.symbol.InitiatorTargetInitialProperties;
import zaltevo.versioned.symbol.IpAddressType;
import zaltevo.versioned.symbol.IpV4Address;
import zaltevo.versioned.symbol.IpV6Address;
import zaltevo.versioned.symbol.IpVxAddress;
import zaltevo.versioned.symbol.IscsiInitiatorTargetBaseParameters;
import zaltevo.versioned.symbol.IscsiName;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.RemoteArrayAuthenticator;
import zaltevo.versioned.symbol.RemoteTargetCreationDescriptor;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolRVMAuthGen;
import zaltevo.versioned.symbol.ScsiInitiatorTargetBaseProperties;
import zaltevo.versioned.symbol.ScsiNodeName;
import zaltevo.versioned.symbol.ScsiNodeRef;
import zaltevo.versioned.symbol.TargetPortal;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Helpers that build SYMbol requests for asynchronous mirror groups and run the write operations
 * through FTSymbolCall. A return code other than 1 is turned into an exception through
 * throwTranslatedException.
 */
public class SymbolHelperFunctions {
	private SymClientFactory clientFactory;
	
	/**
	 * Looks up the SYMbol group for the model group in the given graph, then converts each
	 * matching incomplete member.
	 */
	public List<AmgIncompleteMember> getAmgIncompleteMembersLite(ObjectBundle graph, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg) throws SanModelException{
		AsyncMirrorGroup amg = findAmg(graph, modelAmg);
        AsyncMirrorGroupRef desiredAmgRef = amg.getGroupRef();

        List<AmgIncompleteMember> memberList = new ArrayList<AmgIncompleteMember>();
        // Only incomplete members whose group ref token equals this group's token by content are
        // kept. If none match, the result is an empty list.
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
	
    /**
     * Same result as the lite variant, which it calls directly.
     */
    public List<AmgIncompleteMember> getAmgIncompleteMembers(ObjectBundle graph, com.dalritra.devicemgt.model.AsyncMirrorGroup amg)throws SanModelException  {
        return getAmgIncompleteMembersLite(graph, amg);
    }

    public void activateFibreChannelCheckPointBasedAsyncMirroring() throws SanModelException {
        
 		// The work runs as a write call. doWork receives the client through ftclient from
 		// FTSymbolCall.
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
 		// Only 1 is treated as success. Any other code is passed with the tag to
 		// throwTranslatedException.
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
 		// Only 1 is treated as success. Any other code is passed with the tag to
 		// throwTranslatedException.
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

    	// The flag selects the transport. The Fibre Channel path locates the remote array by its
    	// remote node WWN, and the iSCSI path by the secondary array's iSCSI name.
    	if(isFibre){
    		createAsyncMirrorGroupOnFibre(client, rad, amgLabel, secondaryArrayWwn, recoveryWarnThresholdMinutes, 
    				repoUtilizationWarnThreshold, syncWarnThresholdMinutes, syncIntervalMinutes);
    	}
    	else {
    		createAsyncMirrorGroupOnIscsi(client, rad, amgLabel, secondaryArrayWwn, recoveryWarnThresholdMinutes, 
    				repoUtilizationWarnThreshold, syncWarnThresholdMinutes, syncIntervalMinutes, iqn);
    	}
    }

    /**
     * Returns the address of the first storage port whose type is "iSCSI", ignoring case. Returns
     * null when there is no such port or the port listing fails.
     */
    private String getIscsiIqn(StorageDevice device){
    	HardwareManagementService service = (HardwareManagementService) device.getService(HardwareManagementService.class);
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
    
    /**
     * Searches every managed device for an exact array WWN match. Returns null when nothing
     * matches or the device list cannot be read.
     */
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

    	// 180 seconds is set on the client before the object graph is read and the group is
    	// created.
    	int timeOutInSeconds = 180;  	
    	client.setTimeout(timeOutInSeconds);
    	
		UserAssignedLabel label = new UserAssignedLabel();
		label.setValue(UnicodeTranslator.getBytes(amgLabel));
     
		ScsiNodeRef scsiNodeRef = null;
		AsyncMirrorGroupCreationDescriptor md = new AsyncMirrorGroupCreationDescriptor();
		AsyncMirrorGroupMirrorConnectionDescriptor cd = md.getConnectionDescriptor();
		// The remote targets are read from a fresh object graph taken through the same client that
		// performs the create.
		ObjectBundle graph = client.getObjectGraph();
		
		//get the list of remote array targets
		zaltevo.versioned.symbol.RemoteTarget remoteTargetList[] = graph.getStoragePoolBundle().getRemoteTarget();
		
		SAIdentifier remoteArrayID = new SAIdentifier();
		// The remote array identifier is the hex WWN from rad converted to bytes. It feeds the
		// authenticator digest, not the target lookup.
		remoteArrayID.setWorldWideName((ByteUtils.hexStringToByteArray(rad.getWwn())));

		StorageDevice secondaryDevice = getDeviceForWwn(secondaryArrayWwn);
		String secondaryIqn = this.getIscsiIqn(secondaryDevice);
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
			// Candidate type 1 goes with setExistingRemoteTarget. Type 2 in the else branch goes
			// with a new remote target descriptor.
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
			
			// The name is encoded as UTF-8 here but decoded as US-ASCII during lookup. For names
			// that are plain ASCII, both give the same bytes.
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
		
		// This must come after setGroupLabel, because the label read back from md goes into the
		// digest. Reordering these steps would sign a different or empty label.
		RemoteArrayAuthenticator authenticator = this.getRemoteArrayAuthenticator(remoteArrayID,
				rad, md.getGroupLabel(), secondaryArrayWwn);
		
		md.setRemotePassword(authenticator);
		ReturnCode result=client.createAsyncMirrorGroup(md);
 		
 		int retVal = result.getValue();
 		// Only 1 is treated as success. Any other code is passed with the tag to
 		// throwTranslatedException.
 		if (retVal != 1) {
 			MsgInfo msgInfo = new MsgInfo(retVal,  EnumeratedMsgTag.FailedToCreateAmg);
 			throwTranslatedException(msgInfo);
 		}
    }
    
    private IpVxAddress createIPAddress(byte[] ipAddressBytes) {
    	IpVxAddress ipAddress = new IpVxAddress();
		// The address family is chosen from the byte length. 4 bytes gives type 0 (IPv4) and 16
		// bytes gives type 1 (IPv6). Any other length returns an address with no type and no
		// address set.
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
    	HardwareManagementService secondaryHwService = (HardwareManagementService) device.getService(HardwareManagementService.class);
    	
    	// Returns null, not an empty array, when the device has no hardware service or reports no
    	// portal list. An empty list gives a zero-length array.
    	if(secondaryHwService == null){
    		return null;
    	}
    	
    	List<com.dalritra.devicemgt.model.TargetPortal> targetPortals = secondaryHwService.getTargetPortals(iSCSIName);
    	if (targetPortals == null){
    		return null;
    	}
    	// The array is sized to the list and filled in list order, so every slot is set.
    	TargetPortal[] result = new TargetPortal[targetPortals.size()];
    	int index=0;
    	for(com.dalritra.devicemgt.model.TargetPortal tp: targetPortals) {
    		TargetPortal temp = new TargetPortal();
    		// The narrowing casts keep only the low bits. For example, a group tag of 65537
    		// becomes 1 as a short.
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
    	
    	// These bytes are used both to look up an existing target and as the new target's node
    	// WWN, so both uses see the same value.
    	byte[] remoteAccessID = ByteUtils.hexStringToByteArray(rad.getRemoteNodeWwn());
    	
		UserAssignedLabel label = new UserAssignedLabel();
		label.setValue(UnicodeTranslator.getBytes(amgLabel));
     
		ScsiNodeRef scsiNodeRef = null;
		AsyncMirrorGroupCreationDescriptor md = new AsyncMirrorGroupCreationDescriptor();
		AsyncMirrorGroupMirrorConnectionDescriptor cd = md.getConnectionDescriptor();
		ObjectBundle graph = client.getObjectGraph();
		
		//get the list of remote array targets
		zaltevo.versioned.symbol.RemoteTarget remoteTargetList[] = graph.getStoragePoolBundle().getRemoteTarget();
		
		// The remote array identifier is the hex WWN from rad converted to bytes. It feeds the
		// authenticator digest, not the target lookup.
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
			// Candidate type 1 goes with setExistingRemoteTarget. Type 2 in the else branch goes
			// with a new remote target descriptor.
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
 		// Only 1 is treated as success. Any other code is passed with the tag to
 		// throwTranslatedException.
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
			// Matches on the raw remote node WWN bytes, and the first equal target is returned.
			// Arrays.equals compares contents, which == on arrays would not.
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
			// The target's iSCSI name is decoded as US-ASCII and compared ignoring case. The first
			// match wins.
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
 		// This is the fallback when the remote array is not a managed device or has no copy
 		// service.
 		RemoteArrayData latestRad = rad;
 		
 		if(dev != null){
 			CopyServicesService otherCopyService = (CopyServicesService) dev.getService(CopyServicesService.class);
 			if(otherCopyService != null){
 			
 				RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
 			
 				// The other array's data is used only when it reports the same remote node WWN as
 				// rad. Its password is then replaced by the one held for that device. Otherwise
 				// the caller's rad is used unchanged.
 				if(radRemoteNodeWwn.equals(remoteRad.getRemoteNodeWwn())){
 		 			//use the other array's current password and cfg gen
 					latestRad = remoteRad;
 					latestRad.setPassword(dev.getInfo().getPasswd());
 				}
 			}
 		}
 
		RemoteArrayAuthenticator authenticator= new RemoteArrayAuthenticator();
		new SYMbolRVMAuthGen();
		byte[] digest;
		long cfgGen = latestRad.getCfgGen();
		digest = null;
		try {
			// The digest covers the array identifier, cfgGen, the group label and the password.
			// The cfgGen stored in the authenticator below must be the same value used here, so
			// both are read once from latestRad.
			digest = SYMbolRVMAuthGen.encodeRemoteAuthenticator(saIdentifier, cfgGen, label, latestRad.getPassword() );
		} catch (RPCError e) {
			throw e;
		}
		authenticator.setCfgGen(cfgGen);
		authenticator.setDigest(digest);
		return authenticator;
		
		
    }


}
