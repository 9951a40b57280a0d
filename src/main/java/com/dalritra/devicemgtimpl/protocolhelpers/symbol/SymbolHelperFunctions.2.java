package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteCommunicationData;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.ConsistencyGroupRef;
import zaltevo.versioned.symbol.MirrorAutoResyncDescriptor;
import zaltevo.versioned.symbol.MirrorCreationDescriptor;
import zaltevo.versioned.symbol.MirrorProxyRef;
import zaltevo.versioned.symbol.MirrorProxyVolume;
import zaltevo.versioned.symbol.MirrorProxyWriteMode;
import zaltevo.versioned.symbol.MirrorSyncPriority;
import zaltevo.versioned.symbol.MirrorSyncPriorityDescriptor;
import zaltevo.versioned.symbol.MirrorWriteModeDescriptor;
import zaltevo.versioned.symbol.RemoteCommunicationCheckDescriptor;
import zaltevo.versioned.symbol.RemoteCommunicationCheckSampleList;
import zaltevo.versioned.symbol.RemoteMirrorAuthenticator;
import zaltevo.versioned.symbol.RemoteVolRef;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.ScsiNodeName;
import zaltevo.versioned.symbol.VolumeDeletionDescriptor;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeRef;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each public operation wraps a private do* method in an FTSymbolCall built from clientFactory and
 * runs it with doWriteCall, so the work happens on the call's ftclient. The do* methods treat any
 * return value other than 1 as failure and throw through throwTranslatedException with an
 * operation-specific tag and identifying arguments.
 */
public class SymbolHelperFunctions {

     private SymClientFactory clientFactory;

     /**
      * Unlike doSetMirrorWriteMode, this sends no consistency group, and a failure message names
      * the array address rather than the mirror.
      */
     private void doMirrorWriteModeChange(SYMbolAPIClientV1 client, MirrorWriteModeDescriptor desc) throws Exception {
          ReturnCode ret = client.changeMirrorWriteMode(desc);
          int retVal = ret.getValue();
          if ((retVal != 1)) {
               EnumeratedMsgTag msgTag = getMsgTagForWriteMode(desc.getWriteMode().getValue());
               InetAddress destIp = client.getDestinationIP();
               // A single space stands in when the destination address is unknown, so the message
               // argument is never null.
               String ipAddress = (destIp != null)? destIp.getHostAddress() : " " ;
               MsgInfo msgInfo = new MsgInfo(retVal, msgTag, new Object[]{ipAddress});
               throwTranslatedException(msgInfo);
          }
     }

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
          // The source volume id is expected as a hex string of the reference token.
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
                    mpWriteMode.setValue(1);

          }
          desc.setWriteMode(mpWriteMode);
          desc.setSyncPriority(new MirrorSyncPriority(priority));
          // The target is identified by its WWN rather than by a reference token.
          desc.setRemoteVolWWN(ByteUtils.wwnStringToByteArray(targetWwn));

          ConsistencyGroupRef grpRef = new ConsistencyGroupRef();
          // groupRef is converted to bytes whatever its value, so the descriptor always carries a
          // consistency group reference.
          grpRef.setRefToken(ByteUtils.hexStringToByteArray(groupRef));
          desc.setConsistencyGroupRef(grpRef);

          // The same node WWN bytes go both into the SCSI node name and directly onto the
          // descriptor.
          byte[] nodeWWN = ByteUtils.wwnStringToByteArray(remData.getRemoteNodeWwn());
          ScsiNodeName scsiNodeName = new ScsiNodeName();
          scsiNodeName.getIoInterfaceType().setValue(2);
          scsiNodeName.setRemoteNodeWWN(nodeWWN);
          desc.setRemoteNodeName(scsiNodeName);
          desc.setRemoteNodeWWN(nodeWWN);

          // see if we can find the password based on the remote volume wwn...
          byte[] digest = Utility.setRemoteArrayPassword(targetWwn, remData);

          // The digest and the configuration generation both come from remData and are sent
          // together as the remote password.
          RemoteMirrorAuthenticator remPass = new RemoteMirrorAuthenticator();
          remPass.setDigest(digest);
          remPass.setCfgGen(remData.getCfgGen());
          desc.setRemotePassword(remPass);

          ReturnCode result = client.createMirror(desc);
          int retVal = result.getValue();
          if ((retVal != 1)) {
               // The failure message names both the source volume id and the target WWN as they
               // were passed in.
               MsgInfo msgInfo = new MsgInfo(retVal,
                       EnumeratedMsgTag.FailedToCreateMirrorPair, new Object[]{sourceVolId, targetWwn});

               throwTranslatedException(msgInfo);
          }
     }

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

     private void doActivateMirroring(SYMbolAPIClientV1 client) throws RPCError, SanModelException, IOException {
          ReturnCode result = client.activateMirroring();
          int retValue = result.getValue();
          // The failure message names the array address, with a single space when it is unknown.
          if (retValue != 1) {
               InetAddress destIp = client.getDestinationIP();
               String ipAddress = (destIp != null)? destIp.getHostAddress() : " " ;
               MsgInfo msgInfo = new MsgInfo(retValue,
                       EnumeratedMsgTag.FailedToActivateMirroring, new Object[]{ipAddress});
               throwTranslatedException(msgInfo);
          }
     }

     public void activateMirroring() throws SanModelException {
          FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
               public Void doWork() throws Exception {
                    doActivateMirroring(ftclient);
                    return null;
               }

          };
          call.doWriteCall();
     }

     private void doSuspendMirror(SYMbolAPIClientV1 client, final MirrorProxyRef mirrorRef) throws RPCError, SanModelException, IOException {
          int result = client.suspendMirror(mirrorRef).getValue();

          if (result != 1) {
               // The mirror is identified in the message by the hex form of its reference token.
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

        private RemoteCommunicationData doTestMirror(SYMbolAPIClientV1 client, final MirrorProxyRef mirrorRef, final RemoteVolRef remoteRef) throws RPCError, SanModelException, IOException {
                RemoteCommunicationCheckDescriptor desc = new RemoteCommunicationCheckDescriptor();
                // Ten communication samples are requested from the remote volume.
                desc.setNumSamples(10);
                desc.setRemoteVolume(remoteRef);

                RemoteCommunicationCheckSampleList result = client.communicationCheck(desc);
                int retVal = result.getReturnCode().getValue();
                if (retVal != 1) {
                        // The check itself runs against remoteRef; mirrorRef is used only to
                        // identify the mirror in the failure message.
                        MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.UnableToTestMirror, new Object[]{ByteUtils.getHexString(mirrorRef.getRefToken())});
                        throwTranslatedException(msgInfo);
                }
                // The samples, test status and timeout are copied from the result only after a
                // return value of 1.
                RemoteCommunicationData commData = new RemoteCommunicationData();
                commData.setSamples(result.getRemoteCommunicationCheckSamples());
                commData.setStatus(result.getTestStatus().getValue());
                commData.setTimeout(result.getTimeout());
                return commData;
        }

        public RemoteCommunicationData testVolumeMirror(final MirrorProxyRef mirrorRef, final RemoteVolRef remoteRef) throws SanModelException {

                FTSymbolCall<RemoteCommunicationData> call = new FTSymbolCall<RemoteCommunicationData>(clientFactory) {

                        public RemoteCommunicationData doWork() throws Exception {
                                return doTestMirror(ftclient, mirrorRef, remoteRef);
                        }
                };
                // The result of the communication check is passed back to the caller through the
                // FT call.
                return call.doWriteCall();
        }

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
      * Values outside 0 to 2 match no case, so the tag returned is null.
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

     private void doSetMirrorResync(SYMbolAPIClientV1 client, final MirrorProxyRef mirrorRef, final boolean autoResync) throws RPCError, SanModelException, IOException {
          MirrorAutoResyncDescriptor desc = new MirrorAutoResyncDescriptor();
          desc.setMirrorProxy(mirrorRef);
          desc.setAllowFlag(autoResync);
          int result = client.setAutoResync(desc).getValue();
          if (result != 1) {
               String id = ByteUtils.getHexString(mirrorRef.getRefToken());
               // The requested flag is reported as the text "true" or "false" in the failure
               // message.
               String state = Boolean.toString(autoResync);
               MsgInfo msgInfo = new MsgInfo(result, EnumeratedMsgTag.UnableToSetMirrorResync, new Object[]{id, state});

               throwTranslatedException(msgInfo);
          }
     }

     private void doSetMirrorPriority(SYMbolAPIClientV1 client, final MirrorProxyRef mirrorRef, final int priority) throws RPCError, SanModelException, IOException {
          MirrorSyncPriorityDescriptor desc = new MirrorSyncPriorityDescriptor();
          desc.setMirrorProxy(mirrorRef);
          desc.setSyncPriority(new MirrorSyncPriority(priority));
          int retValue = client.changeSynchronizationPriority(desc).getValue();

          if (retValue != 1) {
               String mirrorID = ByteUtils.getHexString(mirrorRef.getRefToken());
               // The priority is boxed so it can sit in the message argument array next to the
               // mirror id.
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
     public void setVolumeMirrorParams(final MirrorProxyVolume arrayMirrorVolume, final RemoteMirrorPair pair, final String constistencyGroupRef) throws SanModelException {
          FTSymbolCall<Void> setWriteMode = new FTSymbolCall<Void>(clientFactory) {

               public Void doWork() throws Exception {
                    // The group reference is built inside doWork, so it is only converted when the
                    // write mode actually needs changing.
                    ConsistencyGroupRef grpRef = new ConsistencyGroupRef();
                    grpRef.setRefToken(ByteUtils.hexStringToByteArray(constistencyGroupRef));
                    // The pair's write mode is sent as is, without the mode mapping that
                    // doCreateMirror applies.
                    doSetMirrorWriteMode(ftclient, arrayMirrorVolume.getMirrorProxyRef(), grpRef, pair.getWriteMode());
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

          // Each change is sent only when the array value differs from the pair. They run in this
          // order, so a failed write mode change throws before resync or priority is attempted,
          // and earlier successful changes are not undone.
          if (arrayMirrorVolume.getLocalWriteMode().getValue() != pair.getWriteMode()) {
               setWriteMode.doWriteCall();
          }
          if (arrayMirrorVolume.getAutoResync() != pair.isAutoResync()) {
               setAutoResync.doWriteCall();
          }
          if (arrayMirrorVolume.getLocalPriority().getValue() != pair.getPriority()) {
               setPriority.doWriteCall();
          }
     }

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
      * The hex id is converted before any FT call is created, and the VolumeRef overload does the
      * rest.
      */
     public void deleteVolume(String id, boolean deleteGroupOnLastVol) throws SanModelException {
          VolumeRef ref = new VolumeRef();
          ref.setRefToken(ByteUtils.hexStringToByteArray(id));
          deleteVolume(ref, deleteGroupOnLastVol);
     }

     public void deleteVolume(final VolumeRef ref, final boolean deleteGroupOnLastVol) throws SanModelException {
          FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

               public Void doWork() throws Exception {
                    // The client argument selects the private overload, which issues the actual
                    // request.
                    deleteVolume(ftclient, ref, deleteGroupOnLastVol);
                    return null;
               }
          };
          call.doWriteCall();
     }

     private void deleteVolume(SYMbolAPIClientV1 rawClient,
             VolumeRef ref,
             boolean deleteGroupOnLastVol) throws Exception {

          VolumeDeletionDescriptor desc = new VolumeDeletionDescriptor();
          // With this flag set, the array is asked to also delete the volume group when this is
          // its last volume.
          desc.setDeleteGroupOnLastVolDeletion(deleteGroupOnLastVol);
          desc.setVolumeRef(ref);

          // This path removes the volume through deleteVolumeFromGroup, while deleteAbstractVolume
          // uses the client's deleteVolume. Both report failure with FailedToDeleteVolume.
          ReturnCode res = rawClient.deleteVolumeFromGroup(desc);
          int retValue = res.getValue();
          if (retValue != 1) {
               String volRef = ByteUtils.getHexString(ref.getRefToken());
               MsgInfo msgInfo = new MsgInfo(retValue,
                       EnumeratedMsgTag.FailedToDeleteVolume, new Object[]{volRef});
               throwTranslatedException(msgInfo);
          }
     }

     public void deleteAbstractVolume(String id) throws SanModelException {
          AbstractVolRef ref = new AbstractVolRef();
          ref.setRefToken(ByteUtils.hexStringToByteArray(id));
          deleteAbstractVolume(ref);
     }

     public void deleteAbstractVolume(final AbstractVolRef ref) throws SanModelException {
          FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

               public Void doWork() throws Exception {
                    // The client argument selects the private overload.
                    deleteAbstractVolume(ftclient, ref);
                    return null;
               }
          };
          call.doWriteCall();
     }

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
               // A failure to set the timeout is only logged, and the deletion still goes ahead
               // with whatever timeout the client already had.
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
        	  // Only unchecked errors can reach this clause, because every Exception was already
        	  // handled above, so Errors propagate unchanged and the declared throws clause still
        	  // holds.
        	  throw e;
          }
     }
}
