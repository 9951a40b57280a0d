/*
 * Runs LegacyPlatform against one StandInArray that is started once for the class at ADDRESS. Each
 * test builds its own platform through init, and the @After step deinits that platform, shuts down
 * the pool and resets the static WWN colon flag. The static helpers info and waitFor are reused by
 * the other legacy tests, so changing their signatures affects those tests too. The tests cover
 * property parsing and the MBean, the firmware check made when a device worker is created, and a
 * device's path coming online and then closing when the device is removed.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceManager;
import com.dalritra.devicemgt.exceptions.DeviceNotManagedByPlatformException;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.model.ArrayMetaData;

import standin.StandInArray;

public class LegacyPlatformTest {
	private static final String ADDRESS = "127.0.5.1";
	private static final String WWN = "600A0B80006E2C1A000000005F3D1E01";
	private static StandInArray array;
	/**
	 * JUnit makes a new test instance for each test, so each test gets a fresh pool, and deinit
	 * shuts that pool down.
	 */
	private final ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(2);
	/**
	 * Every test must assign this field, because deinit calls platform.deinit() and would throw a
	 * NullPointerException if it were still null.
	 */
	private LegacyPlatform platform;

	@BeforeClass
	public static void start() throws Exception {
		array = StandInArray.start(ADDRESS, "stubs/array1.properties", null);
	}

	@AfterClass
	public static void stop() {
		array.stop();
	}

	@After
	public void deinit() {
		platform.deinit();
		pool.shutdownNow();
		// init with wwn.usecolons=true sets this static flag, and resetting it stops colon
		// formatting from leaking into later tests.
		ByteUtils.wwnUseColons = false;
	}

	/**
	 * The settings are read in name/value pairs, and each name gets the com.dalritra.devicemgt.
	 * prefix. For example, init("fwcheck", "true") sets com.dalritra.devicemgt.fwcheck=true. An
	 * odd number of arguments throws ArrayIndexOutOfBoundsException.
	 */
	private LegacyPlatform init(String... settings) throws Exception {
		Properties props = new Properties();
		for (int i = 0; i < settings.length; i += 2) {
			props.setProperty("com.dalritra.devicemgt." + settings[i], settings[i + 1]);
		}
		LegacyPlatform p = new LegacyPlatform();
		p.init(props, Logger.getLogger("test"), pool);
		return p;
	}

	/**
	 * The id and the array WWN are both WWN, and the only URL is the given address. The tests also
	 * pass addresses where no array answers.
	 */
	static ArrayMetaData info(String url) {
		ArrayMetaData info = new ArrayMetaData();
		info.setId(WWN);
		info.setArrayWwn(WWN);
		info.addUrl(url);
		return info;
	}

	/**
	 * The condition is checked every 50 ms for up to 15 seconds. If it is still false once the
	 * deadline has passed, the "timed out" assertion fails.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	@Test
	public void initReadsBaselineAndWwnFormatAndRegistersTheMBean() throws Exception {
		platform = init("wwn.usecolons", "true", "fwbaseline", "7.80");
		// Once the wwn.usecolons setting has been applied, the bytes are printed as uppercase hex
		// joined by colons.
		assertEquals("60:0A:0B", ByteUtils.getWwnString(new byte[] { 0x60, 0x0a, 0x0b }));
		// With baseline 7.80, the exact baseline and these other version arrays all count as
		// managed, including the two-byte ones.
		for (byte[] version : new byte[][] { { 7, 80, 0, 0 }, { 7, 86, 0, 16 }, { 8, 10, 0, 1 }, { 1, 75 }, { 0, 83 } }) {
			assertTrue(Arrays.toString(version), platform.isDiscoveredDeviceManagedByThisPlatform(version));
		}
		// These versions are rejected under the same 7.80 baseline.
		for (byte[] version : new byte[][] { { 7, 77, 0, 0 }, { 7, 81, 0, 0 }, { 9, 0, 0, 0 } }) {
			assertFalse(Arrays.toString(version), platform.isDiscoveredDeviceManagedByThisPlatform(version));
		}

		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("com.dalritra.devcemgt:type=LegacyPlatform");
		// No array path has been opened yet, so the channel count starts at zero.
		assertEquals(0, server.getAttribute(name, "NumberOfNIOChannelsRegistered"));
		server.invoke(name, "addMemoryLeak", null, null);
		server.invoke(name, "removeMemoryLeak", null, null);
		// One addMemoryLeak is balanced by one removeMemoryLeak. A second removal finds nothing,
		// and the MBean server wraps the NoSuchElementException in RuntimeMBeanException.
		try {
			server.invoke(name, "removeMemoryLeak", null, null);
			fail();
		} catch (RuntimeMBeanException e) {
			assertTrue(e.getCause() instanceof NoSuchElementException);
		}
	}

	@Test
	public void fwcheckAsksTheArraysFirmware() throws Exception {
		// With fwcheck on, makeDeviceWorker asks the array for its firmware and compares it with
		// the baseline 8.10. This array is refused with DeviceNotManagedInBand.
		platform = init("fwcheck", "true", "fwbaseline", "8.10");
		try {
			platform.makeDeviceWorker(info(ADDRESS));
			fail();
		} catch (DeviceNotManagedByPlatformException e) {
			assertEquals(EnumeratedMsgTag.DeviceNotManagedInBand, e.getMsgInfo().getTag());
		}
		// The first platform is deinited here because @After only deinits the one held in the
		// field at the end of the test.
		platform.deinit();
		platform = init("fwcheck", "true");
		assertTrue(platform.makeDeviceWorker(info(ADDRESS)) instanceof LegacyStorageDevice);
		assertFalse(platform.isDeviceManagedByThisPlatform(info("127.0.5.7")));
	}

	@Test
	public void aManagedDeviceComesOnlineAndRemovingItClosesItsPath() throws Exception {
		platform = init();
		// The id is replaced with the array WWN taken from discovery before the worker is made, as
		// the other device tests also do.
		ArrayMetaData info = platform.makeDiscoverDevicesWorker().discoverDevices(Arrays.asList(ADDRESS), false).get(0);
		info.setId(info.getArrayWwn());
		LegacyStorageDevice worker = (LegacyStorageDevice) platform.makeDeviceWorker(info);
		StorageDevice device = new StorageDevice(info, worker);
		// The device is registered with the manager before worker.init, so its state changes have
		// a registered device to reach.
		StorageDeviceManager.getInstance().addDevice(device);
		worker.init();
		waitFor(() -> device.isOnline() && platform.getNumberOfNIOChannelsRegistered() == 1);
		assertEquals(0, platform.getKnownDevices().length);

		// Removing the device closes its path. The channel count then drops back to 0, and
		// deviceMap is left empty.
		platform.removeDeviceFromPlatform(info);
		waitFor(() -> platform.getNumberOfNIOChannelsRegistered() == 0);
		assertTrue(platform.deviceMap.isEmpty());
	}
}
