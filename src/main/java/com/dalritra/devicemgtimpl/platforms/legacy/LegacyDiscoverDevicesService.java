/*
 * Discovers storage arrays by connecting a SYMbol client to each given address, listing the
 * controllers it can reach, binding to each one and reading its array data, then merging the
 * results by array WWN. discoverDevices queues one job per address on a pool of 25 daemon threads.
 * Each job counts down a shared latch when it ends; the caller waits on that latch, shuts the pool
 * down, then copies the merged map under mapSynch. autoDiscoverDevices instead scans an IPv4 range
 * through Discovery2Manager and keeps only the arrays whose firmware the platform manages.
 * cancelDiscovery and cancelAutoDiscovery stop these two paths.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.DiscoverDevicesWorker;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StoragePlatform;
import com.dalritra.devicemgt.XmlDataHandler;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.DiscoveryData;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.FTSymbolCall;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.ManagementPath;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;
import com.dalritra.discovery.Discovery2Manager;
import com.dalritra.discovery.InetV4AddrRangeIterator;
import com.dalritra.net.asyncsymbol.SelectManager;
import com.dalritra.net.asyncsymbol.SymbolDiscoveryCallback;

import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LegacyDiscoverDevicesService implements DiscoverDevicesWorker {

	/**
	 * Replaced with a new pool whenever discoverDevices finds the previous one shut down, so it
	 * always refers to the current batch's pool.
	 */
	private ExecutorService threadPool;
	private final ThreadFactory threadFactory;
	private Properties props;
	private Logger debugLog;
	private StoragePlatform platform = null;
	/**
	 * Set by cancelAutoDiscovery and cleared again once autoDiscoverDevices has seen the manager
	 * finish.
	 */
	private boolean cancelDiscover = false;
	Discovery2Manager mgr; 

	/**
	 * Guards arrayMap, because worker threads add to it while discoverDevices reads it.
	 */
	private final Object mapSynch = new Object();

	private final Object platformLock = new Object();

	/**
	 * Created per batch with one count per address, so await returns after every job's finally
	 * block has run or after cancelDiscovery drains it.
	 */
	private CountDownLatch cdLatch;
	/**
	 * Merged results of the current batch, keyed by the hex WWN string, so one array reached
	 * through several addresses becomes one entry.
	 */
	Map<String,ArrayMetaData> arrayMap = new HashMap<String, ArrayMetaData>();
	/**
	 * Arrays already recorded in the array data file, keyed by WWN; discovery skips these when
	 * filterDiscovered is set.
	 */
	Map<String,ArrayMetaData> existingArrayMap = new HashMap<String, ArrayMetaData>();

	public LegacyDiscoverDevicesService(StoragePlatform plat, Properties props,Logger debugLog) {
		this.platform = plat;
		this.props = props;
		this.debugLog = debugLog;
		final AtomicInteger nextThreadId = new AtomicInteger();
		// Threads get a rising number in their name and are daemons, so idle pool threads do not
		// keep the JVM alive.
		ThreadFactory factory  = new ThreadFactory() {

			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "Discover Devices Thread " + nextThreadId.incrementAndGet());
				thread.setDaemon(true);
				return thread;

			}
		};
		this.threadFactory = factory;
		this.threadPool = Executors.newFixedThreadPool(25,factory);
	}

	public List<ArrayMetaData> discoverDevices(List<String> ips, boolean filterDiscovered) {
		//get the inband preference to set the default.
		boolean loadInband = false;
		// Only the presence of the property matters: any value, including an empty one, turns on
		// inband discovery.
		if(props.getProperty("com.dalritra.devicemgt.loadInband") != null) {
			loadInband = true;
		}
		return discoverDevices(ips, filterDiscovered, loadInband);
	}
	
	@Override
	public List<ArrayMetaData> autoDiscoverDevices(String start, String end) throws IOException {
		InetV4AddrRangeIterator ipIter = new InetV4AddrRangeIterator(start, end);
		mgr = new Discovery2Manager(SymClientFactory.PORT, ipIter);
		SelectManager symSelMgr = new SelectManager();
		SymbolDiscoveryCallback callback = new SymbolDiscoveryCallback(symSelMgr, props);
		mgr.start(callback);
		synchronized(mgr) {
			try {
				while(!mgr.isDone()) mgr.wait(100L);
				if(cancelDiscover) {
					cancelDiscover = false;
				}
				callback.close();
			}
			catch(InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
		}

		List<ArrayMetaData> supportedArrays = new ArrayList<ArrayMetaData>();
		Iterator<ArrayMetaData> iter = callback.getMapWwnToInfo().values().iterator();

		while (iter.hasNext()) {
			ArrayMetaData data = iter.next();
			// The callback stores firmware as a string, so it is turned back into version bytes
			// for the platform check.
			byte[] version = ByteUtils.getVersionByteArray(data.getFirmware());
			boolean supported = platform.isDiscoveredDeviceManagedByThisPlatform(version);
			if (supported) {
				supportedArrays.add(data);
			}
		}
		return supportedArrays; 
	}
	
	/**
	 * Defaults fetchExtendedInfo to true, so each array's model name is read from its object
	 * graph.
	 */
	public List<ArrayMetaData> discoverDevices(List<String> ips, boolean filterDiscovered, boolean discoverInband) {
		return discoverDevices(ips, filterDiscovered, discoverInband, true);
	}

	public List<ArrayMetaData> discoverDevices(List<String> ips, boolean filterDiscovered, boolean discoverInband, boolean fetchExtendedInfo) {
		// Both maps are cleared first so that results from an earlier batch do not leak into this
		// one.
		existingArrayMap.clear();
		arrayMap.clear();
		// A batch after the first, or after cancelDiscovery, gets a new pool.
		if (threadPool.isShutdown()) {
			threadPool = Executors.newFixedThreadPool(25, threadFactory);
		}
		try {
			List<StorageDevice> listOfDevices = new ArrayList<StorageDevice>();
			if(filterDiscovered) {
				listOfDevices = getListOfDevices();
			}
			for(StorageDevice d : listOfDevices) {
				existingArrayMap.put(d.getArrayWWN(), d.getInfo());
			}
			// Sorts the caller's list in place, so jobs are queued in string order of address.
			Collections.sort(ips); //sort IPs
			int size = ips.size();
			debugLog.log(Level.FINE, "Latch Size: "  + size);
			// With an empty list the count is zero, await returns at once, and the method returns
			// an empty list.
			cdLatch  = new CountDownLatch(size);
			// setup all the jobs
			for (String ip : ips) {
				queueDeviceDiscovery(ip, discoverInband, fetchExtendedInfo, filterDiscovered);
			}

			try {
				// If getListOfDevices throws, the outer catch logs the error, no job is queued and
				// this wait is skipped.
				cdLatch.await();
			} catch (InterruptedException e) {
				this.debugLog.log(Level.INFO,"Exception waiting for discoverDevices to complete",e);
				Thread.currentThread().interrupt();
			}
		} catch(Exception e) {
			this.debugLog.log(Level.WARNING, "Error discovering devices or getting current device list",e);
		}
		finally{
			if (threadPool != null) {
				// This batch's pool accepts no new tasks. Queued jobs still run to completion.
				threadPool.shutdown(); //accept no new tasks
			}
		}

		List<ArrayMetaData> ret;
		// Jobs still running after cancelDiscovery may add to the map meanwhile.
		synchronized(mapSynch) {
			ret = new ArrayList<ArrayMetaData>(arrayMap.values());
		}
		Collections.sort(ret,new Comparator<ArrayMetaData>() {

			public int compare(ArrayMetaData arg0, ArrayMetaData arg1) {
				if(arg0.getUrls().isEmpty() || arg1.getUrls().isEmpty()) {
					return 0;
				}
				return arg0.getUrls().get(0).compareTo(arg1.getUrls().get(0));
			}
		});
		return ret;
	}

	
	/**
	 * The first result for a WWN is stored as it is. Later results for the same WWN only add their
	 * URLs, which are then re-sorted, so name, firmware and model come from whichever job finished
	 * first.
	 */
	private void addDeviceToMap(ArrayMetaData data) {
		synchronized(mapSynch) {
			String arrayWwn = data.getArrayWwn();
			if(arrayMap.containsKey(arrayWwn)) {
				ArrayMetaData mapData = arrayMap.get(arrayWwn);
				mapData.addUrl(data.getUrls());
				Collections.sort(mapData.getUrls());
			} else {
				arrayMap.put(arrayWwn, data);
			}
		}	
	}



	/**
	 * The job's Throwable catch and its finally make sure every queued job counts the latch down
	 * once, whatever happens. Errors are logged at FINEST and dropped, so an unreachable address
	 * simply adds nothing.
	 */
	private void queueDeviceDiscovery(String ip, final boolean discoverInband,final boolean fetchExtendedInfo,final boolean filterDiscovered) {
		Runnable run = new Runnable() {

			public void run() {
				try {
					debugLog.log(Level.FINE,"discover " + ip);
					SYMbolAPIClientV1 client = null;
					try {

						client = new SYMbolAPIClientV1(InetAddress.getByName(ip),SymClientFactory.PORT,true);

						DiscoveryResponse resp = client.discoverControllers();
						boolean responseFromAgent = resp.getResponseFromAgent();
						// A response from a host agent is used only when inband discovery is
						// enabled; direct controller responses are always used.
						if(!responseFromAgent || discoverInband) { //only do inband if we enabled it
							List<ArrayMetaData> deviceData = makeArrayMetaDataFromDiscoveryData(client, resp, ip,fetchExtendedInfo, filterDiscovered); 	
							for(ArrayMetaData x : deviceData) {
								addDeviceToMap(x);
							}
						}
					} finally {
						if (client != null) {
							try {
                            	// Errors from closing the client are ignored so that they cannot
                            	// hide the discovery result or skip the countdown.
                            	client.close();
                            } catch (Throwable t) {} //ignore client close errors
						}
					}
				} catch (Throwable t) { 
					debugLog.log(Level.FINEST,"Exception during device discovery", t);
				}finally {
					cdLatch.countDown();	
				} 

			}
		};

		threadPool.execute(run);
	}


	/**
	 * Builds a client factory whose only management path is parsed from this single address.
	 */
	private SymClientFactory createClient(String ip) throws SanModelException {
		String[] ips = {ip};
		ManagementPath[] pathsToUse = ManagementPath.parseAddresses(ips,true);
		SymClientFactory client = new SymClientFactory(pathsToUse);
		return client;
	}

	/**
	 * Builds a client factory from an inband management path parsed from the address and the array
	 * WWN.
	 */
	private SymClientFactory createClient(String ip, String arrayWwn) throws SanModelException { 
		ManagementPath[] pathsToUse = ManagementPath.parseInbandAddresses(ip,arrayWwn);
		SymClientFactory client = new SymClientFactory(pathsToUse);
		return client;
	}

	private List<StorageDevice> getListOfDevices() throws InterruptedException, Exception {
		// The directory comes from devicemgt.arraydata.dir, then from vcenter.arraydata.dir, and
		// otherwise is the user's home directory; the file name defaults to arraydata.xml.
		String userHome = System.getProperty("user.home");
		String defDir = props.getProperty("devicemgt.arraydata.dir");
		if (defDir == null) {
			defDir = props.getProperty("vcenter.arraydata.dir",userHome);
		}
		debugLog.info("Using array data path: '" + defDir + "'");
		
		String fileName = props.getProperty("devicemgt.arraydata.file","arraydata.xml");
		debugLog.info("Using array data file '" + fileName + "'");

		File filepath = new File(defDir,fileName);

		XmlDataHandler newHandler = new XmlDataHandler();
		
		newHandler.loadDataFromFile(filepath, false);

		List<StorageDevice> list = null;
		synchronized (mapSynch) {
			list = new ArrayList<StorageDevice>(newHandler.getArrayData().values());
		}
		return list;
	}

	public ArrayMetaData getStorageData(SymClientFactory symClient) throws SanModelException {
		ArrayMetaData ret=null;
		// Reads the array data through FTSymbolCall as a read call, with ftclient supplied by that
		// class.
		FTSymbolCall<ArrayMetaData> call = new FTSymbolCall<ArrayMetaData>(symClient) {

			@Override
			public ArrayMetaData doWork() throws Exception{
				SAData data = ftclient.getSAData();
				return makeArrayMetaDataFromSAData(data);
			}
			
		};
		ret = call.doReadCall();
		return ret;
	}

	private  ArrayMetaData makeArrayMetaDataFromSAData(SAData data) {
		ArrayMetaData metadata = new ArrayMetaData();
		metadata.setArrayName(SymbolHelperFunctions.getName(data.getStorageArrayLabel()));
		// The WWN is stored as a hex string, the same form used as the key in arrayMap and
		// existingArrayMap.
		metadata.setArrayWwn(ByteUtils.getHexString(data.getSaId().getWorldWideName()));
		metadata.setNeedsAttention(data.getNeedsAttention());
		metadata.setNvsram(data.getNvsramVersion());
		metadata.setFirmware(HardwareService.bytesToIntString(data.getFwVersion()));
		return metadata;
	}
	private List<ArrayMetaData> makeArrayMetaDataFromDiscoveryData(SYMbolAPIClientV1 client, DiscoveryResponse data, String ipAddr, boolean fetchExtendedInfo, boolean filterDiscovered) throws SanModelException {
		List<ArrayMetaData> metadataList = new ArrayList<ArrayMetaData>(); 
		// Each controller is handled on its own: a failed bind or read is logged at FINE, and the
		// loop moves on to the next controller.
		for (AccessibleController controller : data.getControllers()) {
			ArrayMetaData metadata = new ArrayMetaData();
			metadata.setArrayWwn(ByteUtils.getHexString(controller.getSaId().getWorldWideName()));
			// The known-array check comes before binding, so arrays already on file cost no bind
			// or data read.
			if(filterDiscovered && existingArrayMap.containsKey(metadata.getArrayWwn())) {
				continue;
			}
			metadata.addUrl(ipAddr);

			try {
				ControllerDescriptor desc = new ControllerDescriptor();
				desc.setControllerRef(controller.getThisController());
				desc.setSaId(controller.getSaId());
				ReturnCode ret = client.bindToController(desc);
				if(ret.getValue() == ArrayLoginTaskMethods.RETCODE_OK) {
					ArrayMetaData storageData = null;
					SAData saData = null;
					ObjectBundle objectGraph = null;

					// Extended mode fetches the whole object graph, which carries both the array
					// data and the first controller's model name. Otherwise only the array data is
					// read and the model is left empty.
					if(fetchExtendedInfo) {
						objectGraph = client.getObjectGraph();
						saData = objectGraph.getSa().getSaData();
					}
					else {
						saData = client.getSAData();
					}

					storageData = makeArrayMetaDataFromSAData(saData);

					metadata.setArrayName(storageData.getArrayName());
					metadata.setNeedsAttention(storageData.isNeedsAttention());
					metadata.setTags(storageData.getTags());
					metadata.setFirmware(HardwareService.bytesToIntString(saData.getFwVersion()));
					metadata.setNvsram(saData.getNvsramVersion());
					
					if(null != objectGraph) {
						metadata.setModel(objectGraph.getController()[0].getModelName());
					}
					else {
						metadata.setModel("");
					}
					
					boolean supported = true;
					// With no platform set, every array that binds is kept.
					if (platform != null) {
						supported = platform.isDiscoveredDeviceManagedByThisPlatform(saData.getFwVersion());  
					}
					if (supported) {
						metadataList.add(metadata);
					}
				} 
			} catch (Exception e) {
				this.debugLog.log(Level.FINE,"Exception fetching SA data for possible array",e);
			} 
		}
		return metadataList;

	}

	/**
	 * Returns the first controller that binds successfully. Inband responses need an extra match:
	 * the bound array's WWN must equal arrayWwn. With a null arrayWwn, an inband response matches
	 * no controller and only the inband flag is set. Any exception is rethrown as
	 * SanModelException carrying only its message.
	 */
	public DiscoveryData getDiscoveryData(String ip, String arrayWwn) throws SanModelException {
		DiscoveryData discData = new DiscoveryData();
		SYMbolAPIClientV1 client = null;
		try {
			client = new SYMbolAPIClientV1(InetAddress.getByName(ip),SymClientFactory.PORT,true);

			SAData data;
			DiscoveryResponse resp = client.discoverControllers();

			boolean isInband = resp.getResponseFromAgent();
			discData.setInband(isInband);


			for (AccessibleController controller : resp.getControllers()) {
				ControllerDescriptor desc = new ControllerDescriptor();
				desc.setControllerRef(controller.getThisController());
				desc.setSaId(controller.getSaId());
				ReturnCode ret = client.bindToController(desc);
				if(ret.getValue() == ArrayLoginTaskMethods.RETCODE_OK) {

					//compare against the array ID reported by the bound controller
					data = client.getSAData();
					String respArrayWwn = ByteUtils.getHexString(data.getSaId().getWorldWideName());
					if(!isInband || ((arrayWwn != null) && respArrayWwn.equals(arrayWwn))) {
						discData.setArrayWwn(respArrayWwn);
						discData.setArrayName(SymbolHelperFunctions.getName(data.getStorageArrayLabel()));
						discData.setPort(controller.getSlot());
						discData.setUrl(ip);
						// The array counts as dual-path when the controller reports more than one
						// controller.
						discData.setDualPath(controller.getAllControllers().length > 1);
						break;
					}
				}
			}
			
			client.close();
			return discData;

		} catch (Exception e) {
			throw new SanModelException(e.getLocalizedMessage());
		}
		finally {
			if (client != null) {
				try {
					client.close();
				} catch (Throwable t) { /* ignore close errors */}
			}
		}
	}

	 public void cancelDiscovery() {
		// shutdownNow drops jobs that have not started and interrupts running ones. Dropped jobs
		// never reach their countdown, so the loop below drains the latch to release the thread
		// waiting in discoverDevices.
		threadPool.shutdownNow();
		//count down the countdown latch so that no one blocks
		while(cdLatch.getCount() > 0) {
			cdLatch.countDown();
		}
	}
	 
	 public void cancelAutoDiscovery() {
		// Closes the range scan's manager. The wait loop in autoDiscoverDevices clears the flag
		// after the manager reports done.
		cancelDiscover = true;
		mgr.close();
	 }
}
