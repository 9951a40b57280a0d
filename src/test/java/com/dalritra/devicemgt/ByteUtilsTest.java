/*
 * Checks that ByteUtils turns bytes into hex, colon-separated and dotted version strings, and that
 * it parses each string back to the same bytes.
 */
package com.dalritra.devicemgt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ByteUtilsTest {

	private static final byte[] WWN = { 0x60, 0x0a, 0x0b, (byte) 0x80, 0x00, 0x26, (byte) 0xd9, (byte) 0xff };

	/**
	 * wwnUseColons is static, so it is reset after every test to keep the colon setting from
	 * leaking into other tests.
	 */
	@After
	public void resetColons() {
		ByteUtils.wwnUseColons = false;
	}

	@Test
	public void wwnStringHonoursColonsAndParsesBack() {
		assertEquals("600A0B800026D9FF", ByteUtils.getWwnString(WWN));
		ByteUtils.wwnUseColons = true;
		String wwn = ByteUtils.getWwnString(WWN);
		assertEquals("60:0A:0B:80:00:26:D9:FF", wwn);
		assertEquals("600A0B800026D9FF", ByteUtils.getHexString(WWN));
		assertArrayEquals(WWN, ByteUtils.wwnStringToByteArray(wwn));
		assertArrayEquals(WWN, ByteUtils.hexStringToByteArray(wwn));
	}

	@Test
	public void firmwareVersionStringGivesItsBytesBack() {
		// (byte) 200 is stored as -56, so the expected "200" shows that the bytes are read as
		// unsigned. The values under ten are padded to two digits, as in "07" and "00".
		byte[] fw = { 7, 86, 0, (byte) 200 };
		String version = ByteUtils.bytesToIntString(fw);
		assertEquals("07.86.00.200", version);
		assertArrayEquals(fw, ByteUtils.getVersionByteArray(version));
	}
}
