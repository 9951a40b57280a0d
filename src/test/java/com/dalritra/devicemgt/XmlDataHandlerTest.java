package com.dalritra.devicemgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalritra.devicemgt.model.ArrayMetaData;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlDataHandlerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static StorageDevice device(String wwn, String name, String... urls) {
		ArrayMetaData info = new ArrayMetaData();
		info.setId(wwn);
		info.setArrayWwn(wwn);
		info.setArrayName(name);
		info.setFirmware("07.86.00.16");
		info.setUrls(Arrays.asList(urls));
		return new StorageDevice(info);
	}

	@Test
	public void savedArraysReadBackWithTheirUrls() throws Exception {
		XmlDataHandler out = new XmlDataHandler();
		out.addDevice(device("600A0B800026D9FF", "lab & test", "127.0.0.2", "127.0.0.3"));
		out.addDevice(device("600A0B8000330000", "second", "127.0.0.4"));
		File file = new File(tmp.getRoot(), "arraydata.xml");
		out.saveData(file);

		XmlDataHandler in = new XmlDataHandler();
		in.loadDataFromFile(file, false);
		Map<String, StorageDevice> arrays = in.getArrayData();
		assertEquals(out.getArrayData().keySet(), arrays.keySet());
		ArrayMetaData first = arrays.get("600A0B800026D9FF").getInfo();
		assertEquals("600A0B800026D9FF", first.getArrayWwn());
		assertEquals("lab & test", first.getArrayName());
		assertEquals("07.86.00.16", first.getFirmware());
		assertEquals(Arrays.asList("127.0.0.2", "127.0.0.3"), first.getUrls());
		assertEquals(Arrays.asList("127.0.0.4"), arrays.get("600A0B8000330000").getInfo().getUrls());
	}

	@Test
	public void missingFileHoldsNoArrays() throws Exception {
		XmlDataHandler in = new XmlDataHandler();
		in.addDevice(device("600A0B800026D9FF", "old", "127.0.0.2"));
		in.loadDataFromFile(new File(tmp.getRoot(), "none.xml"), false);
		assertTrue(in.getArrayData().isEmpty());
	}
}
