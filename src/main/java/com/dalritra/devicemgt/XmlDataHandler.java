/*
 * Keeps the known arrays in memory as StorageDevices without workers, keyed by id in insertion
 * order. It moves them to and from the file with the platform's DOM parser and a Transformer.
 * loadDataFromFile builds one ArrayMetaData per array element and stores it through addDevice.
 * saveData walks the map in the same order and writes the same attributes, so saving after a load
 * keeps the file's order. ATTRIBUTES ties each attribute position to an ArrayMetaData field in
 * both directions.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.model.ArrayMetaData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Reads and writes the known arrays (arraydata.xml): an {@code <arraydata>} root with one
 * {@code <array id wwn name firmware nvsram model>} element per array, holding one {@code <url>} per
 * address. Passwords are not written.
 */
public class XmlDataHandler {

	/**
	 * The order matters: index j pairs with values[j] both in loadDataFromFile and in saveData, so
	 * adding a field means changing this array and both value lists together.
	 */
	private static final String[] ATTRIBUTES = { "id", "wwn", "name", "firmware", "nvsram", "model" };

	/**
	 * A later device with the same id replaces the earlier one but keeps its place.
	 */
	private final Map<String, StorageDevice> arrayData = new LinkedHashMap<String, StorageDevice>();

	/**
	 * @return the arrays by id
	 */
	public Map<String, StorageDevice> getArrayData() {
		// The live map, not a copy, so changes made through it are what saveData writes.
		return arrayData;
	}

	public void addDevice(StorageDevice device) {
		arrayData.put(device.getInfo().getId(), device);
	}

	/**
	 * Loads the arrays of the file; a missing file holds none. Unless append is set, the arrays
	 * loaded before are dropped first.
	 */
	public void loadDataFromFile(File file, boolean append) throws IOException {
		if (!append) {
			// The map is cleared before the existence check, so a non-append load of a missing
			// file leaves no arrays.
			arrayData.clear();
		}
		if (!file.exists()) {
			return;
		}
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		} catch (Exception e) {
			// Any parse failure, malformed XML included, becomes an IOException that keeps the
			// cause.
			throw new IOException("cannot read " + file, e);
		}
		// getElementsByTagName searches all descendants, so array elements are read at any depth
		// under the root, not only as direct children.
		NodeList arrays = doc.getDocumentElement().getElementsByTagName("array");
		for (int i = 0; i < arrays.getLength(); i++) {
			Element array = (Element) arrays.item(i);
			String[] values = new String[ATTRIBUTES.length];
			for (int j = 0; j < values.length; j++) {
				// getAttribute gives an empty string for a missing attribute. Checking first keeps
				// the field null, so saveData leaves the attribute out again.
				values[j] = array.hasAttribute(ATTRIBUTES[j]) ? array.getAttribute(ATTRIBUTES[j]) : null;
			}
			ArrayMetaData info = new ArrayMetaData();
			// An element without an id is stored under the null key, and a second such element
			// replaces the first.
			info.setId(values[0]);
			info.setArrayWwn(values[1]);
			info.setArrayName(values[2]);
			info.setFirmware(values[3]);
			info.setNvsram(values[4]);
			info.setModel(values[5]);
			NodeList urls = array.getElementsByTagName("url");
			for (int j = 0; j < urls.getLength(); j++) {
				// The URL text is trimmed, and addUrl drops repeated URLs.
				info.addUrl(urls.item(j).getTextContent().trim());
			}
			// Without a worker, getService on these devices always returns null.
			addDevice(new StorageDevice(info));
		}
	}

	public void saveData(File file) throws IOException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("arraydata");
			doc.appendChild(root);
			for (StorageDevice device : arrayData.values()) {
				ArrayMetaData info = device.getInfo();
				String[] values = { info.getId(), info.getArrayWwn(), info.getArrayName(), info.getFirmware(),
						info.getNvsram(), info.getModel() };
				Element array = doc.createElement("array");
				for (int j = 0; j < values.length; j++) {
					// Null fields are skipped, so reloading the file gives null for them again.
					if (values[j] != null) {
						array.setAttribute(ATTRIBUTES[j], values[j]);
					}
				}
				for (String url : info.getUrls()) {
					Element e = doc.createElement("url");
					e.setTextContent(url);
					array.appendChild(e);
				}
				root.appendChild(array);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// Indenting puts each element on its own line.
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			// The file is overwritten.
			t.transform(new DOMSource(doc), new StreamResult(file));
		} catch (ParserConfigurationException | TransformerException e) {
			throw new IOException("cannot write " + file, e);
		}
	}
}
