/*
 * Decides which storage arrays this platform manages and creates a LegacyStorageDevice worker for
 * each accepted one, keeping the workers in a map keyed by array id. init must run first: it
 * stores the properties, builds the supported firmware list from the configured baseline, creates
 * the shared SelectManager and registers the JMX bean, and later calls read all of these. An array
 * is accepted either by a firmware check over its URLs or, with that check off, unconditionally.
 * Every worker shares the select manager and thread pool, and deinit or removeDeviceFromPlatform
 * shuts workers down.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.StorageDeviceWorker;
import com.dalritra.devicemgt.StoragePlatform;
import com.dalritra.devicemgt.exceptions.DeviceNotManagedByPlatformException;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolVersionFetcher;
import com.dalritra.net.asyncsymbol.SelectManager;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class LegacyPlatform implements StoragePlatform, LegacyPlatformMBean {

	/**
	 * Workers by ArrayMetaData id; every access in this class synchronizes on the map itself.
	 */
	final Map<String, LegacyStorageDevice> deviceMap = new HashMap<String, LegacyStorageDevice>();
	/**
	 * Two-byte {major, minor} entries, filled once by init and read by both support checks.
	 */
	private final List<byte[]> supportedVersionList = new ArrayList<byte[]>();
	
	Properties props;
	Logger debugLog;
	SelectManager nioSelectManager;
	ScheduledThreadPoolExecutor threadPool;
	
	/**
	 * Holds the 50,000,000-byte arrays added through the bean; removeMemoryLeak drops the oldest
	 * one.
	 */
	LinkedList<Object> debugMemoryLeak = new LinkedList<Object>();

	
	/**
	 * props is assigned before initSupportedVersionList, which reads the baseline from it; the
	 * colon setting goes into a static ByteUtils field, so it is shared process-wide.
	 */
	public void init(Properties props, Logger dbgLog, ScheduledThreadPoolExecutor executor) throws IOException {
		this.threadPool = executor;
		this.props = props;
		
		String tmp = props.getProperty("com.dalritra.devicemgt.wwn.usecolons", "false");
		ByteUtils.wwnUseColons = Boolean.parseBoolean(tmp);
				
		this.debugLog = dbgLog;
		initSupportedVersionList();
		nioSelectManager = new SelectManager();
		initMBean();
	}
	
	@Override
	public void addMemoryLeak() {
		debugMemoryLeak.add(new byte[50*1000*1000]);
	}
	
	public void addSmallMemoryLeak() {
		debugMemoryLeak.add(new byte[50*1000*1000]);
	}
	
	@Override
	public void removeMemoryLeak() {
		// LinkedList.remove takes the head and throws NoSuchElementException when the list is
		// empty.
		debugMemoryLeak.remove();
	}
	
	/**
	 * An earlier registration under the same name is removed first so a repeated init can register
	 * again; any JMX failure is swallowed and the platform runs without the bean.
	 */
	private void initMBean() {
		try {
			MBeanServer server = ManagementFactory.getPlatformMBeanServer();
			
			ObjectName name = new ObjectName("com.dalritra.devcemgt:type=LegacyPlatform");
			try {
				server.unregisterMBean(name);
			} catch (Throwable t) {
				// ignore. it maybe already exist
			}
			server.registerMBean(this, name);
			
		} catch (Throwable ex) {
			// just go on. 
		}
		
	}
	
	
	private void initSupportedVersionList() {
		// controller firmware versions; only those at or above the configured baseline are kept
		List<byte[]> versionList = new ArrayList<byte[]>();
		versionList.add(new byte[] { 7, 35 });
		versionList.add(new byte[] { 7, 50 });
		versionList.add(new byte[] { 7, 60 });
		versionList.add(new byte[] { 7, 70 });
		versionList.add(new byte[] { 7, 75 });
		versionList.add(new byte[] { 7, 77 });
		versionList.add(new byte[] { 7, 80 });
		versionList.add(new byte[] { 7, 83 });
		versionList.add(new byte[] { 7, 84 });
		versionList.add(new byte[] { 7, 86 });
		versionList.add(new byte[] { 8, 10 });

		// The baseline must be major.minor, or init throws. With "7.80" the kept entries are 7.80,
		// 7.83, 7.84, 7.86 and 8.10, since 8 beats 7 on major alone.
		String fwVersionProp = props.getProperty("com.dalritra.devicemgt.fwbaseline", "7.35");
		String[] fwVersion = fwVersionProp.split("\\.");
		int major=Integer.parseInt(fwVersion[0]);
		int minor=Integer.parseInt(fwVersion[1]);
		for (byte[] version: versionList) {
			if (version[0] > major) {
				this.supportedVersionList.add(version);
			} else if (version[0] == major) {
				if (version[1] >= minor) {
					this.supportedVersionList.add(version);
				}
			}
		}

		// versions that are always supported, regardless of the baseline
		this.supportedVersionList.add(new byte[] { 1, 75 });
		this.supportedVersionList.add(new byte[] { 0, 83 });
		this.supportedVersionList.add(new byte[] { 1, 10 });
	}
	
	@Override
	public int getNumberOfNIOChannelsRegistered() {
		return this.nioSelectManager.getNumberOfChannels();
	}
	
	@Override
	public long getMaxCheckTime() {
		return this.nioSelectManager.getMaxCheckTime();
	}
	
	@Override
	public long getLastCheckTime() {
		return this.nioSelectManager.getLastCheckTime();
	}

	
	/**
	 * fwcheck defaults to false, which accepts every array without contacting it; when true the
	 * version fetched over the array's URLs is matched against supportedVersionList, and any
	 * throwable yields false.
	 */
	public boolean isDeviceManagedByThisPlatform(ArrayMetaData info) {
		boolean ret = false;
		try {
			String s = props.getProperty("com.dalritra.devicemgt.fwcheck", "false");
			boolean check = Boolean.parseBoolean(s);
			if (!check) {
				ret = true;
			}
			else {
				SymbolVersionFetcher fetcher = new SymbolVersionFetcher();
				byte[] version = fetcher.fetchVersion(info.getUrls());
				
				ret = SymbolVersionFetcher.isVersionSupported(version, supportedVersionList);
			
			}
		}
		catch (Throwable t) {
			ret = false;
		}
		return ret;
	}

	
	@Override
	public boolean isDiscoveredDeviceManagedByThisPlatform(byte[] firmwareVersion) {
		boolean ret = false;
		try {
			byte[] newVer = SymbolVersionFetcher.makeDevBits(firmwareVersion);			
			ret = SymbolVersionFetcher.isVersionSupported(newVer, supportedVersionList);
		}
		catch (Throwable t) {
			// ret is false
		}
		return ret;
	}
	
	/**
	 * The rejection message is prepared first: several URLs give the out-of-band tag with every
	 * address, one URL the in-band tag with that address and the WWN; at least one URL is
	 * expected.
	 */
	public StorageDeviceWorker makeDeviceWorker(ArrayMetaData info) throws DeviceNotManagedByPlatformException {
		String arrayWwn = info.getArrayWwn();

		String[] ips = new String[info.getUrls().size()];
		info.getUrls().toArray(ips);

		MsgInfo msgInfo;
		if (info.getUrls().size() > 1) {
			msgInfo = new MsgInfo (EnumeratedMsgTag.DeviceNotManagedOutOfBand, (Object[])ips);
		}
		else {
			msgInfo = new MsgInfo(EnumeratedMsgTag.DeviceNotManagedInBand, ips[0], arrayWwn );
		}

		String cachMelEventsS = props.getProperty("com.dalritra.devlib.cacheMelEvents", "true");
		boolean cacheMelEvents = Boolean.parseBoolean(cachMelEventsS);
		// The worker is built before the support check; a rejected array's worker is neither
		// stored nor returned.
		LegacyStorageDevice ret = new LegacyStorageDevice(this.nioSelectManager, this.threadPool, info, this.debugLog, cacheMelEvents);

		boolean isSupported = isDeviceManagedByThisPlatform(info);
		

		if (!isSupported) {
			throw SanModelExceptionFactory.create(DeviceNotManagedByPlatformException.class, msgInfo);
		}
		
		synchronized (this.deviceMap) {
			// put replaces any earlier worker with the same id without calling its deinit.
			this.deviceMap.put(info.getId(), ret);
		}

		return ret;
	}

	@Override
	public LegacyDiscoverDevicesService makeDiscoverDevicesWorker() throws SanModelException {
		return new LegacyDiscoverDevicesService(this, props, this.debugLog);
	}

	/**
	 * Each worker is shut down under the map lock; the entries stay in the map.
	 */
	public void deinit() {
		synchronized (this.deviceMap) {
			for (LegacyStorageDevice device: this.deviceMap.values()) {
				device.deinit();
			}
		}
	}

	public void removeDeviceFromPlatform(ArrayMetaData data) {
		LegacyStorageDevice device;
		synchronized (this.deviceMap) {
			device = this.deviceMap.remove(data.getId());
		}
		// deinit runs outside the lock, once the entry has left deviceMap.
		if (device != null) {
			device.deinit();
		}
	}

	public void changedProxyPassword(ArrayMetaData data) throws SanModelException {
		// this is a no-op for legacy device management
	}

	public ArrayMetaData[] getKnownDevices() {
		// Always empty; deviceMap is not consulted.
		return new ArrayMetaData[0];
	}
}
