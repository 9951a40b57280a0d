/*
 * Tests array discovery through LegacyPlatform's discover workers against three arrays on
 * 127.0.9.x. Two of them load array 1's stubs, so one array answers at two addresses. Discovery by
 * list and by range is checked for grouping addresses per array, filtering arrays already saved in
 * arraydata.xml, leaving no non-daemon threads behind and returning empty when cancelled. start()
 * sets the platform up once with a temporary array data directory, which the filtering test and
 * the discovery command test write into.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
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
	/** Array 1 answers at .2 and .4, array 2 at .3; a listener that never answers comes at .8; nothing at .9. */
	private static final String NET = "127.0.9.", SILENT = NET + 8;
	private static final List<StandInArray> arrays = new ArrayList<StandInArray>();
	private static File dir;
	private static LegacyPlatform platform;

	@BeforeClass
	public static void start() throws Exception {
		arrays.add(StandInArray.start(NET + 2, "stubs/array1.properties", null));
		arrays.add(StandInArray.start(NET + 3, "stubs/array2.properties", null));
		// Same stubs as .2, so .2 and .4 answer as one array with WWN1.
		arrays.add(StandInArray.start(NET + 4, "stubs/array1.properties", null));
		dir = Files.createTempDirectory("arraydata").toFile();
		Properties props = new Properties();
		// Points the platform at the temporary directory, where the filtering test later saves
		// arraydata.xml.
		props.setProperty("devicemgt.arraydata.dir", dir.getPath());
		platform = new LegacyPlatform();
		platform.init(props, Logger.getLogger("test"), new ScheduledThreadPoolExecutor(2));
	}

	@AfterClass
	public static void stop() {
		arrays.forEach(StandInArray::stop);
	}

	private static List<String> ips() {
		// Addresses out of order, with .9, where nothing answers, mixed in. Each call gives a
		// fresh mutable list.
		return new ArrayList<String>(Arrays.asList(NET + 3, NET + 9, NET + 4, NET + 2));
	}

	@Test
	public void discoverDevicesFindsBothArraysAndFiltersKnownOnes() throws Exception {
		// no arraydata.xml yet: nothing is filtered
		LegacyDiscoverDevicesService worker = platform.makeDiscoverDevicesWorker();
		List<ArrayMetaData> found = worker.discoverDevices(ips(), true);
		// Four addresses yield two arrays: .2 and .4 merge into array 1, and .9 yields nothing.
		assertEquals(2, found.size());
		ArrayMetaData a = found.get(0);
		// Array 1 comes first and lists .2 before .4, though .4 comes before .2 in the input.
		assertEquals(Arrays.asList(WWN1, "Stand-in Array 1", "07.86.00.16", "2660", Arrays.asList(NET + 2, NET + 4)),
				Arrays.asList(a.getArrayWwn(), a.getArrayName(), a.getFirmware(), a.getModel(), a.getUrls()));
		assertEquals(Arrays.asList(NET + 3), found.get(1).getUrls());

		XmlDataHandler known = new XmlDataHandler();
		// The saved device carries WWN1 as its id. With the file in place, the next scan returns
		// only array 2.
		a.setId(WWN1);
		known.addDevice(new StorageDevice(a));
		known.saveData(new File(dir, "arraydata.xml"));
		found = worker.discoverDevices(ips(), true);
		assertEquals(1, found.size());
		assertEquals(WWN2, found.get(0).getArrayWwn());
	}

	@Test
	public void autoDiscoverDevicesScansTheRange() throws Exception {
		List<String> names = new ArrayList<String>();
		// Scans .1 to .10 under endsItsThreads, so the scan must leave no live non-daemon threads.
		// The TreeSet sorts each array's addresses, and names.sort(null) sorts the lines, so scan
		// order does not matter.
		for (ArrayMetaData a : endsItsThreads(() -> platform.makeDiscoverDevicesWorker().autoDiscoverDevices(NET + 1, NET + 10)))
			names.add(a.getArrayName() + " " + new TreeSet<String>(a.getUrls()));
		names.sort(null);
		assertEquals(Arrays.asList("Stand-in Array 1 [127.0.9.2, 127.0.9.4]", "Stand-in Array 2 [127.0.9.3]"), names);
	}

	/** Runs job and waits until each thread it left that would keep the JVM alive has ended. */
	private static <T> T endsItsThreads(Callable<T> job) throws Exception {
		// Threads alive before the job are exempt. Afterwards, waitFor waits until every other
		// thread is a daemon.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		T result = job.call();
		LegacyPlatformTest.waitFor(() -> Thread.getAllStackTraces().keySet().stream().allMatch(t -> t.isDaemon() || before.contains(t)));
		return result;
	}

	/** Runs call on a thread of its own; the task's get gives its result. */
	private static <T> FutureTask<T> started(Callable<T> call) {
		FutureTask<T> task = new FutureTask<T>(call);
		// A plain thread, so the test thread stays free to cancel while discovery blocks.
		new Thread(task).start();
		return task;
	}

	/** The connection at the silent listener, once its first call has arrived. */
	private static Socket called(ServerSocket silent) throws Exception {
		Socket s = silent.accept();
		// read() blocks for up to 5 s until discovery sends its first bytes, and a result of at
		// least 0 means data arrived before end of stream. The cancel that follows therefore
		// reaches a discovery that is waiting for a reply.
		s.setSoTimeout(5000);
		assertTrue(s.getInputStream().read() >= 0);
		return s;
	}

	@Test(timeout = 20000)
	public void cancelEndsADiscoveryThatWaitsForAnArray() throws Exception {
		// A listener at SILENT on the arrays' port that accepts connections but never answers. Its
		// accept waits at most 5 s.
		try (ServerSocket silent = new ServerSocket(StandInArray.PORT, 5, InetAddress.getByName(SILENT))) {
			silent.setSoTimeout(5000);
			LegacyDiscoverDevicesService worker = platform.makeDiscoverDevicesWorker();
			FutureTask<List<ArrayMetaData>> scan = started(() -> worker.autoDiscoverDevices(SILENT, SILENT));
			try (Socket s = called(silent)) {
				worker.cancelAutoDiscovery();
				// A cancelled range scan returns an empty list within 5 s. Otherwise get throws
				// TimeoutException.
				assertEquals(0, scan.get(5, TimeUnit.SECONDS).size());
			}
			LegacyDiscoverDevicesService blocking = platform.makeDiscoverDevicesWorker();
			// The same check for list discovery, with a new worker and false as its second
			// argument.
			FutureTask<List<ArrayMetaData>> discover = started(() -> blocking.discoverDevices(new ArrayList<String>(Arrays.asList(SILENT)), false));
			try (Socket s = called(silent)) {
				blocking.cancelDiscovery();
				assertEquals(0, discover.get(5, TimeUnit.SECONDS).size());
			}
		}
	}

	@Test
	public void getDiscoveryDataAndStorageData() throws Exception {
		LegacyDiscoverDevicesService worker = platform.makeDiscoverDevicesWorker();
		// Asked at .3 with null, the discovery data names array 2 and reports dual path as true.
		DiscoveryData d = worker.getDiscoveryData(NET + 3, null);
		assertEquals(Arrays.asList(WWN2, "Stand-in Array 2", NET + 3, true),
				Arrays.asList(d.getArrayWwn(), d.getArrayName(), d.getUrl(), d.isDualPath()));
		// A client factory over .2 alone still gives array 1's full data, NVSRAM included.
		ArrayMetaData a = worker.getStorageData(new SymClientFactory(new String[] { NET + 2 }, null));
		assertEquals(Arrays.asList(WWN1, "Stand-in Array 1", "07.86.00.16", "N2600-786890-001"),
				Arrays.asList(a.getArrayWwn(), a.getArrayName(), a.getFirmware(), a.getNvsram()));
	}

	@Test
	public void discoveryCommandSavesTheArraysOfTheRange() throws Exception {
		File out = new File(dir, "scan.xml");
		endsItsThreads(() -> {
			// main takes the start address, the end address and the output file path.
			SymbolDiscoveryCallback.main(new String[] { NET + 1, NET + 10, out.getPath() });
			return null;
		});
		XmlDataHandler saved = new XmlDataHandler();
		saved.loadDataFromFile(out, false);
		// The saved file holds both arrays keyed by WWN, with array 2 at .3 alone.
		assertEquals(new TreeSet<String>(Arrays.asList(WWN1, WWN2)), saved.getArrayData().keySet());
		assertEquals("Stand-in Array 2", saved.getArrayData().get(WWN2).getArrayName());
		assertEquals(Arrays.asList(NET + 3), saved.getArrayData().get(WWN2).getInfo().getUrls());
	}
}
