/*
 * Extends the copy services with asynchronous mirror groups. A caller lists the groups with
 * getAmgsLite, asks each group for its incomplete members, and then hands one member back,
 * together with a pool and a volume, to addAsyncMirrorGroupSecondaryMember.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.AmgIncompleteMember;
import com.dalritra.devicemgt.model.AsyncMirrorGroup;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;

import java.util.List;
import java.util.Map;

/**
 * Copy services of later firmware: adds PIT groups and asynchronous mirror groups.
 */
public interface CopyServicesService2 extends CopyServicesService {

	List<AsyncMirrorGroup> getAmgsLite(boolean forceCacheReload) throws SanModelException;

	List<AmgIncompleteMember> getAmgIncompleteMembersLite(AsyncMirrorGroup amg, boolean forceCacheReload)
			throws SanModelException;

	void addAsyncMirrorGroupSecondaryMember(AmgIncompleteMember member, StoragePool pool, Volume volume,
			boolean isRepositoryMediaScan, boolean isRepositoryParityValidation) throws SanModelException;

	/**
	 * Candidate volumes are grouped by the StoragePool that holds them, and isPrimary and
	 * protectionType narrow the search.
	 */
	Map<StoragePool, List<Volume>> getArvmVolumeCandidates(boolean isPrimary, int protectionType)
			throws SanModelException;
}
