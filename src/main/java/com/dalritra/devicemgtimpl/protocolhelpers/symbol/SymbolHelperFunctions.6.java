package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.MappableStorageType;
import com.dalritra.devicemgt.model.MirrorStatus;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.VolumeCopyCandidate;
import com.dalritra.devicemgt.model.VolumeType;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.AccessVolume;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.MelEntryList;
import zaltevo.versioned.symbol.MelExtent;
import zaltevo.versioned.symbol.MirrorCandidateDescriptor;
import zaltevo.versioned.symbol.MirrorProxyStatus;
import zaltevo.versioned.symbol.MirrorProxyVolume;
import zaltevo.versioned.symbol.MirrorVolumeCandidateList;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PITView;
import zaltevo.versioned.symbol.RemoteVolume;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SYMbolRefWithUAL;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.ThinVolume;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeCopyCandidateList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SymbolHelperFunctions {

	private SymClientFactory clientFactory = null;

	public enum Brand {
		Generic,
		Mercury,
		Catera,
	}
	
	/**
	 * Shared by all instances and read by every event-log query.
	 */
	public static volatile Brand brand = null;

	
	
	public VolumeCopyCandidate getVolumeCopyTargetCandidates(
		final VolumeCopyCandidate retin) throws SanModelException {

		FTSymbolCall<VolumeCopyCandidate> call = new FTSymbolCall<VolumeCopyCandidate>(clientFactory) {

			@Override
			public VolumeCopyCandidate doWork() throws Exception {
				return doGetVolumeCopyTargetCandidates(retin, ftclient);
			}
		};

		try {
			// SanModelException passes through. Any other failure is wrapped with the
			// copy-candidate message tag.
			VolumeCopyCandidate ret = call.doWriteCall();
			return ret;
		} catch (SanModelException e) {
			throw e;
		}catch (Exception e) {
			throw SanModelExceptionFactory.create(EnumeratedMsgTag.UnableToFindVolumeCopyCandidate2, e);
		}
	}

	
	/**
	 * Resolves the source to a reference token by its model type. It then asks the array for copy
	 * targets and keeps only those found in the object graph that are not free repository volumes.
	 */
	private VolumeCopyCandidate doGetVolumeCopyTargetCandidates(
		VolumeCopyCandidate ret, SYMbolAPIClientV1 client)
		throws RPCError, SanModelException, IOException {

		ObjectBundle graph = client.getObjectGraph();
		byte[] srcRef = null;
		
		String wwn = ret.getSource().getWwn();
		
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
			// Sources of any other type are returned unchanged, without a target list.
			return ret;
		}
		
		AbstractVolRef ref = new AbstractVolRef();
		ref.setRefToken(srcRef);

		VolumeCopyCandidateList list = client.getVolumeCopyTargetCandidates(ref);

		int retCode = list.getReturnCode().getValue();
		// Any return code other than 1 is handed to throwTranslatedException with the source
		// reference in hex.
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
		// The list is attached before it is filled, so the candidate holds the same filtered list.
		ret.setTargetVolumes(retList);

		for (zaltevo.versioned.symbol.VolumeCopyCandidate c : candList) {
			com.dalritra.devicemgt.model.Volume m = null;
			// Candidates missing from the graph are skipped.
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
	 * -1 as the start number means no start is given, so the newest requestedNumber events are
	 * returned.
	 */
	public List<MelEntry> getMelEntries(int requestedNumber)
		throws Exception {
		return (getMelEntries(-1, requestedNumber));
	}
	
	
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
        // A null result becomes an empty list. getMelCriticalEntries has no such step.
        if (entries == null) entries = new ArrayList<MelEntry>();

		return entries;	
	}

	
	public int getMelEventCount() throws Exception {

		FTSymbolCall<Integer> call = new FTSymbolCall<Integer>(clientFactory) {

			@Override
			public Integer doWork() throws Exception {
				int count = getMelEventCount(ftclient);
				return new Integer(count);
			}
		};
		Integer count = call.doWriteCall();
		return count.intValue();
	}

	
	/**
	 * Returns end minus start of the stored extent, for example 500 - 100 = 400. It returns -1 if
	 * the extent cannot be read.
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
	 * Reads event-log entries newest first, fetching at most 64 sequence numbers per request and
	 * walking back toward the oldest. The stored extent's ending number is one past the newest
	 * event. When critical is set, the count window ignores requestedNumber and empty blocks do
	 * not end the loop.
	 */
	private List<MelEntry> getMelEntries(
		SYMbolAPIClientV1 client, 
		long startSeqNumber, 
		int requestedNumber, 
		boolean critical) throws Exception {

		long symbolMelBlockSize = 64;
		final long MEL_BLOCK_SIZE = symbolMelBlockSize;
		MelEntryList received;
		long melBlockSize = MEL_BLOCK_SIZE;

		List<MelEntry> melEntries = new ArrayList<MelEntry>();
		int receivedCount = 0;

		MelExtent melExtent;

		MelExtent storedExtents = client.getMelExtent();

		long oldestSeqNum;
		long newestSeqNum;

		if (startSeqNumber >= 0) {
			// the request specified a starting seq number
			if (startSeqNumber >= storedExtents.getStartingSeqNum()) {
				// the requested starting sequence number is not older
				//  than the oldest available
				oldestSeqNum = startSeqNumber;

				if (requestedNumber != -1) {
					// a specific number count was provided
					newestSeqNum = oldestSeqNum + (long)requestedNumber - 1;
				} else {
					newestSeqNum = storedExtents.getEndingSeqNum() - 1;
				}
			} else {
				// the requested starting sequence number is older
				//  than the oldest available event in the MEL
				//  so we need to adjust the starting seq number to 
				//  the oldest available
				oldestSeqNum = storedExtents.getStartingSeqNum();

				// The count is reduced by the events that have already aged out. For example, a
				// start of 50, oldest available 100 and 80 requested gives newest = 100 + (80 - 50
				// - 1) = 129.
				if (requestedNumber != -1) {
					// a specific number count was provided
					newestSeqNum = oldestSeqNum + 
						(((long)requestedNumber -
							(oldestSeqNum - startSeqNumber)) - 1);
				} else {
					// no number count provided
					newestSeqNum = storedExtents.getEndingSeqNum() - 1;
				}
			}
			// A window that reaches past the newest stored event is clamped to it.
			if (newestSeqNum > storedExtents.getEndingSeqNum() - 1) {
				// the requested ending sequence number is newer
				//  than the newest available event, so adjust to
				//  the newest
				newestSeqNum = storedExtents.getEndingSeqNum() - 1;
			}
		} else {
			// no starting seq number given, so end at the newest event
			newestSeqNum = storedExtents.getEndingSeqNum() - (long)1;
			// With no start number, a count of -1 or a critical read starts at the oldest stored
			// event.
			if (critical || requestedNumber == -1) {
				// start with the oldest available event
				oldestSeqNum = storedExtents.getStartingSeqNum();
			} else {
				// take only the requested number of newest events
				oldestSeqNum = newestSeqNum - (long)requestedNumber + 1;
				// Asking for more events than are stored starts at the oldest one instead.
				if (oldestSeqNum < storedExtents.getStartingSeqNum()) {
					// the requested oldest will include events older,
					//  than the oldest available event, so start with
					//  the oldest available.
					oldestSeqNum =  storedExtents.getStartingSeqNum();
				}
			}
		}

		// Worked example: the stored extent is 100..500 and 10 are requested with no start. That
		// gives newest 499, oldest 490 and eventsToGet 10. pos is 436, which is raised to 490, and
		// the first request covers 490..499.
		long eventsToGet = newestSeqNum - oldestSeqNum + 1;
		// The first block is the last melBlockSize numbers ending at newest, never starting below
		// oldest.
		long pos = newestSeqNum - melBlockSize + 1;
		if (pos < oldestSeqNum) {
			pos = oldestSeqNum;
		}

		melExtent = new MelExtent();
		melExtent.setStartingSeqNum(pos);
		// Only a window smaller than one block uses eventsToGet to set the first ending number.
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
		// collected or the position passes the oldest number.
		while (
			(received.getEvents().length != 0 || critical) && 
			receivedCount < eventsToGet &&
			pos >= oldestSeqNum &&
			melBlockSize > 0) {

			// walk list backwards
			for (int i = received.getEvents().length - 1; i >= 0 && 
					(requestedNumber == -1 || (receivedCount < requestedNumber)); 
                    receivedCount++, i--) {
				MelEntry me = received.getEvents()[i];
				melEntries.add(me);
			}

			// stop once the requested number has been collected
			if (requestedNumber != -1 && receivedCount >= requestedNumber) {
				break;
			}

			// Steps one block back.
			pos -= melBlockSize;
			// have we hit the start of the list?
			if (!critical && pos < oldestSeqNum) {
				// adjust position up so we dont go below oldest avaliable SeqNumber
				pos = oldestSeqNum;
				// adjust block size to fit new seq num range
				melBlockSize = received.getEvents()[0].getSequenceNumber() - 1 - pos;
			}

			// A block size of zero or less means nothing remains, and the loop condition then
			// stops.
			if (melBlockSize > 0) {
				melExtent.setStartingSeqNum(pos);
				melExtent.setEndingSeqNum(pos + melBlockSize);

				if (critical) {
					received = client.getCriticalMelEntries(melExtent);
				} else {
					received = client.getMelEntries(melExtent);
				}
			}
		}
		
		// brand must be assigned before any event-log read, because it is dereferenced here. For
		// Mercury, entries with priority value 7 are left out of the result.
		if (brand.name().equals(SymbolHelperFunctions.Brand.Mercury.name())) {
			List<MelEntry> melEntriesMask = new ArrayList<MelEntry>();
			Iterator<MelEntry> iter = melEntries.iterator();
			while (iter.hasNext()) {
				MelEntry next = iter.next();
				if (next.getPriority().getValue() != 7) {
					melEntriesMask.add(next);
				}
			}
			return melEntriesMask;
		}
		return melEntries;
	}

	
	/**
	 * Builds a LUN mapping from hex forms of its reference tokens. The mapped volume's kind is
	 * found by byte comparison, checked in this order: access volume, snapshots, standard volumes,
	 * thin volumes, PIT views. The first match wins.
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
		

		// A reference matching none of the checked kinds is recorded as unknown.
		if (type == null) {
			type = MappableStorageType.unknown;
		}

		lunMapping.setMappingType(type);
	
		return lunMapping;
	}

	
	/**
	 * Critical reads always start at the oldest stored event when no start is given, so
	 * requestedNumber only caps the count.
	 */
	public List<MelEntry> getMelCriticalEntries(int requestedNumber) throws Exception {
		return (getMelCriticalEntries(-1, requestedNumber));
	}

	
	public List<MelEntry> getMelCriticalEntries(
		final long startSeqNumber, final int requestedNumber)
		throws Exception {

		FTSymbolCall<List<MelEntry>> call = new FTSymbolCall<List<MelEntry>>(clientFactory) {
			@Override
			public List<MelEntry> doWork() throws Exception {
				return getMelEntries(ftclient, startSeqNumber, requestedNumber, true);
			}

		};
		// The result is returned as is and may be null, unlike getMelEntries.
		return call.doWriteCall();
	}

	
	public void renameHost(
		final Host host, final String name)
		throws SanModelException {
		
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

			@Override
			public Void doWork() throws Exception {
				SYMbolRefWithUAL x = new SYMbolRefWithUAL();
				// The host id is expected to be a hex string of the reference token.
				byte[] bits = ByteUtils.hexStringToByteArray(host.getId());
				SYMbolRef ref = new SYMbolRef();
				ref.setRefToken(bits);
				x.setRef(ref);
				x.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(name));

				// 1 is the only return value treated as success.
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
	
	
	public void renameGroup(
		final HostGroup group, final String name)
		throws SanModelException {

		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				SYMbolRefWithUAL x = new SYMbolRefWithUAL();
				// The group id is expected to be a hex string of the reference token.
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

		MirrorProxyVolume[] symProxyPairs = 
			graph.getHighLevelVolBundle().getMirrorVol();

		List<RemoteMirrorPair> ret = new ArrayList<RemoteMirrorPair>();

		// A proxy whose remote volume is not in the graph is paired with a null volume.
		for (MirrorProxyVolume mirrorProxy : symProxyPairs) {
			
			com.dalritra.devicemgt.model.Volume remoteVolume = 
				getRemoteMirrorVolume(mirrorProxy, graph);

			RemoteMirrorPair rvmPair = makeMirrorPairFromSymMirror(
				mirrorProxy, remoteVolume, graph);

			ret.add(rvmPair);
		}
		
		return ret;
	}

	
	public static com.dalritra.devicemgt.model.Volume getRemoteMirrorVolume(
		MirrorProxyVolume mirrorProxy, ObjectBundle graph) {

		RemoteVolume[] symRemoteVol = graph.getHighLevelVolBundle().getRemoteVol();
		String remoteRefStr =
			ByteUtils.getHexString(mirrorProxy.getRemoteVolRef().getRefToken());
		RemoteVolume remoteSymbolVol = null;

		for (RemoteVolume tmpVol : symRemoteVol) {
			String remoteCandRef = ByteUtils.getHexString(tmpVol
				.getRemoteVolRef().getRefToken());

			// Tokens are compared as hex text ignoring case.
			if (remoteCandRef.compareToIgnoreCase(remoteRefStr) == 0) {
				remoteSymbolVol = tmpVol;
				break;
			}
		}
		// No matching remote volume gives null rather than an exception.
		if (remoteSymbolVol == null) {
			return null;
		}
		com.dalritra.devicemgt.model.Volume remoteVolume = makeModelVolumeFromSymRemoteVolume(
			mirrorProxy, remoteSymbolVol, graph);

		return (remoteVolume);
	}
	
	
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


	private MirrorVolumeCandidateList getMirrorCandidates(
		SYMbolAPIClientV1 client, String baseVolumeRefStr, RemoteArrayData remoteArrayData)
		throws RPCError, SanModelException, IOException {

		MirrorCandidateDescriptor candDesc = new MirrorCandidateDescriptor();

		AbstractVolRef baseVolRef = new AbstractVolRef();
		baseVolRef.setRefToken(ByteUtils.hexStringToByteArray(baseVolumeRefStr));
		candDesc.setBaseVolume(baseVolRef);

		// The remote node WWN string is converted to bytes with the WWN parser, not the hex
		// parser.
		candDesc.setRemoteNodeWWN(ByteUtils.wwnStringToByteArray(remoteArrayData.getRemoteNodeWwn()));

		MirrorVolumeCandidateList remoteVolumes
			= client.getVolumeListForMirroring(candDesc);

		int retVal = remoteVolumes.getReturnCode().getValue();

		// Any return value other than 1 is translated into an exception naming the base volume.
		if (retVal != 1) {
			MsgInfo msgInfo = new MsgInfo(retVal,
				EnumeratedMsgTag.UnableToGetMirrorCandidates,
				new Object[] {baseVolumeRefStr});
			SymbolHelperFunctions.throwTranslatedException(msgInfo);
		}

		return remoteVolumes;
	}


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
		// Several distinct proxy codes all collapse to failed.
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
		// Codes outside 0..8 map to unknown.
		default:
			ret = MirrorStatus.unknown;
			break;
		}
		return ret;
	}

}
