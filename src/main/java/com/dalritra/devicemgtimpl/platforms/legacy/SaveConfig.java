/*
 * Dumps selected sections of an array's configuration to a writer, all read from the one object
 * graph passed in. The constructor first indexes labels by hex ref, so any section can print a
 * referenced object by name. replicate then writes each chosen section through line, which turns
 * key/value pairs into one text line.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import static com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions.PortTypeIScsi;
import static com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions.getName;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.EnumConverters;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;

import zaltevo.versioned.symbol.Cluster;
import zaltevo.versioned.symbol.Host;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeGroup;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes an array's configuration from its object graph as plain text, one line per object: the
 * kind, then name=value pairs, e.g. {@code volume name=Data_1 group=VG_1 capacity=10737418240 wwn=...}.
 * Objects are named by their labels; a ref that names no volume, group, host or host group of the
 * graph is written in hex. The array line, {@code array name=... fw=... wwn=<array WWN>}, ends with
 * the WWN that SaveConfigUtils.deleteCfgFiles looks for.
 */
public class SaveConfig {
	private final ObjectBundle graph;
	private final Writer writer;
	private final Logger debugLog;
	/**
	 * Maps a hex ref to its label for volume groups, volumes, host groups and hosts; refs of any
	 * other kind fall back to hex in nameOf.
	 */
	private final Map<String, String> names = new HashMap<String, String>();

	/**
	 * @param client unused: the graph holds all that is written
	 */
	public SaveConfig(SymClientFactory client, ObjectBundle graph, Writer writer, Logger debugLog) {
		this.graph = graph;
		this.writer = writer;
		this.debugLog = debugLog;
		for (VolumeGroup vg : graph.getVolumeGroup()) {
			names.put(hex(vg.getVolumeGroupRef()), getName(vg.getLabel()));
		}
		for (Volume v : graph.getVolume()) {
			names.put(hex(v.getVolumeRef()), getName(v.getLabel()));
		}
		for (Cluster c : graph.getStoragePoolBundle().getCluster()) {
			names.put(hex(c.getClusterRef()), getName(c.getLabel()));
		}
		for (Host h : graph.getStoragePoolBundle().getHost()) {
			names.put(hex(h.getHostRef()), getName(h.getLabel()));
		}
	}

	/**
	 * Writes the sections whose flags are set, in this order, and flushes the writer.
	 */
	public void replicate(boolean saveStorageArraySettings, boolean saveVolConfig, boolean saveLunMapping, boolean saveTopology) throws SanModelException {
		try {
			if (saveStorageArraySettings) {
				SAData sa = graph.getSa().getSaData();
				line("array", "name", getName(sa.getStorageArrayLabel()), "fw", ByteUtils.bytesToIntString(sa.getFwVersion()),
						"wwn", ByteUtils.getHexString(sa.getSaId().getWorldWideName()));
			}
			if (saveVolConfig) {
				for (VolumeGroup vg : graph.getVolumeGroup()) {
					// A disk pool is a volume group with RAID level RAID_DISK_POOL (7). It gets a
					// pool line without a raidLevel key; every other group gets a volumeGroup line
					// carrying the level number.
					if (vg.getRaidLevel().getValue() == EnumConverters.RAID_DISK_POOL) {
						line("pool", "name", getName(vg.getLabel()), "wwn", ByteUtils.getHexString(vg.getWorldWideName()));
					} else {
						line("volumeGroup", "name", getName(vg.getLabel()), "raidLevel", vg.getRaidLevel().getValue(),
								"wwn", ByteUtils.getHexString(vg.getWorldWideName()));
					}
				}
				for (Volume v : graph.getVolume()) {
					// The group is looked up by ref, so a volume shows its group's label, e.g.
					// group=VG_1, rather than the ref.
					line("volume", "name", getName(v.getLabel()), "group", nameOf(v.getVolumeGroupRef()), "capacity", v.getCapacity(),
							"wwn", ByteUtils.getHexString(v.getWorldWideName()));
				}
			}
			if (saveLunMapping) {
				for (LUNMapping lm : graph.getStoragePoolBundle().getLunMapping()) {
					// The map ref may name a host or a host group, and both kinds are in names; a
					// ref to anything else is printed as hex.
					line("lunMapping", "volume", nameOf(lm.getVolumeRef()), "target", nameOf(lm.getMapRef()), "lun", lm.getLun());
				}
			}
			if (saveTopology) {
				for (Cluster c : graph.getStoragePoolBundle().getCluster()) {
					line("hostGroup", "name", getName(c.getLabel()));
				}
				for (Host h : graph.getStoragePoolBundle().getHost()) {
					// A null cluster ref is written as group= with an empty value.
					line("host", "name", getName(h.getLabel()), "group", nameOf(h.getClusterRef()), "hostType", h.getHostTypeIndex());
				}
				for (HostPort p : graph.getStoragePoolBundle().getHostPort()) {
					int type = p.getPortId().getIoInterfaceType().getValue();
					byte[] port = p.getHostPortName().getValue();
					line("hostPort", "name", getName(p.getLabel()), "host", nameOf(p.getHostRef()), "type", type,
							"port", type == PortTypeIScsi.getValue() ? new String(port, StandardCharsets.UTF_8) : ByteUtils.getDeviceAddressString(port));
				}
			}
			// The writer is flushed only after every chosen section is written; lines from a run
			// that fails partway may already be in the writer.
			writer.flush();
		} catch (IOException e) {
			debugLog.log(Level.SEVERE, "Cannot write the configuration: " + e);
			// Any write failure is logged and raised as an ErrorSavingConfig SanModelException,
			// with the IOException as its cause.
			throw SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorSavingConfig, e);
		}
	}

	/**
	 * Pairs alternate key and value and must have even length; an odd length reads past the end.
	 * E.g. line("hostGroup", "name", "HG_1") writes hostGroup name=HG_1 and a line separator, and
	 * a null value prints as null.
	 */
	private void line(String kind, Object... pairs) throws IOException {
		StringBuilder sb = new StringBuilder(kind);
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append(' ').append(pairs[i]).append('=').append(pairs[i + 1]);
		}
		writer.write(sb.append(System.lineSeparator()).toString());
	}

	private String nameOf(SYMbolRef ref) {
		String id = hex(ref);
		// An unknown ref is returned as its own hex, so the output never fails on a ref that names
		// nothing in the graph.
		return names.getOrDefault(id, id);
	}

	private static String hex(SYMbolRef ref) {
		// A null ref becomes an empty string instead of throwing.
		return ref == null ? "" : ByteUtils.getHexString(ref.getRefToken());
	}
}
