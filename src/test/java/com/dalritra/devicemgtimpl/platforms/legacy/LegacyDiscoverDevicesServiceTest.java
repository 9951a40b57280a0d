package com.dalritra.devicemgtimpl.platforms.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Logger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.XmlDataHandler;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.DiscoveryData;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.net.asyncsymbol.SymbolDiscoveryCallback;

import standin.StandInArray;

public class LegacyDiscoverDevicesServiceTest {
	private static final String WWN1 = "600A0B80006E2C1A000000005F3D1E01";
	private static final String WWN2 = "600A0B80006E2C1A000000005F3D1E02";
	private static StandInArray array1, array2;
	private static File dir;
	private static LegacyPlatform platform;

	@BeforeClass
	public static void start() throws Exception {
		array1 = StandInArray.start("127.0.0.2", "stubs/array1.properties", null);
		array2 = StandInArray.start("127.0.0.3", "stubs/array2.properties", null);
		dir = Files.createTempDirectory("arraydata").toFile();
		Properties props = new Properties();
		props.setProperty("devicemgt.arraydata.dir", dir.getPath());
		platform = new LegacyPlatform();
		platform.init(props, Logger.getLogger("test"), new ScheduledThreadPoolExecutor(2));
	}

	@AfterClass
	public static void stop() {
		array1.stop();
		array2.stop();
	}

	private static List<String> ips() {
		return new ArrayList<String>(Arrays.asList("127.0.0.3", "127.0.0.9", "127.0.0.2"));
	}

	@Test
	public void discoverDevicesFindsBothArraysAndFiltersKnownOnes() throws Exception {
		List<ArrayMetaData> found = platform.makeDiscoverDevicesWorker().discoverDevices(ips(), false);
		assertEquals(2, found.size());
		ArrayMetaData a = found.get(0);
		assertEquals(Arrays.asList(WWN1, "Stand-in Array 1", "07.86.00.16", "2660", Arrays.asList("127.0.0.2")),
				Arrays.asList(a.getArrayWwn(), a.getArrayName(), a.getFirmware(), a.getModel(), a.getUrls()));
		assertEquals(Arrays.asList("127.0.0.3"), found.get(1).getUrls());

		XmlDataHandler known = new XmlDataHandler();
		a.setId(WWN1);
		known.addDevice(new StorageDevice(a));
		known.saveData(new File(dir, "arraydata.xml"));
		found = platform.makeDiscoverDevicesWorker().discoverDevices(ips(), true);
		assertEquals(1, found.size());
		assertEquals(WWN2, found.get(0).getArrayWwn());
	}

	@Test
	public void autoDiscoverDevicesScansTheRange() throws Exception {
		List<ArrayMetaData> found = platform.makeDiscoverDevicesWorker().autoDiscoverDevices("127.0.0.1", "127.0.0.10");
		List<String> names = new ArrayList<String>();
		for (ArrayMetaData a : found)
			names.add(a.getArrayName() + " " + a.getUrls());
		names.sort(null);
		assertEquals(Arrays.asList("Stand-in Array 1 [127.0.0.2]", "Stand-in Array 2 [127.0.0.3]"), names);
	}

	@Test(timeout = 10000)
	public void cancelAutoDiscoveryEndsTheScan() throws Exception {
		final LegacyDiscoverDevicesService worker = platform.makeDiscoverDevicesWorker();
		// the whole of 127.0.0.0/8 takes minutes
		Thread scan = new Thread(() -> {
			try {
				worker.autoDiscoverDevices("127.0.0.1", "127.255.255.254");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		scan.start();
		Thread.sleep(500);
		worker.cancelAutoDiscovery();
		scan.join(3000);
		assertFalse(scan.isAlive());
	}

	@Test
	public void getDiscoveryDataAndStorageData() throws Exception {
		LegacyDiscoverDevicesService worker = platform.makeDiscoverDevicesWorker();
		DiscoveryData d = worker.getDiscoveryData("127.0.0.3", null);
		assertEquals(Arrays.asList(WWN2, "Stand-in Array 2", "127.0.0.3", true),
				Arrays.asList(d.getArrayWwn(), d.getArrayName(), d.getUrl(), d.isDualPath()));
		ArrayMetaData a = worker.getStorageData(new SymClientFactory(new String[] { "127.0.0.2" }, null));
		assertEquals(Arrays.asList(WWN1, "Stand-in Array 1", "07.86.00.16", "N2600-786890-001"),
				Arrays.asList(a.getArrayWwn(), a.getArrayName(), a.getFirmware(), a.getNvsram()));
	}

	@Test
	public void discoveryCommandSavesTheArraysOfTheRange() throws Exception {
		File out = new File(dir, "scan.xml");
		SymbolDiscoveryCallback.main(new String[] { "127.0.0.1", "127.0.0.10", out.getPath() });
		XmlDataHandler saved = new XmlDataHandler();
		saved.loadDataFromFile(out, false);
		assertEquals(new TreeSet<String>(Arrays.asList(WWN1, WWN2)), saved.getArrayData().keySet());
		assertEquals("Stand-in Array 2", saved.getArrayData().get(WWN2).getArrayName());
		assertEquals(Arrays.asList("127.0.0.3"), saved.getArrayData().get(WWN2).getInfo().getUrls());
	}
}
