/*
 * Gets an array's firmware version through a read call built on a SymClientFactory over the given
 * URLs, and checks a two-byte version against a list by content.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.exceptions.SanModelException;

import java.util.Arrays;
import java.util.List;

/**
 * Reads an array's firmware version and checks it against a list of supported versions. A
 * version is compared by its first two bytes, major and minor.
 */
public class SymbolVersionFetcher {

	/**
	 * Asks the array at urls (the first one that answers) for its firmware version.
	 *
	 * @return the major and minor bytes of the version
	 */
	public byte[] fetchVersion(List<String> urls) throws SanModelException {
		SymClientFactory factory = new SymClientFactory(urls.toArray(new String[0]), null);
		FTSymbolCall<byte[]> call = new FTSymbolCall<byte[]>(factory) {
			@Override
			public byte[] doWork() throws Exception {
				return makeDevBits(ftclient.getSAData().getFwVersion());
			}
		};
		return call.doReadCall();
	}

	/**
	 * @return a new array of the version's first two bytes, major and minor
	 */
	public static byte[] makeDevBits(byte[] fwVersion) {
		// Arrays.copyOf pads with zero bytes when the version is shorter, so {7} gives {7, 0}, and
		// cuts a longer one, so {7, 3, 1} gives {7, 3}.
		return Arrays.copyOf(fwVersion, 2);
	}

	/**
	 * @param version the major and minor bytes, as makeDevBits gives them
	 */
	public static boolean isVersionSupported(byte[] version, List<byte[]> supportedVersions) {
		for (byte[] supported : supportedVersions) {
			// Arrays.equals needs equal length and equal content, so a three-byte entry never
			// matches; an empty list gives false.
			if (Arrays.equals(version, supported)) {
				return true;
			}
		}
		return false;
	}
}
