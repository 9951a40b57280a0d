package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.CopyServicesService2;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.AmgMember;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.VolumeType;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.AsyncMirrorGroupMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberRefList;
import zaltevo.versioned.symbol.AsyncMirrorRepositoryUtilization;
import zaltevo.versioned.symbol.AsyncMirrorRepositoryUtilizationListReturned;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.RemoteVolume;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SymbolHelperFunctions {
    private SymClientFactory clientFactory;
    Logger debugLog;

    /**
     * Returns each port type once, in first-seen order, keeping only iScsi and fibre (matched
     * ignoring case). The duplicate check is case-sensitive. A null list gives an empty one.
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
    	
		byte[] wwn = graph.getSa().getSaData().getSaId().getWorldWideName();
		String arrayWwn = ByteUtils.getWwnString(wwn);
		List<ArrayMetaData> result = new ArrayList<ArrayMetaData>();

		List<String> primaryTypes = getArvmPortTypes(graph);

		for(StorageDevice dev : devices)
		{
			// The local array is never its own candidate.
			if(arrayWwn.equals(dev.getArrayWWN()))
			{
				continue;
			}

			HardwareManagementService secondaryHwService = (HardwareManagementService)
					dev.getService(HardwareManagementService.class);
			if(secondaryHwService == null) 
				continue;

			List<PremiumFeatureType> pfList = secondaryHwService.getSupportedFeatures();
			if (!pfList.contains(PremiumFeatureType.arvm))
					continue;

			boolean interfaceTypeMatch = false;
			// Any exception while reading ports leaves this device out of the result.
			try
			{					
				List<HbaPort> ports = secondaryHwService.getStoragePorts();
				for (HbaPort port : ports){
					String type = port.getTypeString();
					// Empty types are skipped, and port types must equal a local type exactly,
					// case included.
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
					ArrayMetaData temp = dev.getInfo();
					result.add(temp);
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
		List<com.dalritra.devicemgt.model.AsyncMirrorGroup> amgList = new ArrayList<com.dalritra.devicemgt.model.AsyncMirrorGroup>();

		AsyncMirrorGroup[] amgs = graph.getHighLevelVolBundle().getAsyncMirrorGroup();
		// A bundle without groups gives an empty list.
		if (amgs != null) {
			for (AsyncMirrorGroup amg : amgs) {
				// The name argument is "Unknown". getAmgs and getAmgsAndMembers replace the remote
				// array name only when a matching group is found.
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
			byte[] amgWwn = modelAmg.getWwn();		    	
    		String amgWWN = ByteUtils.getWwnString(amgWwn);
			// The first device holding a group with this WWN sets the remote name and WWN. Groups
			// matched by no device keep what getAmgsLite gave them.
			boolean remoteArrayNameSet = false;
	    	for(StorageDevice dev : devices)
	    	{
	    		CopyServicesService2 otherCopyService = (CopyServicesService2)dev.getService(CopyServicesService2.class);
	    		if(otherCopyService == null) 
	    			continue;

				RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();

	    		// Skips the device whose remote array data carries the same WWN as rad.
	    		if(!rad.getWwn().equals(remoteRad.getWwn()))
	    		{
	    	    	String remNodeWWN = remoteRad.getRemoteNodeWwn();

	    			// A device counts only if its remote node WWN is one of the remote targets
	    			// known to the local array. Only then are its own groups searched for one with
	    			// the same WWN.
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

		// Keyed by array WWN, with the array name as value; an array seen twice keeps the last
		// name.
		Map<String, String> arvmArraysData = new HashMap<String, String>();

		byte[] wwn = graph.getSa().getSaData().getSaId().getWorldWideName();
		String primaryArrayWwn = ByteUtils.getWwnString(wwn);

		String connectionTypes = getLocalInterfaceTypes(graph);
		boolean iScsi = isInterfaceTypeIScsi(connectionTypes);

		List<String> remoteTargetStringList = new ArrayList<String>();
		// The remote target WWNs are needed only for the fibre path below. Over iSCSI an array
		// qualifies by having an iSCSI port alone.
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
			// Offline arrays and arrays whose WWN cannot be read are skipped, as is the local
			// array itself.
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
					(HardwareManagementService)dev.getService(HardwareManagementService.class);
			if(otherHmsService == null) 
				continue;
			
			boolean secondaryIScsi = false;
			boolean secondaryFibre = false;
			
            List<PremiumFeatureType> pfList = otherHmsService.getSupportedFeatures();
            // Arrays without the arvm feature keep both port flags false, so they are never added
            // below.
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
					(CopyServicesService2)dev.getService(CopyServicesService2.class);
			if(otherCopyService == null) 
				continue;
			
			// Fibre candidates also need their remote node WWN among the local remote targets. A
			// failure reading remote data is logged and the array is skipped.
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
		
		Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>> amgsMembersMap =
				new HashMap<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>> ();
		
		List<com.dalritra.devicemgt.model.AsyncMirrorGroup> amgList = getAmgsLite(graph);
		for (com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg : amgList) {
			byte[] amgWwn = modelAmg.getWwn();
			String amgWWN = ByteUtils.getWwnString(amgWwn);
			List<AmgMember> memberList = getAmgMembersLite(graph, modelAmg);
			
			boolean foundDevice = false;
			
			for(String arrayWwn : arrayWWNs)
			{
				// WWNs with no known device are skipped.
				StorageDevice dev = getDeviceForWwn(arrayWwn);
				if (dev == null)
					continue;

				CopyServicesService2 otherCopyService = (CopyServicesService2)dev.getService(CopyServicesService2.class);
				if(otherCopyService == null) 
					continue;

				VolumeManagmentService volumeManagmentService = (VolumeManagmentService)dev.getService(VolumeManagmentService.class);
				List<com.dalritra.devicemgt.model.Volume> volList = volumeManagmentService.getVolumes();
								
				List<com.dalritra.devicemgt.model.AsyncMirrorGroup> remoteAmgs = new ArrayList<com.dalritra.devicemgt.model.AsyncMirrorGroup>();
				// If the remote groups cannot be read, the list stays empty and this array gives
				// no match, and the whole call does not fail.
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
		    	    			// Only async mirror source or target volumes whose name equals the
		    	    			// member's remote volume name count. The first such volume
		    	    			// supplies the WWN.
		    	    			if (   ((vol.getVolumeType() == VolumeType.asyncMirrorSourceVolume) || (vol.getVolumeType() == VolumeType.asyncMirrorTargetVolume))
		    	    					&& (vol.getName().equals(member.getRemoteVolumeName()))) {
		    	    				foundDevice = true;
		    	    				member.setRemoteVolumeWwn(vol.getWwn());
		    	    		        break;
		    	    			}
		    	    		}
		    	    	}
		    	    	
						amgsMembersMap.put(modelAmg, memberList);
				    	// This break leaves only the scan of this array's groups. The scan over
				    	// arrayWWNs goes on, so a later array holding the same group WWN
				    	// overwrites the remote name and WWN and puts the group again.
				    	break;
	    			}
				}
			}
			// foundDevice turns true only when a member's remote volume matched, so every group
			// ends up in the map, with or without remote details. A second put of the same key
			// just replaces the entry.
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
			// findAmg gets the same modelAmg on every pass, so each member is built against the
			// same group.
			AsyncMirrorGroup symAmg = findAmg(graph, modelAmg);
			AmgMember modelAmgMember = makeModelAmgMemberFromSymbolAmgMember(symAmg, symAmgMember, graph);
			// Remote volumes are matched to the member by ref token. A member with no match is
			// added without the name and WWN set here.
			for(RemoteVolume r : symRemoteVol)
			{
				byte[] rvRef = r.getRemoteVolRef().getRefToken();
				if(Arrays.equals(rvRef, symAmgMember.getRemoteVolume().getRefToken()))
				{
					modelAmgMember.setRemoteVolumeName(getName(r.getRemoteVolUserLabel()));
					// This WWN is a hex string. getAmgMembers and getAmgsAndMembers replace it
					// with the volume WWN when they find an async mirror volume of the same name.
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
		// Refs are built in memberList order so that position i of the request matches member i. A
		// group with no members still sends an empty ref list.
		AsyncMirrorGroupMemberRef[] memberRefs = new AsyncMirrorGroupMemberRef[memberList.size()];
		
		for (AmgMember tempMember : memberList) {
			AsyncMirrorGroupMemberRef x = new AsyncMirrorGroupMemberRef();
			x.setRefToken(tempMember.getAmgMemberRef());
			memberRefs[arrayIndex++] = x;
		}
		
		AsyncMirrorGroupMemberRefList mirrorGroupMemberRefs = new AsyncMirrorGroupMemberRefList();
		mirrorGroupMemberRefs.setMirrorRef(memberRefs);
		
		AsyncMirrorRepositoryUtilizationListReturned utilResult = getArvmUtilization(mirrorGroupMemberRefs);

		// A return code of 1 is the success value, as in doGetArvmUtilization; with any other code
		// the members get no repository capacity here.
		if (utilResult.getReturnCode().getValue() == 1) {
			AsyncMirrorRepositoryUtilization[] utilArray = utilResult.getUtilization().getRepositoryUtilization();
			
			int index = 0;
			
			// Utilization entries are paired with members by position, so the reply is taken to
			// hold one entry per requested ref, in request order. The index moves on only when the
			// member's ref equals the ref sent at that position, and an entry beyond the member
			// count would make memberList.get fail.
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
		byte[] amgWwn = modelAmg.getWwn();
		String amgWWN = ByteUtils.getWwnString(amgWwn);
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
    		CopyServicesService2 otherCopyService = (CopyServicesService2)dev.getService(CopyServicesService2.class);
    		if(otherCopyService == null) 
    			continue;

    		RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();

    		// Skips the device whose remote array data carries the same WWN as rad.
    		if(!rad.getWwn().equals(remoteRad.getWwn()))
    		{
    	    	String remNodeWWN = remoteRad.getRemoteNodeWwn();

    			for (String targetStr : remoteTargetStringList) {
    				if (targetStr.equals(remNodeWWN)) {
    					List<com.dalritra.devicemgt.model.AsyncMirrorGroup> remoteAmgs = otherCopyService.getAmgsLite(false);
						for (com.dalritra.devicemgt.model.AsyncMirrorGroup remoteAmg : remoteAmgs) {
							String remoteAmgWWN = ByteUtils.getWwnString(remoteAmg.getWwn());
							if (amgWWN.equals(remoteAmgWWN)) {
								
					    	    VolumeManagmentService volumeManagmentService = (VolumeManagmentService)dev.getService(VolumeManagmentService.class);
					    	    
					    	    for (AmgMember x : memberList) {
					    	    	// The volume list is fetched again for every member.
					    	    	List<com.dalritra.devicemgt.model.Volume> volList = volumeManagmentService.getVolumes();
					    	    	for(com.dalritra.devicemgt.model.Volume vol : volList) {
					    	    		if (   ((vol.getVolumeType() == VolumeType.asyncMirrorSourceVolume) || (vol.getVolumeType() == VolumeType.asyncMirrorTargetVolume))
					    	    				&& (vol.getName().equals(x.getRemoteVolumeName()))) {
					    	    			x.setRemoteVolumeWwn(vol.getWwn());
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
    	// Members whose remote volume name matched no async mirror volume keep the WWN from
    	// getAmgMembersLite.
    	return memberList;   	
    }
	
	
	private AsyncMirrorRepositoryUtilizationListReturned getArvmUtilization(final AsyncMirrorGroupMemberRefList mirrorGroupMemberRefs)
		throws SanModelException 
	{		
		
		// The RPC runs through FTSymbolCall as a read call. doWork uses the ftclient that
		// FTSymbolCall supplies.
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

		// Only 1 counts as success. Any other code goes to throwTranslatedException, tagged
		// ApiError.
		if (retVal != 1)
		{
			MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.ApiError);
			throwTranslatedException(msgInfo);
		}
		
		return result;
	}	
}
