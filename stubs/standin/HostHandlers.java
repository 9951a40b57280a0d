// Stand-in storage array (stubs/): a plain stand-in for the array controller the code manages, not its firmware.
package standin;

import static standin.ArrayGraph.FIBRE;
import static standin.ArrayGraph.ISCSI;
import static standin.ArrayGraph.append;
import static standin.ArrayGraph.blank;
import static standin.ArrayGraph.find;
import static standin.ArrayGraph.same;
import static standin.ArrayGraph.withRef;
import static standin.ArrayGraph.without;
import static zaltevo.versioned.symbol.SYMbolAPIClientV1.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.Predicate;

import com.dalritra.devicemgt.ByteUtils;

import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.Cluster;
import zaltevo.versioned.symbol.ClusterRef;
import zaltevo.versioned.symbol.Host;
import zaltevo.versioned.symbol.HostCreationDescriptor;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.HostPortCreateDescriptor;
import zaltevo.versioned.symbol.HostRef;
import zaltevo.versioned.symbol.InitiatorChangeableProperties;
import zaltevo.versioned.symbol.InitiatorCreationDescriptor;
import zaltevo.versioned.symbol.InstanceReturned;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.LUNMappingCreationDescriptor;
import zaltevo.versioned.symbol.LUNMappingRef;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.ReturnCodeWithRef;
import zaltevo.versioned.symbol.SCSIInitiatorPortId;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SYMbolRefPair;
import zaltevo.versioned.symbol.SYMbolRefWithUAL;
import zaltevo.versioned.symbol.ScsiNodeName;
import zaltevo.versioned.symbol.StoragePoolBundle;
import zaltevo.versioned.symbol.UnconfiguredInitiatorsReturned;
import zaltevo.versioned.symbol.UnlabeledHostPorts;
import zaltevo.versioned.symbol.UserAssignedLabel;

/**
 * Part of the stand-in array (stubs/): host groups (clusters), hosts, host ports and iSCSI
 * initiators, the ports the array sees that no host port names, and LUN mappings. A label or port
 * name already in use, or a ref the graph does not hold, answers ArrayGraph.ERROR. The default
 * host group is the null ref. An iSCSI initiator is kept as a host port of interface type 5 whose
 * port name is its iSCSI name.
 */
class HostHandlers
{
	/** Host interface types of SAS and InfiniBand ports. */
	private static final int SAS = 4;
	private static final int INFINIBAND = 6;

	static void register()
	{
		StandInArray.write(PROC_CREATE_CLUSTER, UserAssignedLabel.class, HostHandlers::createCluster, ArrayGraph::withRef);
		StandInArray.write(PROC_RENAME_CLUSTER, SYMbolRefWithUAL.class, HostHandlers::renameCluster);
		StandInArray.write(PROC_DELETE_CLUSTER, ClusterRef.class, HostHandlers::deleteCluster);
		StandInArray.write(PROC_CREATE_HOST, HostCreationDescriptor.class, HostHandlers::createHost, ArrayGraph::withRef);
		StandInArray.write(PROC_RENAME_HOST, SYMbolRefWithUAL.class, HostHandlers::renameHost);
		StandInArray.write(PROC_MOVE_HOST, SYMbolRefPair.class, HostHandlers::moveHost);
		StandInArray.write(PROC_DELETE_HOST, HostRef.class, HostHandlers::deleteHost);
		StandInArray.write(PROC_CREATE_A_HOST_PORT, HostPortCreateDescriptor.class, HostHandlers::createHostPort, HostHandlers::instance);
		StandInArray.write(PROC_CREATE_INITIATOR, InitiatorCreationDescriptor.class, HostHandlers::createInitiator, HostHandlers::instance);
		StandInArray.read(PROC_GET_UNLABELED_HOST_PORTS, XDRvoid.class, (array, arg) -> unlabeledHostPorts(array));
		StandInArray.read(PROC_GET_UNCONFIGURED_INITIATORS, XDRvoid.class, (array, arg) -> unconfiguredInitiators(array));
		StandInArray.write(PROC_CREATE_LUN_MAPPING, LUNMappingCreationDescriptor.class, HostHandlers::createLunMapping, ArrayGraph::withRef);
		StandInArray.write(PROC_DELETE_LUN_MAPPING, LUNMappingRef.class, HostHandlers::deleteLunMapping);
	}

	/**
	 * The ports that spec (the data file's unlabeledport, names joined by commas) lists: iSCSI
	 * names, starting iqn. or eui., and Fibre Channel WWPNs.
	 */
	static HostPort[] loggedInPorts(ArrayGraph array, String spec)
	{
		HostPort[] ports = new HostPort[0];
		for (String name : spec.split(","))
		{
			if (name.isBlank())
				continue;
			name = name.trim();
			boolean iscsi = name.startsWith("iqn.") || name.startsWith("eui.");
			HostPort p = blank(HostPort.class);
			p.setHostPortRef(array.newRef(SYMbolRef.class));
			p.getPortId().getIoInterfaceType().setValue(iscsi ? ISCSI : FIBRE);
			p.getHostPortName().setValue(iscsi ? name.getBytes(StandardCharsets.UTF_8) : ByteUtils.wwnStringToByteArray(name));
			ports = append(ports, p);
		}
		return ports;
	}

	private static InstanceReturned instance(int code)
	{
		InstanceReturned ret = new InstanceReturned();
		ret.setReturnCode(new ReturnCode(code));
		return ret;
	}

	private static StoragePoolBundle pools(ArrayGraph array)
	{
		return array.getGraph().getStoragePoolBundle();
	}

	private static ReturnCode error()
	{
		return new ReturnCode(ArrayGraph.ERROR);
	}

	private static boolean blankLabel(UserAssignedLabel label)
	{
		return label == null || label.getValue() == null || label.getValue().length == 0;
	}

	private static boolean sameLabel(UserAssignedLabel a, UserAssignedLabel b)
	{
		return Arrays.equals(a.getValue(), b.getValue());
	}

	private static Cluster cluster(ArrayGraph array, SYMbolRef ref)
	{
		return find(pools(array).getCluster(), Cluster::getClusterRef, ref);
	}

	private static Host host(ArrayGraph array, SYMbolRef ref)
	{
		return find(pools(array).getHost(), Host::getHostRef, ref);
	}

	/** Whether ref names an existing host group or the default group (the null ref). */
	private static boolean groupExists(ArrayGraph array, SYMbolRef ref)
	{
		return ref != null && (cluster(array, ref) != null || same(ref, blank(ClusterRef.class)));
	}

	private static boolean clusterLabelUsed(ArrayGraph array, UserAssignedLabel label)
	{
		for (Cluster c : pools(array).getCluster())
			if (sameLabel(c.getLabel(), label))
				return true;
		return false;
	}

	private static boolean hostLabelUsed(ArrayGraph array, UserAssignedLabel label)
	{
		for (Host h : pools(array).getHost())
			if (sameLabel(h.getLabel(), label))
				return true;
		return false;
	}

	private static ReturnCodeWithRef createCluster(ArrayGraph array, UserAssignedLabel label)
	{
		if (blankLabel(label) || clusterLabelUsed(array, label))
			return withRef(ArrayGraph.ERROR);
		Cluster c = blank(Cluster.class);
		c.setClusterRef(array.newRef(ClusterRef.class));
		c.setLabel(label);
		pools(array).setCluster(append(pools(array).getCluster(), c));
		return withRef(array.changed().getValue(), c.getClusterRef());
	}

	private static ReturnCode renameCluster(ArrayGraph array, SYMbolRefWithUAL arg)
	{
		Cluster c = cluster(array, arg.getRef());
		if (c == null || blankLabel(arg.getLabel()) || clusterLabelUsed(array, arg.getLabel()))
			return error();
		c.setLabel(arg.getLabel());
		return array.changed();
	}

	/** Deletes the group and its LUN mappings; its hosts go to the default group. */
	private static ReturnCode deleteCluster(ArrayGraph array, ClusterRef ref)
	{
		Cluster c = cluster(array, ref);
		if (c == null)
			return error();
		pools(array).setCluster(without(pools(array).getCluster(), x -> x == c));
		for (Host h : pools(array).getHost())
			if (same(h.getClusterRef(), ref))
				h.setClusterRef(blank(ClusterRef.class));
		unmap(array, ref);
		return array.changed();
	}

	private static ReturnCodeWithRef createHost(ArrayGraph array, HostCreationDescriptor desc)
	{
		if (blankLabel(desc.getLabel()) || hostLabelUsed(array, desc.getLabel()) || !groupExists(array, desc.getClusterRef()))
			return withRef(ArrayGraph.ERROR);
		Host h = blank(Host.class);
		h.setHostRef(array.newRef(HostRef.class));
		h.setClusterRef(new ClusterRef(desc.getClusterRef().getRefToken()));
		h.setLabel(desc.getLabel());
		int[] type = desc.getSettings() == null ? null : desc.getSettings().getHostTypeIndex();
		if (type != null && type.length > 0)
			h.setHostTypeIndex(type[0]);
		pools(array).setHost(append(pools(array).getHost(), h));
		return withRef(array.changed().getValue(), h.getHostRef());
	}

	private static ReturnCode renameHost(ArrayGraph array, SYMbolRefWithUAL arg)
	{
		Host h = host(array, arg.getRef());
		if (h == null || blankLabel(arg.getLabel()) || hostLabelUsed(array, arg.getLabel()))
			return error();
		h.setLabel(arg.getLabel());
		return array.changed();
	}

	/** Moves the item (a host) into the container (a host group, or the null ref for the default group). */
	private static ReturnCode moveHost(ArrayGraph array, SYMbolRefPair pair)
	{
		Host h = host(array, pair.getItemRef());
		if (h == null || !groupExists(array, pair.getContainerRef()))
			return error();
		h.setClusterRef(new ClusterRef(pair.getContainerRef().getRefToken()));
		return array.changed();
	}

	/** Deletes the host with its host ports and LUN mappings. */
	private static ReturnCode deleteHost(ArrayGraph array, HostRef ref)
	{
		Host h = host(array, ref);
		if (h == null)
			return error();
		pools(array).setHost(without(pools(array).getHost(), x -> x == h));
		pools(array).setHostPort(without(pools(array).getHostPort(), p -> same(p.getHostRef(), ref)));
		unmap(array, ref);
		return array.changed();
	}

	/** A Fibre Channel, SAS or InfiniBand host port; its port name is the address of its type. */
	private static InstanceReturned createHostPort(ArrayGraph array, HostPortCreateDescriptor desc)
	{
		HostRef[] owner = desc.getSettings().getHostRef();
		UserAssignedLabel[] label = desc.getSettings().getLabel();
		SCSIInitiatorPortId[] id = desc.getSettings().getPortId();
		if (owner.length != 1 || label.length != 1 || id.length != 1)
			return instance(ArrayGraph.ERROR);
		int type = id[0].getIoInterfaceType().getValue();
		byte[] name = type == SAS ? id[0].getSasPortName().getValue() : type == INFINIBAND ? id[0].getIbPortName().getValue() : id[0].getPortName();
		return instance(addHostPort(array, type, owner[0], label[0], name).getValue());
	}

	private static InstanceReturned createInitiator(ArrayGraph array, InitiatorCreationDescriptor desc)
	{
		InitiatorChangeableProperties s = desc.getSettings();
		if (s.getHostRef().length != 1 || s.getLabel().length != 1 || s.getNodeName().length != 1)
			return instance(ArrayGraph.ERROR);
		return instance(addHostPort(array, ISCSI, s.getHostRef()[0], s.getLabel()[0], s.getNodeName()[0].getIscsiNodeName().getValue()).getValue());
	}

	/**
	 * Adds a port of the interface type named name for host owner unless the host is unknown or
	 * the label or port name is in use.
	 */
	private static ReturnCode addHostPort(ArrayGraph array, int type, HostRef owner, UserAssignedLabel label, byte[] name)
	{
		if (host(array, owner) == null || blankLabel(label) || name == null || name.length == 0)
			return error();
		for (HostPort x : pools(array).getHostPort())
			if (sameLabel(x.getLabel(), label) || Arrays.equals(x.getHostPortName().getValue(), name))
				return error();
		HostPort p = blank(HostPort.class);
		p.getPortId().getIoInterfaceType().setValue(type);
		p.setHostPortRef(array.newRef(SYMbolRef.class));
		p.setHostRef(new HostRef(owner.getRefToken()));
		p.setLabel(label);
		p.getHostPortName().setValue(name);
		pools(array).setHostPort(append(pools(array).getHostPort(), p));
		return array.changed();
	}

	/** The ports the array sees, other than iSCSI initiators, that no host port names. */
	private static UnlabeledHostPorts unlabeledHostPorts(ArrayGraph array)
	{
		UnlabeledHostPorts ret = new UnlabeledHostPorts();
		ret.setValue(unused(array, p -> p.getPortId().getIoInterfaceType().getValue() != ISCSI));
		return ret;
	}

	/** The iSCSI initiators the array sees that no host port names. */
	private static UnconfiguredInitiatorsReturned unconfiguredInitiators(ArrayGraph array)
	{
		ScsiNodeName[] names = new ScsiNodeName[0];
		for (HostPort p : unused(array, p -> p.getPortId().getIoInterfaceType().getValue() == ISCSI))
		{
			ScsiNodeName n = blank(ScsiNodeName.class);
			n.getIoInterfaceType().setValue(ISCSI);
			n.getIscsiNodeName().setValue(p.getHostPortName().getValue());
			names = append(names, n);
		}
		UnconfiguredInitiatorsReturned ret = new UnconfiguredInitiatorsReturned();
		ret.setUnconfiguredInitiators(names);
		return ret;
	}

	private static HostPort[] unused(ArrayGraph array, Predicate<HostPort> kind)
	{
		HostPort[] ret = new HostPort[0];
		for (HostPort seen : array.getLoggedInPorts())
		{
			boolean named = false;
			for (HostPort p : pools(array).getHostPort())
				named |= Arrays.equals(p.getHostPortName().getValue(), seen.getHostPortName().getValue());
			if (!named && kind.test(seen))
				ret = append(ret, seen);
		}
		return ret;
	}

	/**
	 * Maps a volume, snapshot, PIT view or the access volume to a host or host group
	 * at a LUN that target does not use yet.
	 */
	private static ReturnCodeWithRef createLunMapping(ArrayGraph array, LUNMappingCreationDescriptor desc)
	{
		SYMbolRef target = desc.getMapRef();
		if (!mappable(array.getGraph(), desc.getVolumeRef()) || (host(array, target) == null && cluster(array, target) == null))
			return withRef(ArrayGraph.ERROR);
		for (LUNMapping m : pools(array).getLunMapping())
			if (same(m.getMapRef(), target) && (m.getLun() == desc.getLun() || same(m.getVolumeRef(), desc.getVolumeRef())))
				return withRef(ArrayGraph.ERROR);
		LUNMapping m = blank(LUNMapping.class);
		m.setLunMappingRef(array.newRef(LUNMappingRef.class));
		m.setVolumeRef(new AbstractVolRef(desc.getVolumeRef().getRefToken()));
		m.setMapRef(new SYMbolRef(target.getRefToken()));
		m.setLun(desc.getLun());
		pools(array).setLunMapping(append(pools(array).getLunMapping(), m));
		return withRef(array.changed().getValue(), m.getLunMappingRef());
	}

	private static boolean mappable(ObjectBundle g, SYMbolRef ref)
	{
		return same(g.getSa().getAccessVolume().getAccessVolumeRef(), ref) || VolumeHandlers.isVolume(g, ref);
	}

	private static ReturnCode deleteLunMapping(ArrayGraph array, LUNMappingRef ref)
	{
		LUNMapping[] left = without(pools(array).getLunMapping(), m -> same(m.getLunMappingRef(), ref));
		if (left.length == pools(array).getLunMapping().length)
			return error();
		pools(array).setLunMapping(left);
		return array.changed();
	}

	/** Removes the LUN mappings to a host or host group. */
	private static void unmap(ArrayGraph array, SYMbolRef target)
	{
		pools(array).setLunMapping(without(pools(array).getLunMapping(), m -> same(m.getMapRef(), target)));
	}
}
