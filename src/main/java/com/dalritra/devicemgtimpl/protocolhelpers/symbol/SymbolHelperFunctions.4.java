package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.FibreHbaPort;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.IScsiHbaPort;
import com.dalritra.devicemgt.model.InfinibandHbaPort;
import com.dalritra.devicemgt.model.SasHbaPort;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.AuthMethodTypeData;
import zaltevo.versioned.symbol.AuthenticationBundle;
import zaltevo.versioned.symbol.AuthenticationMethod;
import zaltevo.versioned.symbol.ClusterRef;
import zaltevo.versioned.symbol.Convert;
import zaltevo.versioned.symbol.EncryptedPassword;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.HostPortCreateDescriptor;
import zaltevo.versioned.symbol.HostPortMutableProperties;
import zaltevo.versioned.symbol.HostRef;
import zaltevo.versioned.symbol.IOInterfaceType;
import zaltevo.versioned.symbol.IbGlobalId;
import zaltevo.versioned.symbol.InitiatorChangeableProperties;
import zaltevo.versioned.symbol.InitiatorCreationDescriptor;
import zaltevo.versioned.symbol.InstanceReturned;
import zaltevo.versioned.symbol.IscsiName;
import zaltevo.versioned.symbol.LUNMappingCreationDescriptor;
import zaltevo.versioned.symbol.LUNMappingRef;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.ReturnCodeWithRef;
import zaltevo.versioned.symbol.SCSIInitiatorPortId;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SYMbolRefPair;
import zaltevo.versioned.symbol.SasAddress;
import zaltevo.versioned.symbol.ScsiNodeName;
import zaltevo.versioned.symbol.UnconfiguredInitiatorsReturned;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UnlabeledHostPorts;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.VolumeGroupLabelUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeLabelUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeRef;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class SymbolHelperFunctions {

	/**
	 * These interface codes are repeated as literals in the create methods and in the switch in
	 * getUnusedHbaPorts. Change all of them together.
	 */
	public static final IOInterfaceType PortTypeFibre = new IOInterfaceType(2);
	public static final IOInterfaceType PortTypeSas = new IOInterfaceType(4);
	public static final IOInterfaceType PortTypeIScsi = new IOInterfaceType(5);
	public static final IOInterfaceType PortTypeIB = new IOInterfaceType(6);

	private SymClientFactory clientFactory;

	static Charset utf8 = Charset.forName("UTF-8");

	public String addLunMapping(String hostOrGroupId, String volId, int lun) throws SanModelException {
		// The anonymous call below can only capture final (or effectively final) locals, hence
		// these copies.
		final String hostOrGroupId_final = hostOrGroupId;
		final String volId_final = volId;
		final int lun_final = lun;
		FTSymbolCall<String> call = new FTSymbolCall<String>(clientFactory) {
			public String doWork() throws Exception {
				return addLunMapping(ftclient, hostOrGroupId_final, volId_final, lun_final);
			}
		};
		return call.doWriteCall();
	}

	private String addLunMapping(SYMbolAPIClientV1 client, String hostOrGroupId, String volId, int lun) throws SanModelException {

		// hostOrGroupId may name either a host or a group. stringToSymbolRef produces the
		// reference used as the mapping target.
		SYMbolRef hostRef = stringToSymbolRef(hostOrGroupId);
		VolumeRef volRef = new VolumeRef();
		// volId is a hex string of the volume's reference token. It is converted outside the try,
		// so a conversion failure is not wrapped as FailedToMapLun.
		volRef.setRefToken(ByteUtils.hexStringToByteArray(volId));

		LUNMappingCreationDescriptor cd = new LUNMappingCreationDescriptor();
		cd.setLun(lun);
		cd.setVolumeRef(volRef);
		cd.setMapRef(hostRef);
		SYMbolRef retref;
		try {
			ReturnCodeWithRef ret = client.createLUNMapping(cd);
			int retCode = ret.getReturnCode().getValue();
			// Any return code other than 1 is treated as failure, and the mapping reference is
			// then never read.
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

	public void removeLunMapping(String lunMappingId) throws SanModelException {

		final String lunMappingId_final = lunMappingId;

		FTSymbolCall<Object> call = new FTSymbolCall<Object>(clientFactory) {
			public Object doWork() throws Exception {
				removeLunMapping(ftclient, lunMappingId_final);
				return null;
			}
		};

		call.doWriteCall();
	}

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
			// Transport or other unexpected failures use FailedToRemoveLunMapping2. A non-1 return
			// code uses FailedToRemoveLunMapping.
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
		FTSymbolCall<Object> call = new FTSymbolCall<Object>(clientFactory) {
			@Override
			public Object doWork() throws Exception {
				addHostPort(ftclient, hostId, portLabel, portAddressId, type);
				return null;
			}
		};
		call.doWriteCall();
	}

	private void addHostPort(SYMbolAPIClientV1 client, String hostId, String portLabel, String portAddressId, IOInterfaceType type) throws Exception {
		// A type matching none of the four constants falls through every branch, so nothing is
		// created and no exception is raised.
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
	 * Builds an initiator descriptor with exactly one host, label, node name and authentication
	 * bundle, then creates it in a single call.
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
		// The IQN is sent as raw UTF-8 bytes, while the label goes through UnicodeTranslator.
		iSCSIName.setValue(iqnStr.getBytes("UTF8"));

		ScsiNodeName scsiNodeName = new ScsiNodeName();
		// This literal must stay equal to PortTypeIScsi. The same applies to 6, 2 and 4 in the
		// other create methods.
		scsiNodeName.setIoInterfaceType(new IOInterfaceType(5));
		scsiNodeName.setIscsiNodeName(iSCSIName);

		initiatorChangeableProperties.setNodeName(new ScsiNodeName[] { scsiNodeName });

		AuthenticationBundle authenticationBundle = new AuthenticationBundle();
		AuthMethodTypeData authMethod = new AuthMethodTypeData();
		authMethod.setAuthMethod(new AuthenticationMethod(2));
		// Auth method 2 is sent with an empty CHAP secret array. No secret is supplied when the
		// initiator is created.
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
	
	private void createIBPort(SYMbolAPIClientV1 client, String hostId, String userLabel, String portAddr) throws Exception {
		UserAssignedLabel newNameLabel = makeUserAssignedLabel(userLabel);

		HostRef targetHostRef = new HostRef();
		targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostId));

		SCSIInitiatorPortId initiatorPortID = new SCSIInitiatorPortId();

		initiatorPortID.setIoInterfaceType(new IOInterfaceType(6));
		// Colons are stripped before conversion. For example, 20:00:00:25:b5:00:00:0f becomes
		// 20000025b500000f. The length argument is 16 here and 8 for Fibre and SAS.
		byte[] portNameBytes = Convert.toBin(portAddr.replaceAll(":", ""), 16);
		IbGlobalId  ibId = new IbGlobalId();
		ibId.setValue(portNameBytes);
		initiatorPortID.setIbPortName( ibId);
		
		// Each property array holds exactly one element: the target host, the label and the port
		// ID.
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

	private void createFibrePort(SYMbolAPIClientV1 client, String hostId, String userLabel, String wwpnStr) throws Exception {
		
		UserAssignedLabel newNameLabel = makeUserAssignedLabel(userLabel);

		HostRef targetHostRef = new HostRef();
		targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostId));

		SCSIInitiatorPortId initiatorPortID = new SCSIInitiatorPortId();

		initiatorPortID.setIoInterfaceType(new IOInterfaceType(2));
		// The same colon stripping as for InfiniBand is applied, with a length of 8.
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

	private void createSasPort(SYMbolAPIClientV1 client, String hostId, String userLabel, String addrStr ) throws Exception {
		
		UserAssignedLabel newNameLabel = makeUserAssignedLabel(userLabel);
		HostRef targetHostRef = new HostRef();
		targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostId));
		SCSIInitiatorPortId initiatorPortID = new SCSIInitiatorPortId();
		initiatorPortID.setIoInterfaceType(new IOInterfaceType(4));
		// The SAS address is parsed like a Fibre WWPN (colons removed, length 8) but is stored as
		// a SasAddress, not as the port name.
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
	 * Collects host-side ports not yet assigned a label, then the unconfigured iSCSI initiators.
	 * The result may be empty, but it is never null.
	 */
	private List<HbaPort> getUnusedHbaPorts(SYMbolAPIClientV1 rawClient) throws SanModelException {
		List<HbaPort> ret = new ArrayList<HbaPort>();
		try {

			UnlabeledHostPorts unlabeledHostPorts = rawClient.getUnlabeledHostPorts();
			HostPort[] unports = unlabeledHostPorts.getValue();
			for (HostPort p : unports) {
				String name = ByteUtils.getDeviceAddressString(p.getHostPortName().getValue());
				// The decoded label is discarded; only the port name, reference token and
				// interface data reach the result.
				UnicodeTranslator.getString(p.getLabel().getValue());
				String id = ByteUtils.getHexString(p.getHostPortRef().getRefToken());
				SCSIInitiatorPortId data = p.getPortId();
				HbaPort newPort = null;
				switch (data.getIoInterfaceType().getValue()) {
				case 2:
					String wwpn = name;
					// Only the port name is known for these ports, so the node name is left as an
					// empty string.
					String wwnn = "";
					newPort = new FibreHbaPort(id, wwnn, wwpn, null);
					break;

				case 4:
					String sasAddr = ByteUtils.getHexString(data.getSasPortName().getValue());
					newPort = new SasHbaPort(id, sasAddr, null);
					break;

				// Type 5 (iSCSI) host ports add nothing here. iSCSI entries come only from the
				// unconfigured-initiator list read after this loop.
				case 5:
					break;
				case 6:
					IbGlobalId bits = data.getIbPortName();
					String addr = ByteUtils.getHexString(bits.getValue());
					newPort = new InfinibandHbaPort(id, addr);
					break;

				}
				// Interface types other than 2, 4, 5 and 6 leave newPort null and are silently
				// dropped.
				if (newPort != null) {
					// Ports reported here belong to hosts, not to the storage system.
					newPort.setStorageSystemPort(false);
					ret.add(newPort);
				}
			}

			// iSCSI initiators
			UnconfiguredInitiatorsReturned unlabeledInitiators = rawClient.getUnconfiguredInitiators();
			ScsiNodeName[] initiatorList = unlabeledInitiators.getUnconfiguredInitiators();
			for (ScsiNodeName nodeName : initiatorList) {
				// Both strings come from the same node-name bytes, decoded once through
				// UnicodeTranslator and once as UTF-8.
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
	 * The group is the container and the host is the item in the reference pair passed to
	 * moveHost.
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
		} catch (Exception ex) {
			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.UnableToMoveHostToGroup, new Object[] { hostId, hostGroupId });
			throw SanModelExceptionFactory.create(msgInfo, ex);
		} finally {
		}
	}

	public void renameVolume(AbstractVolRef ref, String newLabel) throws SanModelException {

		// The descriptor is built once outside the action, so every doAction call sends the same
		// label and reference.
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

	private void doRenameVolumeGroup(SYMbolAPIClientV1 rawClient, VolumeGroupRef poolRef, String newName) throws RPCError, SanModelException,
			IOException {
		VolumeGroupLabelUpdateDescriptor desc = new VolumeGroupLabelUpdateDescriptor();
		desc.setVolumeGroupRef(poolRef);
		desc.setLabel(makeUserAssignedLabel(newName));
		ReturnCode result = rawClient.setVolumeGroupUserLabel(desc);
		int retVal = result.getValue();
		if (retVal != 1) {
			// The hex ID is derived only for the error message on failure.
			String vgID = ByteUtils.getHexString(poolRef.getRefToken());
			MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToRenameVolumeGroup, new Object[] { vgID, newName});
			throwTranslatedException(msgInfo);
		}
	}

}
