/*
 * Formats bytes as dotted hex, and builds a remote mirror authenticator by finding, among the
 * devices StorageDeviceManager lists, the one whose array WWN matches the remote array's, so that
 * its password goes into the digest.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceManager;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.RemoteArrayData;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.SYMbolRVMAuthGen;
import zaltevo.versioned.symbol.UserAssignedLabel;

/**
 * Ref strings and the remote mirror authenticator.
 */
public class Utility {
	/**
	 * The bytes as upper-case hex, two digits a byte, with a dot between bytes: {0, 0x1f} gives
	 * "00.1F".
	 */
	public static String bytesToString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append('.');
			}
			// Masking with 0xff keeps negative bytes positive: (byte) 0xAB is -85, masked to 171,
			// and prints AB; an empty array gives an empty string.
			sb.append(String.format("%02X", bytes[i] & 0xff));
		}
		return sb.toString();
	}

	/**
	 * The digest the remote array checks before it joins a mirror: encodeRemoteAuthenticator over
	 * the remote array's WWN, remData's cfgGen, a label holding the target volume's WWN bytes, and
	 * the password of the managed device whose array WWN is remData's (none when no device has it).
	 */
	public static byte[] setRemoteArrayPassword(String targetWwn, RemoteArrayData remData)
			throws RPCError, SanModelException {
		String password = null;
		String arrayWwn = remData.getWwn().replace(":", "");
		for (StorageDevice dev : StorageDeviceManager.getInstance().listDevice()) {
			// Colons are stripped on both sides and case is ignored, so 20:00:AB matches 2000ab;
			// devices with no array WWN are skipped, and the first match wins.
			if (dev.getArrayWWN() != null && arrayWwn.equalsIgnoreCase(dev.getArrayWWN().replace(":", ""))) {
				password = dev.getInfo().getPasswd();
				break;
			}
		}
		SAIdentifier array = new SAIdentifier();
		array.setWorldWideName(ByteUtils.wwnStringToByteArray(remData.getWwn()));
		UserAssignedLabel label = new UserAssignedLabel();
		// The label's value is the target WWN as bytes, not as its text.
		label.setValue(ByteUtils.wwnStringToByteArray(targetWwn));
		return SYMbolRVMAuthGen.encodeRemoteAuthenticator(array, remData.getCfgGen(), label, password);
	}
}
