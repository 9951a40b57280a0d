/*
 * Tests LegacyStorageDevice, the worker behind a managed StorageDevice, against two StandInArray
 * instances that load the same stub file and both use PASSWORD. The class shares one
 * LegacyPlatform and one thread pool. Each test calls manage to discover the array at ADDRESS,
 * wrap it in a StorageDevice registered with StorageDeviceManager and wait until it is online. The
 * @After step deinits that worker and waits until the platform has no NIO channels left. Changes
 * made from outside, through a separate SYMbol client, must reach the worker's graph either as
 * events or through forceRefresh.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import static com.dalritra.devicemgtimpl.platforms.legacy.LegacyPlatformTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.management.ObjectName;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dalritra.devicemgt.*;
import com.dalritra.devicemgt.events.ManagedObjectUpdateEvent;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.FibreHbaPort;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import standin.StandInArray;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolRVMAuthGen;

public class LegacyStorageDeviceTest {
	private static final String ADDRESS = "127.0.5.2";
	private static final String OTHER = "127.0.5.3";
	private static final String PASSWORD = "secret";
	private static StandInArray array, other;
	private static ScheduledThreadPoolExecutor pool;
	private static LegacyPlatform platform;
	private LegacyStorageDevice worker;

	@BeforeClass
	public static void start() throws Exception {
		array = StandInArray.start(ADDRESS, "stubs/array1.properties", PASSWORD);
		other = StandInArray.start(OTHER, "stubs/array1.properties", PASSWORD);
		pool = new ScheduledThreadPoolExecutor(4);
		platform = new LegacyPlatform();
		platform.init(new Properties(), Logger.getLogger("test"), pool);
	}

	@AfterClass
	public static void stop() {
		array.stop();
		other.stop();
		pool.shutdownNow();
	}

	@After
	public void deinit() throws Exception {
		worker.deinit();
		// Waiting for zero channels means the next test does not start while this test's path is
		// still open.
		waitFor(() -> platform.getNumberOfNIOChannelsRegistered() == 0);
	}

	/** Joins the array at ADDRESS as a host does; waits until it is online with its services. */
	private void manage(String password) throws Exception {
		ArrayMetaData info = platform.makeDiscoverDevicesWorker().discoverDevices(Arrays.asList(ADDRESS), false).get(0);
		// The password is set before makeDeviceWorker, so the worker's logins use it, whether it
		// is right or wrong.
		info.setId(info.getArrayWwn());
		info.setPasswd(password);
		worker = (LegacyStorageDevice) platform.makeDeviceWorker(info);
		StorageDevice device = new StorageDevice(info, worker);
		StorageDeviceManager.getInstance().addDevice(device);
		worker.init();
		waitFor(() -> device.isOnline() && worker.isInitialized());
	}

	/**
	 * Opens a separate client to the array, authenticated with the correct password, and closes it
	 * afterwards. The rename therefore reaches the array without passing through the worker.
	 */
	private static void renameFromOutside(String name) throws Exception {
		SYMbolAPIClientV1 client = new SYMbolAPIClientV1(InetAddress.getByName(ADDRESS), 2463, true);
		client.setAuthGenerator(new SYMbolRVMAuthGen(PASSWORD));
		assertEquals(1, client.setSAUserLabel(SymbolHelperFunctions.makeUserAssignedLabel(name)).getValue());
		client.close();
	}

	/**
	 * Reads the name from the worker's cached graph, so it only shows what the last refresh
	 * fetched.
	 */
	private String graphName() {
		return SymbolHelperFunctions.getName(worker.getObjectBundle().getSa().getSaData().getStorageArrayLabel());
	}

	@Test
	public void initFollowsTheArrayUntilDeinit() throws Exception {
		// devlib.debug is set only while manage runs, and the finally block clears it even if
		// manage fails.
		System.setProperty("devlib.debug", "true");
		try {
			manage(PASSWORD);
		} finally {
			System.clearProperty("devlib.debug");
		}
		StorageDevice device = worker.device;
		assertTrue(device.isPasswordValid());
		// The MBean is registered for each address, and after a clean start it reports "none" as
		// the last change-state error.
		assertEquals("none", ManagementFactory.getPlatformMBeanServer()
				.getAttribute(new ObjectName("com.dalritra.devcemgt:type=LegacyStorageDevice_" + ADDRESS), "LastChangeStateError"));

		renameFromOutside("Renamed Outside");
		ModelEvent e;
		// Events are polled one at a time, each with a 15-second wait, and anything that is not an
		// array update is skipped.
		do {
			e = device.getEvents().poll(15, TimeUnit.SECONDS);
		} while (e != null && !(e instanceof ManagedObjectUpdateEvent && ((ManagedObjectUpdateEvent) e).getType() == ManagedObjectType.array));
		ManagedObjectUpdateEvent renamed = (ManagedObjectUpdateEvent) e;
		assertEquals(ManagedObjectUpdateEvent.Action.changed, renamed.getAction());
		assertEquals("Renamed Outside", renamed.getObject().getName());

		renameFromOutside("Renamed Twice");
		// forceRefresh makes the second rename visible in the graph at once, without waiting for
		// an event.
		worker.forceRefresh();
		assertEquals("Renamed Twice", graphName());

		worker.deinit();
		assertFalse(worker.isOnline() || device.isOnline());
		waitFor(() -> platform.getNumberOfNIOChannelsRegistered() == 0);
		device.getEvents().clear();
		renameFromOutside("After Deinit");
		// After deinit, an outside rename must not produce an event within twice IDLE_WAIT_MS plus
		// 500 ms. This shows that polling has stopped, while the pool, which belongs to the
		// platform, stays running.
		assertNull(device.getEvents().poll(2 * ChangeStateAndRefreshTaskMethods.IDLE_WAIT_MS + 500, TimeUnit.MILLISECONDS));
		assertFalse(pool.isShutdown());

		// A worker built directly, without a platform, has its own refresh thread service, and its
		// deinit shuts that service down.
		LegacyStorageDevice ownThreads = new LegacyStorageDevice(LegacyPlatformTest.info(ADDRESS), Logger.getLogger("test"));
		ownThreads.deinit();
		assertTrue(ownThreads.getRefreshThreadService().isShutdown());
	}

	@Test
	public void aWrongPasswordAnswersFalseAndOtherFailuresThrow() throws Exception {
		// The device is managed with a wrong password, so every check that uses the stored
		// password fails. verifyNewPassword only tests a candidate: after
		// verifyNewPassword(PASSWORD) succeeds, the stored password is still wrong. The
		// two-argument updatePassword that ends in PASSWORD is what makes verifyPassword succeed,
		// and a later failed verifyNewPassword leaves that stored password in place.
		manage("wrong");
		assertFalse(worker.device.isPasswordValid());
		assertFalse(worker.verifyPassword(true));
		assertFalse(worker.verifyNewPassword("nope"));
		assertTrue(worker.verifyNewPassword(PASSWORD));
		worker.updatePassword("nope");
		assertFalse(worker.verifyPassword(true));
		worker.updatePassword("nope", PASSWORD);
		assertTrue(worker.verifyPassword(true));
		assertFalse(worker.verifyNewPassword("nope"));
		assertTrue(worker.verifyPassword(true));

		try {
			((LegacyStorageDevice) platform.makeDeviceWorker(LegacyPlatformTest.info("127.0.5.9"))).verifyPassword(true);
			fail();
		} catch (SanModelException e) {
			assertNotEquals(30L, e.getMsgInfo().getCode());
		}
	}

	@Test
	public void getServiceGivesEveryServiceAndTheStoragePorts() throws Exception {
		manage(PASSWORD);
		// Each requested type is looked up through the StorageDevice and must come back as an
		// instance of that type.
		for (Class<? extends FeatureService> type : Arrays.asList(HardwareManagementService.class, BasicDeviceService.class,
				VolumeManagmentService.class, VolumeManagmentService2.class, HostManagementService.class, LunManagementService.class,
				CopyServicesService.class, CopyServicesService2.class, com.dalritra.devicemgt.PremiumFeatureService.class, StatisticService.class,
				ASyncStatisticService.class, SaveConfigService.class)) {
			assertTrue(type.getSimpleName(), type.isInstance(worker.device.getService(type)));
		}
		List<HbaPort> ports = worker.getService(HardwareManagementService.class).getStoragePorts();
		// The stub reports four storage ports. All four are fibre ports, and each has a distinct,
		// non-empty address.
		assertEquals(4, ports.size());
		for (HbaPort port : ports) {
			assertTrue(port instanceof FibreHbaPort);
		}
		assertEquals(4, ports.stream().map(HbaPort::getPortAddressString).filter(a -> !a.isEmpty()).distinct().count());
		assertFalse(worker.isInband());
	}

	@Test
	public void changeArrayNameAndChangeUrls() throws Exception {
		manage(PASSWORD);
		ArrayMetaData info = worker.getInfo();
		info.setArrayName("Named By Host");
		worker.changeArrayName(info);
		// changeArrayName takes the name from the metadata, and the forced refresh brings the
		// change into the cached graph.
		worker.forceRefresh();
		assertEquals("Named By Host", graphName());

		worker.changeUrls(LegacyPlatformTest.info("127.0.5.250"));
		waitFor(() -> !worker.isOnline() && !worker.device.isOnline());
		worker.changeUrls(LegacyPlatformTest.info(OTHER));
		waitFor(() -> worker.isOnline() && worker.device.isOnline());
		// info was fetched before changeUrls, and it now lists only OTHER, which shows that
		// changeUrls updates the worker's own metadata object in place.
		assertEquals(Arrays.asList(OTHER), info.getUrls());
		info.setArrayName("Named On Other");
		worker.changeArrayName(info);
		// A refresh is requested on every poll, because the test does not rely on any single
		// request having finished before graphName reads the graph.
		waitFor(() -> {
			worker.requestCacheRefresh(new RefreshRequestToken());
			return "Named On Other".equals(graphName());
		});
	}
}
