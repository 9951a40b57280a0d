/*
 * Checks LegacySaveConfigService, which writes an array's configuration as one line per object: a
 * kind word followed by name=value pairs, sent to a Writer or to a file. All tests share one
 * worker built through LegacyCopyServiceMirrorTest.worker. Before any test runs, start creates a
 * volume, a LUN mapping, a host group and an iSCSI host port on the array, then forces a refresh
 * so that the saved text must include them. Saved files go to the folder named by the
 * devicemgt.savecfg.dir system property, which the tests point at a temporary folder and which
 * stop clears.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.SaveConfigService;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.logging.Logger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zaltevo.versioned.symbol.Host;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeCreationDescriptor;

public class LegacySaveConfigServiceTest {
	private static final String ADDRESS = "127.0.0.5";
	private static final String WWN = "600A0B80006E2C1A000000005F3D1E01";
	private static LegacyStorageDevice worker;
	/**
	 * The service is cast to LegacySaveConfigService to reach the Writer-based saveConfig and the
	 * autosave switch.
	 */
	private static LegacySaveConfigService service;

	/**
	 * Each test gets its own empty folder, so the file-count checks only see files that test
	 * created.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		worker = LegacyCopyServiceMirrorTest.worker(ADDRESS, WWN);
		service = (LegacySaveConfigService) worker.getService(SaveConfigService.class);

		// a volume created and mapped just before: the sections must show it
		VolumeCreationDescriptor vcd = new VolumeCreationDescriptor();
		vcd.setLabel(SymbolHelperFunctions.makeUserAssignedLabel("Saved_1"));
		vcd.setVolumeGroupLabel(SymbolHelperFunctions.makeUserAssignedLabel("VG_1"));
		// 1L << 30 is 1073741824 bytes, which is the capacity expected in the saved line for
		// Saved_1.
		vcd.setCapacity(1L << 30);
		SymbolHelperFunctions helper = new SymbolHelperFunctions(worker.blockingClientFactory, Logger.getAnonymousLogger());
		Volume volume = helper.createVolume(null, vcd, "Saved_1");
		Host host = worker.getObjectBundle().getStoragePoolBundle().getHost()[0];
		// LUN 7 is checked later as "lunMapping volume=Saved_1 target=Host_1 lun=7".
		helper.addLunMapping(ByteUtils.getHexString(host.getHostRef().getRefToken()),
				ByteUtils.getHexString(volume.getVolumeRef().getRefToken()), 7);
		helper.addHostGroup("Saved_Group");
		// The saved line for this port shows type=5, while the stub's fibre port shows type=2.
		helper.addHostPort(ByteUtils.getHexString(host.getHostRef().getRefToken()), "Host_1_Iscsi", "iqn.2005-03.org.example:host-2",
				SymbolHelperFunctions.PortTypeIScsi);
		// The refresh is forced so that the worker's cached graph, which saveConfig writes from,
		// already holds the new objects before the events are checked.
		worker.forceRefresh();
		// the volume, host and LUN services report what changed
		LegacyCopyServiceMirrorTest.assertEvents(worker.device, "volume added", "hostgroup added", "lunmapping added");
	}

	@AfterClass
	public static void stop() {
		LegacyCopyServiceMirrorTest.stop();
		System.clearProperty("devicemgt.savecfg.dir");
	}

	/**
	 * The four flags switch the sections on in the order settings, volumes, lunMappings, topology.
	 * The returned string is everything written to the Writer.
	 */
	private static String save(boolean settings, boolean volumes, boolean lunMappings, boolean topology) {
		StringWriter w = new StringWriter();
		service.saveConfig(w, settings, volumes, lunMappings, topology);
		return w.toString();
	}

	@Test
	public void eachSectionListsTheGraph() {
		String text = save(true, true, true, true);
		// The array line comes first, and it gives the name, the firmware and the WWN, followed by
		// the platform line separator.
		assertTrue(text, text.startsWith("array name=Stand-in Array 1 fw=07.86.00.16 wwn=" + WWN + System.lineSeparator()));
		for (String line : new String[] { "volumeGroup name=VG_1 raidLevel=5 wwn=", "pool name=Pool_1 wwn=",
				"volume name=Data_2 group=VG_1 capacity=21474836480 wwn=", "volume name=Pool_Data_1 group=Pool_1 capacity=53687091200",
				"volume name=Saved_1 group=VG_1 capacity=1073741824 wwn=", "lunMapping volume=Saved_1 target=Host_1 lun=7",
				"hostGroup name=Cluster_1", "host name=Host_1 group=Cluster_1 hostType=",
				"hostPort name=Host_1_Port_1 host=Host_1 type=2 port=21:00:00:24:FF:3A:5B:01",
				"hostPort name=Host_1_Iscsi host=Host_1 type=5 port=iqn.2005-03.org.example:host-2" }) {
			// Each expected line is looked for after a line separator, so it must start a line
			// rather than appear in the middle of one.
			assertTrue(line + " in " + text, text.contains(System.lineSeparator() + line));
		}
	}

	@Test
	public void aFlagThatIsOffLeavesItsSectionOut() {
		TreeSet<String> kinds = new TreeSet<String>();
		// The kind is the text before the first space. With settings and lunMappings off, both the
		// array line and the lunMapping lines disappear. The TreeSet sorts the kinds, so the order
		// of the output does not affect the comparison.
		for (String line : save(false, true, false, true).split(System.lineSeparator())) {
			kinds.add(line.substring(0, line.indexOf(' ')));
		}
		assertEquals("[host, hostGroup, hostPort, pool, volume, volumeGroup]", kinds.toString());
	}

	@Test
	public void anUnwritableFolderGivesErrorSavingConfigAndNoFile() throws Exception {
		// The folder path is set beneath a plain file, so it can never be created, and saveConfig
		// must fail with ErrorSavingConfig.
		File notADir = tmp.newFile("plain");
		System.setProperty("devicemgt.savecfg.dir", new File(notADir, "cfg").getPath());
		try {
			service.saveConfig();
			fail("saved into a file");
		} catch (SanModelException e) {
			assertEquals(EnumeratedMsgTag.ErrorSavingConfig, e.getMsgInfo().getTag());
		}
		// Only the plain file remains, which shows that the failed save left no partial file
		// behind.
		assertEquals(Arrays.asList("plain"), Arrays.asList(tmp.getRoot().list()));
	}

	@Test
	public void autoSaveSavesOnceAndRemovesTheArraysOldFiles() throws Exception {
		File dir = tmp.getRoot();
		System.setProperty("devicemgt.savecfg.dir", dir.getPath());
		// This file's array line carries this array's WWN, so autosave treats it as an old save of
		// the same array, even though it uses a different name.
		Files.write(new File(dir, "Old_Name_20200102_000000.cfg").toPath(), ("array name=Old Name fw=07.86.00.16 wwn=" + WWN + "\n").getBytes());
		// This file belongs to a different WWN, so it must survive.
		Files.write(new File(dir, "Other_20200103_000000.cfg").toPath(), "array name=Other fw=07.86.00.16 wwn=600A0B80006E2C1A000000005F3D1E02\n".getBytes());
		// Autosave is switched off and then on twice. Having exactly two files afterwards is what
		// shows that only a single new save happened.
		service.setAutoSaveConfig(false);
		service.setAutoSaveConfig(true);
		service.setAutoSaveConfig(true);
		assertTrue(service.isAutoSaveCfgEnabled());

		String[] left = dir.list();
		Arrays.sort(left);
		assertEquals(Arrays.toString(left), 2, left.length);
		assertEquals("Other_20200103_000000.cfg", left[0]);
		// The new file is named after the array name with its spaces turned into underscores,
		// followed by an eight-digit date and a six-digit time.
		assertTrue(left[1], left[1].matches("Stand-in_Array_1_\\d{8}_\\d{6}\\.cfg"));
		String saved = new String(Files.readAllBytes(new File(dir, left[1]).toPath()));
		assertTrue(saved, saved.startsWith("array name=Stand-in Array 1 ") && saved.contains("volume name=Data_1 group=VG_1")
				&& saved.contains("hostPort name=Host_1_Port_1"));
	}
}
