/*
 * Converts between byte arrays and the strings that ids, WWNs, port addresses and firmware
 * versions are shown and stored as. The three hex writers all go through toHex and differ only in
 * the separator they pass. hexStringToByteArray reverses any of them, and getVersionByteArray
 * reverses bytesToIntString. The only shared state is wwnUseColons, which getWwnString reads on
 * every call, so flipping it changes every WWN string made from then on.
 */
package com.dalritra.devicemgt;

/**
 * Byte and string conversions: ids and refs are upper-case hex, two digits a byte; WWNs are the
 * same hex with a colon between bytes when wwnUseColons is set; firmware versions are the bytes
 * as decimals of at least two digits joined by dots, such as "07.86.00.16".
 */
public class ByteUtils {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Whether getWwnString separates the bytes with colons. Applies to the whole process.
	 */
	public static volatile boolean wwnUseColons = false;

	/**
	 * @return "" for null
	 */
	public static String getHexString(byte[] bytes) {
		return toHex(bytes, null);
	}

	public static String getWwnString(byte[] bytes) {
		return toHex(bytes, wwnUseColons ? ":" : null);
	}

	/**
	 * A port name or address, bytes always separated by colons.
	 */
	public static String getDeviceAddressString(byte[] bytes) {
		return toHex(bytes, ":");
	}

	/**
	 * Parses hex, two digits a byte; colons between the bytes are skipped, so WWN strings parse
	 * too.
	 */
	public static byte[] hexStringToByteArray(String hex) {
		// Colons are stripped first, so "20:00:0A" and "20000A" both give three bytes. A non-hex
		// digit makes parseInt throw NumberFormatException.
		String digits = hex.replace(":", "");
		if (digits.length() % 2 != 0) {
			throw new IllegalArgumentException("odd number of hex digits: " + hex);
		}
		byte[] ret = new byte[digits.length() / 2];
		for (int i = 0; i < ret.length; i++) {
			// parseInt yields 0 to 255, and the cast keeps the low eight bits, so "FF" is stored
			// as the byte -1.
			ret[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		}
		return ret;
	}

	public static byte[] wwnStringToByteArray(String wwn) {
		return hexStringToByteArray(wwn);
	}

	/**
	 * The bytes, unsigned, as decimals of at least two digits joined by dots: {7, 86, 0, 16} gives
	 * "07.86.00.16".
	 */
	public static String bytesToIntString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			if (sb.length() > 0) {
				sb.append('.');
			}
			// The mask makes the byte -1 print as 255 rather than -1. %02d pads 7 to "07" but
			// leaves 255 at three digits.
			sb.append(String.format("%02d", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * The reverse of bytesToIntString: "07.86.00.16" gives {7, 86, 0, 16}.
	 */
	public static byte[] getVersionByteArray(String version) {
		String[] parts = version.split("\\.");
		byte[] ret = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// The cast wraps values above 127, so 200 is stored as -56, which bytesToIntString
			// masks back to 200. Values above 255 lose their high bits. An empty version splits to
			// one empty part, and parseInt throws on it.
			ret[i] = (byte) Integer.parseInt(parts[i].trim());
		}
		return ret;
	}

	private static String toHex(byte[] bytes, String separator) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (separator != null && i > 0) {
				sb.append(separator);
			}
			// The mask after the shift drops the sign extension of negative bytes, which keeps
			// both indexes within 0 to 15: (byte) 0xA5 gives 'A' and then '5'.
			sb.append(HEX[(bytes[i] >> 4) & 0xf]).append(HEX[bytes[i] & 0xf]);
		}
		return sb.toString();
	}
}
