/*
 * Builds connected, authenticated clients for the management paths of one array, which
 * FTSymbolCall tries in turn. Paths are either built from addresses plus an optional array WWN, or
 * passed in ready-made. The password and the paths can be replaced at any time, and each new
 * client uses the values current when it is made.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolRVMAuthGen;

import java.io.IOException;

/**
 * Makes blocking SYMbol clients for the paths of one array. Each client is connected on port 2463,
 * sends the password to use as its credential and is bound to the array's controller at that
 * address.
 */
public class SymClientFactory {
	public static final int PORT = 2463;
	/**
	 * Copied into every path that setIps builds; it is null when paths were passed in, since each
	 * path carries its own WWN.
	 */
	private final String arrayWwn;
	private volatile ManagementPath[] paths;
	private volatile String password;

	/**
	 * @param wwn the array's WWN, or null for whichever array answers at the addresses
	 */
	public SymClientFactory(String[] ips, String wwn) {
		// Must be set before setIps, which copies it into each new path.
		arrayWwn = wwn;
		setIps(ips);
	}

	public SymClientFactory(ManagementPath[] paths) {
		arrayWwn = null;
		// Copied, so later changes to the caller's array do not reach the factory.
		this.paths = paths.clone();
	}

	public void setPasswordToUse(String password) {
		this.password = password;
	}

	/**
	 * Replaces the addresses; calls already running keep the paths they started with.
	 */
	public void setIps(String[] ips) {
		// Filled in full before it is published, so getPaths never returns a half-built array.
		ManagementPath[] newPaths = new ManagementPath[ips.length];
		for (int i = 0; i < ips.length; i++) {
			newPaths[i] = new ManagementPath(ips[i], arrayWwn);
		}
		paths = newPaths;
	}

	ManagementPath[] getPaths() {
		return paths;
	}

	/**
	 * Connects to path and binds to its array's controller. The client is closed again when this
	 * fails.
	 */
	SYMbolAPIClientV1 makeClient(ManagementPath path) throws IOException, RPCError {
		SYMbolAPIClientV1 client = new SYMbolAPIClientV1(path.getAddress(), PORT, true);
		// The client is closed on any failure, a runtime exception included; on success the caller
		// owns the open client.
		boolean bound = false;
		try {
			// The password is read here, so a change applies from the next client made.
			client.setAuthGenerator(new SYMbolRVMAuthGen(password));
			bind(client, path);
			bound = true;
			return client;
		} finally {
			if (!bound) {
				client.close();
			}
		}
	}

	private static void bind(SYMbolAPIClientV1 client, ManagementPath path) throws IOException, RPCError {
		AccessibleController controller = findController(client.discoverControllers(), path.getArrayWwn());
		// No matching controller counts as an IOException, so FTSymbolCall moves on to the next
		// path.
		if (controller == null) {
			throw new IOException("no controller of the array answers at " + path);
		}
		int ret = client.bindToController(descriptorFor(controller)).getValue();
		// Any return value other than 1 is raised as an RPCError carrying that value.
		if (ret != 1) {
			throw new RPCError("binding to the controller at " + path + " returned " + ret);
		}
	}

	/**
	 * The first controller of the array with this WWN (colons and case aside; any array when wwn
	 * is null), or null.
	 */
	public static AccessibleController findController(DiscoveryResponse resp, String wwn) {
		AccessibleController[] controllers = resp.getControllers();
		// A null controller list is treated as empty.
		for (int i = 0; controllers != null && i < controllers.length; i++) {
			String id = ByteUtils.getHexString(controllers[i].getSaId().getWorldWideName());
			// Colons are stripped from wwn only, so aa:bb:cc matches a controller whose WWN prints
			// as AABBCC.
			if (wwn == null || wwn.replace(":", "").equalsIgnoreCase(id)) {
				return controllers[i];
			}
		}
		return null;
	}

	public static ControllerDescriptor descriptorFor(AccessibleController controller) {
		ControllerDescriptor desc = new ControllerDescriptor();
		desc.setControllerRef(controller.getThisController());
		desc.setSaId(controller.getSaId());
		return desc;
	}
}
