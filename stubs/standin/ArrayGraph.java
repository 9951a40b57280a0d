// Stand-in storage array (stubs/): a plain stand-in for the array controller the code manages, not its firmware.
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import java.util.function.Predicate;

import com.dalritra.devicemgt.ByteUtils;

import zaltevo.versioned.jrpc.XDRStruct;
import zaltevo.versioned.jrpc.XDRType;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.Cluster;
import zaltevo.versioned.symbol.ClusterRef;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.FeatureId;
import zaltevo.versioned.symbol.FreeExtent;
import zaltevo.versioned.symbol.Host;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.HostRef;
import zaltevo.versioned.symbol.IOInterfaceTypeData;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.MelPriority;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.ReturnCodeWithRef;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.Tray;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeRef;

/**
 * Part of the stand-in array (stubs/): one array's object graph, built from a data file such as
 * stubs/array1.properties, with the array's password, its configuration generation and the refs
 * and world-wide names it hands out. Handlers change the graph and then call changed().
 */
public class ArrayGraph
{
	public static final int OK = 1;
	/** The answer to a request that names no object of this array or cannot be done. */
	public static final int ERROR = 2;
	/** Status value of an optimal volume, drive or controller. */
	public static final int OPTIMAL = 1;
	public static final int DISK_POOL_RAID_LEVEL = 7;
	/** Host interface types. */
	public static final int FIBRE = 2;
	public static final int ISCSI = 5;
	private static final int ISCSI_PORT = 3260;
	/** Priority of a critical event-log entry; the others are 0. */
	public static final int MEL_CRITICAL = 1;
	private static final int REF_SIZE = 20;
	private static final int BLOCK_SIZE = 512;

	private final ObjectBundle graph = blank(ObjectBundle.class);
	private final String password;
	private int lastRef;
	private int lastWwn;
	private long lastCriticalMelSeqNumber;
	/** The event log, oldest first; entry i has sequence number i + 1. */
	private final List<MelEntry> mel = new ArrayList<MelEntry>();
	/** The procedure being answered: the event number of what it logs. */
	int procedure;
	/** The ports logged in to the array, whether a host port names them or not. */
	private HostPort[] loggedInPorts = new HostPort[0];
	/** Percentage done of each action running, by the ref (in hex) of the object it runs on. */
	private final Map<String, Integer> actions = new HashMap<String, Integer>();
	/** What to do when an action completes, by the same ref. */
	private final Map<String, Runnable> whenDone = new HashMap<String, Runnable>();

	private ArrayGraph(String password)
	{
		this.password = password == null ? "" : password;
	}

	public ObjectBundle getGraph()
	{
		return graph;
	}

	public SAData getSaData()
	{
		return graph.getSa().getSaData();
	}

	public byte[] getWwn()
	{
		return getSaData().getSaId().getWorldWideName();
	}

	public String getLabel()
	{
		return text(getSaData().getStorageArrayLabel());
	}

	public long getLastCriticalMelSeqNumber()
	{
		return lastCriticalMelSeqNumber;
	}

	public List<MelEntry> getMel()
	{
		return mel;
	}

	public HostPort[] getLoggedInPorts()
	{
		return loggedInPorts;
	}

	/** Logs an event of the procedure being answered; a critical one also moves getChangeState on. */
	public void log(boolean critical)
	{
		MelEntry e = blank(MelEntry.class);
		e.setSequenceNumber(mel.size() + 1);
		e.setEventNumber(procedure);
		e.setTimeStamp(now());
		e.setPriority(new MelPriority(critical ? MEL_CRITICAL : 0));
		mel.add(e);
		if (critical)
			lastCriticalMelSeqNumber = e.getSequenceNumber();
	}

	/** The array's password, empty for none. */
	String getPassword()
	{
		return password;
	}

	/** Whether a call's credential (the password in UTF-8, empty for none) is this array's password. */
	boolean passwordMatches(byte[] credential)
	{
		return password.equals(new String(credential, StandardCharsets.UTF_8));
	}

	/** Records an applied change: raises configGeneration and brings the free extents up to date. */
	public ReturnCode changed()
	{
		log(false);
		graph.setConfigGeneration(graph.getConfigGeneration() + 1);
		FreeExtent[] extents = new FreeExtent[0];
		for (VolumeGroup g : graph.getVolumeGroup())
		{
			FreeExtent e = null;
			for (FreeExtent old : graph.getFreeExtent())
				if (same(old.getVolumeGroupRef(), g.getVolumeGroupRef()))
					e = old;
			if (e == null)
			{
				e = blank(FreeExtent.class);
				e.setFreeExtentRef(newRef(SYMbolRef.class));
				e.setVolumeGroupRef(g.getVolumeGroupRef());
			}
			e.setRawCapacity(capacity(g) - used(g));
			extents = append(extents, e);
		}
		graph.setFreeExtent(extents);
		return new ReturnCode(OK);
	}

	/** Usable capacity of a group: its drives less the parity or, for a disk pool, the reserve. */
	public long capacity(VolumeGroup g)
	{
		Drive[] drives = new Drive[0];
		for (Drive d : graph.getDrive())
			if (same(d.getCurrentVolumeGroupRef(), g.getVolumeGroupRef()))
				drives = append(drives, d);
		return capacity(g.getRaidLevel().getValue(), drives);
	}

	/** Usable capacity of drives at a RAID level: less the parity or, for a disk pool, the reserve. */
	public static long capacity(int raidLevel, Drive[] drives)
	{
		int n = drives.length;
		long raw = 0;
		for (Drive d : drives)
			raw += d.getUsableCapacity();
		int data;
		switch (raidLevel)
		{
		case 0:
			data = n;
			break;
		case 1:
			data = n / 2;
			break;
		case 6:
		case DISK_POOL_RAID_LEVEL:
			data = n - 2;
			break;
		default:
			data = n - 1;
		}
		return n == 0 ? 0 : raw / n * Math.max(data, 0);
	}

	/** Capacity taken by the group's volumes. */
	public long used(VolumeGroup g)
	{
		long used = 0;
		for (Volume v : graph.getVolume())
			if (same(v.getVolumeGroupRef(), g.getVolumeGroupRef()))
				used += v.getCapacity();
		return used;
	}

	/** Starts an action (an initialization, a copy, a synchronization) on the object ref. */
	public void startAction(SYMbolRef ref)
	{
		actions.put(hex(ref), 0);
	}

	/**
	 * The percentage done of the action running on ref, which moves on a quarter with each
	 * reading until it is complete; -1 when none runs.
	 */
	public int actionProgress(SYMbolRef ref)
	{
		String key = hex(ref);
		Integer done = actions.remove(key);
		if (done == null)
			return -1;
		if (done + 25 < 100)
			actions.put(key, done + 25);
		else if (whenDone.containsKey(key))
			whenDone.remove(key).run();
		return done + 25;
	}

	/** Starts an action on ref; done runs, with the array locked, when a reading finds it complete. */
	public void startAction(SYMbolRef ref, Runnable done)
	{
		startAction(ref);
		whenDone.put(hex(ref), done);
	}

	/** Ends the action running on ref, if any, before it completes. */
	public void stopAction(SYMbolRef ref)
	{
		actions.remove(hex(ref));
		whenDone.remove(hex(ref));
	}

	/** A new ref of the given type: the end of the array's WWN and a counter, so arrays of other WWNs hand out other refs. */
	public <T extends SYMbolRef> T newRef(Class<T> type)
	{
		T ref = blank(type);
		byte[] wwn = getWwn();
		byte[] token = ByteBuffer.allocate(REF_SIZE).put(wwn, wwn.length - 8, 8).putInt(16, ++lastRef).array();
		ref.setRefToken(token);
		return ref;
	}

	/** A new ref of the given type that holds the world-wide name of its object, as volume refs do. */
	public <T extends SYMbolRef> T newRef(Class<T> type, byte[] wwn)
	{
		T ref = blank(type);
		ref.setRefToken(ByteBuffer.allocate(REF_SIZE).putInt(++lastRef).put(wwn).array());
		return ref;
	}

	/** A new 16-byte world-wide name: the array's prefix and serial, then a counter. */
	public byte[] newWwn()
	{
		byte[] wwn = getWwn();
		return ByteBuffer.allocate(16).put(wwn, 0, 6).put(wwn, wwn.length - 6, 6).putInt(++lastWwn).array();
	}

	/** The ref's token in hex, a key for maps by object; empty for none. */
	public static String hex(SYMbolRef ref)
	{
		return ref == null || ref.getRefToken() == null ? "" : ByteUtils.getHexString(ref.getRefToken());
	}

	public static boolean same(SYMbolRef a, SYMbolRef b)
	{
		return a != null && b != null && Arrays.equals(a.getRefToken(), b.getRefToken());
	}

	/** The first item whose ref (as ref gives it) is wanted; null for none. */
	public static <T> T find(T[] items, Function<T, ? extends SYMbolRef> ref, SYMbolRef wanted)
	{
		for (T x : items)
			if (same(ref.apply(x), wanted))
				return x;
		return null;
	}

	/** The items without those that gone picks. */
	public static <T> T[] without(T[] items, Predicate<T> gone)
	{
		return Arrays.stream(items).filter(gone.negate()).toArray(n -> Arrays.copyOf(items, n));
	}

	public static UserAssignedLabel label(String text)
	{
		UserAssignedLabel label = new UserAssignedLabel();
		label.setValue(UnicodeTranslator.getBytes(text));
		return label;
	}

	/** The text of a label; empty for none. */
	public static String text(UserAssignedLabel label)
	{
		return label == null || label.getValue() == null ? "" : UnicodeTranslator.getString(label.getValue());
	}

	/** The array's clock in seconds, as the graph's times are given. */
	public static long now()
	{
		return System.currentTimeMillis() / 1000;
	}

	/** The result of a write that creates an object: the return code and, on success, the new object's ref. */
	public static ReturnCodeWithRef withRef(int code, SYMbolRef ref)
	{
		ReturnCodeWithRef ret = blank(ReturnCodeWithRef.class);
		ret.setReturnCode(new ReturnCode(code));
		ret.setRef(ref);
		return ret;
	}

	public static ReturnCodeWithRef withRef(int code)
	{
		return withRef(code, blank(SYMbolRef.class));
	}

	public static <T> T[] append(T[] array, T item)
	{
		T[] ret = Arrays.copyOf(array, array.length + 1);
		ret[array.length] = item;
		return ret;
	}

	/**
	 * A new T with every nested struct present and blank, every list empty, every ref the null
	 * ref (all zeros) and every string empty, as the array reports the fields it has no value for.
	 */
	public static <T> T blank(Class<T> type)
	{
		try
		{
			T x = type.getDeclaredConstructor().newInstance();
			if (x instanceof SYMbolRef)
			{
				((SYMbolRef) x).setRefToken(new byte[REF_SIZE]);
				return x;
			}
			for (Class<?> c = type; c != XDRStruct.class && c != Object.class; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
				{
					Class<?> t = f.getType();
					if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()))
						continue;
					f.setAccessible(true);
					if (t == byte[].class)
						f.set(x, new byte[0]);
					else if (t.isArray())
						f.set(x, Array.newInstance(t.getComponentType(), 0));
					else if (t == String.class)
						f.set(x, "");
					else if (XDRType.class.isAssignableFrom(t))
						f.set(x, blank(t));
				}
			return x;
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("cannot make " + type.getName(), e);
		}
	}

	/**
	 * The array on address that a data file describes (see stubs/array1.properties); password
	 * null means none.
	 */
	static ArrayGraph load(String address, String dataFile, String password) throws IOException
	{
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(dataFile))
		{
			p.load(in);
		}
		ArrayGraph a = new ArrayGraph(password);
		ObjectBundle g = a.graph;
		SAData sa = a.getSaData();
		sa.getSaId().setWorldWideName(ByteUtils.wwnStringToByteArray(p.getProperty("wwn")));
		// the node name that peer arrays see for mirroring: 20:00 and the serial
		g.getSa().setRemoteAccessID(ByteBuffer.allocate(8).putShort((short) 0x2000).put(a.getWwn(), a.getWwn().length - 6, 6).array());
		sa.setStorageArrayLabel(label(p.getProperty("label")));
		sa.setFwVersion(ByteUtils.getVersionByteArray(p.getProperty("firmware", "07.86.00.00")));
		sa.setNvsramVersion(p.getProperty("nvsram", ""));
		g.getSa().setMediaScanPeriod(30);
		g.getSa().getCache().setCacheBlkSize(32768);
		g.getSa().getCache().setDemandFlushThreshold(80);
		g.getSa().getCache().setDemandFlushAmount(80);
		g.getSa().getAccessVolume().setAccessVolumeRef(a.newRef(AbstractVolRef.class));
		for (String id : p.getProperty("features", "").split(","))
			if (!id.isBlank())
			{
				PremiumFeature f = blank(PremiumFeature.class);
				f.setFeatureId(new FeatureId(Integer.parseInt(id.trim())));
				f.setIsEnabled(true);
				g.getSa().setPremiumFeatures(append(g.getSa().getPremiumFeatures(), f));
			}

		Tray tray = blank(Tray.class);
		tray.setTrayRef(a.newRef(SYMbolRef.class));
		tray.setTrayId(Integer.parseInt(p.getProperty("tray.id", "0")));
		g.setTray(new Tray[] { tray });
		String[] types = p.getProperty("controller.ports", "2").split(",");
		for (int slot = 1; slot <= 2; slot++)
		{
			Controller c = blank(Controller.class);
			c.setControllerRef(a.newRef(ControllerRef.class));
			c.getStatus().setValue(OPTIMAL);
			c.getPhysicalLocation().setTrayRef(tray.getTrayRef());
			c.getPhysicalLocation().setSlot(slot);
			c.setModelName(p.getProperty("controller.model", ""));
			IOInterfaceTypeData[] ports = { blank(IOInterfaceTypeData.class), blank(IOInterfaceTypeData.class) };
			for (int i = 0; i < ports.length; i++)
				a.hostInterface(ports[i], Integer.parseInt(types[Math.min(i, types.length - 1)].trim()), 2 * slot + i - 1, address);
			c.setHostInterfaces(ports);
			g.setController(append(g.getController(), c));
		}
		int drives = Integer.parseInt(p.getProperty("drives", "0"));
		for (int slot = 1; slot <= drives; slot++)
		{
			Drive d = blank(Drive.class);
			d.setDriveRef(a.newRef(DriveRef.class));
			d.setWorldWideName(a.newWwn());
			d.setCurrentVolumeGroupRef(null);
			d.getStatus().setValue(OPTIMAL);
			d.getDriveMediaType().setValue(Integer.parseInt(p.getProperty("drive.media", "2")));
			d.getPhyDriveType().setValue(Integer.parseInt(p.getProperty("drive.type", "6")));
			d.getPhysicalLocation().setTrayRef(tray.getTrayRef());
			d.getPhysicalLocation().setSlot(slot);
			d.getPhysicalLocation().setLocationPosition(slot);
			d.getPhysicalLocation().getLocationParent().getTypedReference().setSymbolRef(tray.getTrayRef());
			d.setUsableCapacity(Long.parseLong(p.getProperty("drive.capacity", "0")));
			d.setAvailable(true);
			d.setSpindleSpeed(10000);
			d.setSerialNumber(String.format("SN%08d", slot));
			d.setManufacturer("STANDIN");
			d.setProductID(p.getProperty("drive.product", ""));
			d.setSoftwareVersion("0001");
			g.setDrive(append(g.getDrive(), d));
		}
		int nextDrive = a.addGroup(p.getProperty("volumegroup"), 0);
		a.addGroup(p.getProperty("diskpool"), nextDrive);
		for (int i = 1; p.getProperty("volume." + i) != null; i++)
		{
			String[] v = p.getProperty("volume." + i).split(",");
			a.addVolume(v[0].trim(), a.group(v[1].trim()), Long.parseLong(v[2].trim()));
		}

		if (p.getProperty("hostgroup") != null)
		{
			Cluster c = blank(Cluster.class);
			c.setClusterRef(a.newRef(ClusterRef.class));
			c.setLabel(label(p.getProperty("hostgroup")));
			g.getStoragePoolBundle().setCluster(new Cluster[] { c });
			if (p.getProperty("host") != null)
			{
				Host h = blank(Host.class);
				h.setHostRef(a.newRef(HostRef.class));
				h.setClusterRef(c.getClusterRef());
				h.setLabel(label(p.getProperty("host")));
				g.getStoragePoolBundle().setHost(new Host[] { h });
				if (p.getProperty("hostport") != null)
				{
					String[] hp = p.getProperty("hostport").split(",");
					HostPort port = blank(HostPort.class);
					port.setHostPortRef(a.newRef(SYMbolRef.class));
					port.setHostRef(h.getHostRef());
					port.setLabel(label(hp[0].trim()));
					port.getPortId().getIoInterfaceType().setValue(FIBRE);
					port.getHostPortName().setValue(ByteUtils.wwnStringToByteArray(hp[1].trim()));
					g.getStoragePoolBundle().setHostPort(new HostPort[] { port });
				}
			}
		}
		a.loggedInPorts = HostHandlers.loggedInPorts(a, p.getProperty("unlabeledport", ""));
		a.changed();
		return a;
	}

	/**
	 * Makes port the array's host interface number n (1 to 4) of the type: a fibre port has a
	 * port WWN of its own and the array's node name; an iSCSI port the array's iSCSI name and its
	 * address, TCP port 3260, group tag n.
	 */
	private void hostInterface(IOInterfaceTypeData port, int type, int n, String address) throws IOException
	{
		port.getInterfaceType().setValue(type);
		byte[] wwn = getWwn();
		if (type == FIBRE)
		{
			port.getFibre().setAddressId(ByteBuffer.allocate(8).putShort((short) (0x2000 + n)).put(wwn, wwn.length - 6, 6).array());
			port.getFibre().setNodeName(graph.getSa().getRemoteAccessID());
		} else if (type == ISCSI)
		{
			String iqn = "iqn.2026-12.standin:" + ByteUtils.getHexString(Arrays.copyOfRange(wwn, wwn.length - 6, wwn.length)).toLowerCase();
			port.getIscsi().getIqn().setValue(iqn.getBytes(StandardCharsets.UTF_8));
			port.getIscsi().getIpv4Address().setValue(InetAddress.getByName(address).getAddress());
			port.getIscsi().setTcpListenPort(ISCSI_PORT);
			port.getIscsi().setGroupTag((short) n);
		}
	}

	/**
	 * Adds the group that "label,raidLevel,drives" (or "label,drives" for a disk pool) describes,
	 * on the drives from index first on; returns the index after its drives.
	 */
	private int addGroup(String spec, int first)
	{
		if (spec == null)
			return first;
		String[] s = spec.split(",");
		boolean pool = s.length == 2;
		int count = Integer.parseInt(s[s.length - 1].trim());
		addGroup(s[0].trim(), pool ? DISK_POOL_RAID_LEVEL : Integer.parseInt(s[1].trim()),
				Arrays.copyOfRange(graph.getDrive(), first, first + count));
		return first + count;
	}

	/** Adds a volume group, or at RAID level 7 a disk pool, on the drives. */
	VolumeGroup addGroup(String label, int raidLevel, Drive[] drives)
	{
		VolumeGroup vg = blank(VolumeGroup.class);
		vg.setVolumeGroupRef(newRef(VolumeGroupRef.class));
		vg.setWorldWideName(newWwn());
		vg.setLabel(label(label));
		vg.setRaidLevel(new RAIDLevel(raidLevel));
		if (raidLevel == DISK_POOL_RAID_LEVEL)
			vg.getVolumeGroupData().getDiskPoolData().setAllocGranularity(4L << 30);
		graph.setVolumeGroup(append(graph.getVolumeGroup(), vg));
		for (Drive d : drives)
		{
			d.setCurrentVolumeGroupRef(vg.getVolumeGroupRef());
			d.setAvailable(false);
		}
		return vg;
	}

	/** The volume group or disk pool labelled label; null for none. */
	VolumeGroup group(String label)
	{
		for (VolumeGroup vg : graph.getVolumeGroup())
			if (text(vg.getLabel()).equals(label))
				return vg;
		return null;
	}

	/** Adds a volume at the end of the used space of the group or pool vg. */
	Volume addVolume(String label, VolumeGroup vg, long capacity)
	{
		Volume v = blank(Volume.class);
		v.setWorldWideName(newWwn());
		v.setVolumeRef(newRef(VolumeRef.class, v.getWorldWideName()));
		v.setVolumeGroupRef(vg.getVolumeGroupRef());
		ControllerRef owner = graph.getController()[graph.getVolume().length % 2].getControllerRef();
		v.setPreferredManager(owner);
		v.setCurrentManager(owner);
		v.setLabel(label(label));
		v.setCapacity(capacity);
		v.setBlkSize(BLOCK_SIZE);
		v.setSectorOffset(used(vg) / BLOCK_SIZE);
		v.setSegmentSize(128 * 1024);
		v.setRaidLevel(new RAIDLevel(vg.getRaidLevel().getValue()));
		v.getStatus().setValue(OPTIMAL);
		v.getCache().setReadCacheEnable(true);
		v.getCache().setWriteCacheEnable(true);
		v.getCache().setMirrorEnable(true);
		v.getCache().setReadAheadMultiplier(1);
		graph.setVolume(append(graph.getVolume(), v));
		return v;
	}
}
