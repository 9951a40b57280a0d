/*
 * Checks the static converters and lookups of SymbolHelperFunctions on the object graph of the
 * array at ADDRESS. graph is package-visible and reused by SymbolHelperHostsTest. It fetches a
 * fresh ObjectBundle through a read-only FTSymbolCall on the helper's client. The single test
 * converts the array, a volume, the access volume and a drive to model objects, and pins a few
 * status translations.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.model.ArvmMemberState;
import com.dalritra.devicemgt.model.MirrorStatus;
import com.dalritra.devicemgt.model.StorageArray;
import com.dalritra.devicemgt.model.VolumeCopyStatus;
import com.dalritra.devicemgt.model.VolumeType;

import java.util.Arrays;
import java.util.logging.Logger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInArray;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberState;
import zaltevo.versioned.symbol.AsyncMirrorSyncActivity;
import zaltevo.versioned.symbol.MirrorProxyStatus;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeGroup;

public class SymbolHelperModelTest {
	private static final String ADDRESS = "127.0.2.3";
	private static final String WWN = "600A0B80006E2C1A000000005F3D1E01";
	private static StandInArray array;
	private static SymbolHelperFunctions helper;

	@BeforeClass
	public static void start() throws Exception {
		array = StandInArray.start(ADDRESS, "stubs/array1.properties", null);
		helper = new SymbolHelperFunctions(new SymClientFactory(new String[] { ADDRESS }, WWN), Logger.getAnonymousLogger());
	}

	@AfterClass
	public static void stop() {
		array.stop();
	}

	/**
	 * The graph is fetched again on every call, so it reflects the array's state at that moment.
	 */
	static ObjectBundle graph(SymbolHelperFunctions helper) {
		return new FTSymbolCall<ObjectBundle>(helper.getSymClient()) {
			@Override
			public ObjectBundle doWork() throws Exception {
				return ftclient.getObjectGraph();
			}
		}.doReadCall();
	}

	@Test
	public void convertsAndLooksUpTheArraysGraph() {
		ObjectBundle g = graph(helper);
		assertEquals(SymbolHelperFunctions.Brand.Generic, SymbolHelperFunctions.brand);
		StorageArray sa = SymbolHelperFunctions.makeModelSAFromSymSA(g.getSa());
		assertEquals(Arrays.asList("Stand-in Array 1", WWN), Arrays.asList(sa.getName(), sa.getId()));

		// The third volume is Pool_Data_1 in Pool_1, as the assertions below confirm.
		Volume symVol = g.getVolume()[2];
		String id = ByteUtils.getHexString(symVol.getVolumeRef().getRefToken());
		String wwn = ByteUtils.getWwnString(symVol.getWorldWideName());
		// The lookup by WWN is given a lowercase string and still returns the same object, so the
		// WWN match ignores case.
		assertSame(symVol, SymbolHelperFunctions.findVolume(g, wwn.toLowerCase()));
		assertSame(symVol, SymbolHelperFunctions.findVolume(g, new AbstractVolRef(symVol.getVolumeRef().getRefToken())));
		VolumeGroup pool = SymbolHelperFunctions.findVolumeGroup(symVol, g);
		assertEquals("Pool_1", SymbolHelperFunctions.getName(pool.getLabel()));
		// The group lookup by hex ref is also given lowercase and still returns the same pool.
		assertSame(pool, SymbolHelperFunctions.findVolumeGroup(ByteUtils.getHexString(pool.getVolumeGroupRef().getRefToken()).toLowerCase(), g));
		// The second entry returned by getStoragePools(g, true) resolves to the same Pool_1
		// object.
		assertSame(pool, helper.findVolumeGroup(g, CommonFunctions.getStoragePools(g, true).get(1)));

		com.dalritra.devicemgt.model.Volume v = SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(symVol, g);
		// 53687091200 bytes is 50 × 2^30, the capacity the stub gives Pool_Data_1.
		assertEquals(Arrays.asList(id, "Pool_Data_1", wwn, 53687091200L, VolumeType.standardVolume),
				Arrays.asList(v.getId(), v.getName(), v.getWwn(), v.getTotalSizeInBytes(), v.getVolumeType()));
		assertEquals("Access Volume", SymbolHelperFunctions.makeModelAccessVolumeFromSymbolAccessVolume(g.getSa().getAccessVolume(), g).getName());
		// The drive's model id is its ref token in hex, the same form used for volume ids.
		assertEquals(ByteUtils.getHexString(g.getDrive()[0].getDriveRef().getRefToken()),
				SymbolHelperFunctions.makeModelDiskFromSymDisk(g, g.getDrive()[0], null, null).getId());
		assertTrue(SymbolHelperFunctions.isFeatureEnabled(4, g));
		assertFalse(SymbolHelperFunctions.isFeatureEnabled(6, g));

		assertEquals(Arrays.asList(VolumeCopyStatus.halted, MirrorStatus.suspended, MirrorStatus.failed, ArvmMemberState.stopped),
				Arrays.asList(SymbolHelperFunctions.translateStatus(3), SymbolHelperFunctions.convertMirrorStatus(new MirrorProxyStatus(4)),
						SymbolHelperFunctions.convertAmgSyncStatus(new AsyncMirrorSyncActivity(5)),
						SymbolHelperFunctions.convertArvmMemberState(new AsyncMirrorGroupMemberState(6))));
	}
}
