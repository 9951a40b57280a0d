/*
 * Discovers storage arrays over RPC and records one ArrayMetaData per array, keyed by WWN. The
 * discovery manager calls foundSystem for each reachable host, and foundSystem sends an
 * asynchronous discover-controllers call on that host's channel. Controllers whose WWN is not yet
 * in the map go to a bind/getSaData task, which records firmware, NVSRAM, label and attention
 * flag. Arrays already in the map only gain the host's address as another URL. The map is shared
 * by callbacks running on the RPC and thread-pool threads and is touched only inside synchronized
 * blocks on mapLock, and each host's connections are closed once nothing is left to discover
 * there.
 */
package com.dalritra.net.asyncsymbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.XmlDataHandler;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.discovery.Discovery2Callback;
import com.dalritra.discovery.Discovery2Client;
import com.dalritra.discovery.Discovery2Manager;
import com.dalritra.discovery.InetV4AddrRangeIterator;
import com.dalritra.net.tasks.Task;

import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SymbolDiscoveryCallback implements Discovery2Callback
{
	/**
	 * Passed to setTimeout on every async client before the discover call.
	 */
	static final int DISCOVER_TIMEOUT = 60; // 60 seconds
	final SelectManager symSelMgr;
	private final ReadWriteLock mapLock = new ReentrantReadWriteLock();
	/**
	 * One entry per array; every host address the array answered from is appended to its URLs.
	 */
	private final Map<String, ArrayMetaData> mapWwnToInfo = new HashMap<String, ArrayMetaData>();
	/**
	 * When false, discover responses flagged as coming from an agent are dropped; the one-argument
	 * constructor leaves it true.
	 */
	private boolean discoverAgents = true;
	/**
	 * Shared by every DiscoveryTaskMethods this callback creates and shut down only in close.
	 */
	private ScheduledExecutorService threadPool = Executors.newScheduledThreadPool(5);
	
	public SymbolDiscoveryCallback(SelectManager symSelMgr, Properties props)
	{
		this(symSelMgr);
		// Only the presence of the property counts: any value enables agent responses, and absence
		// disables them.
		if (props.getProperty("com.dalritra.devicemgt.loadInband")!=null)
			discoverAgents = true;
		  else
			discoverAgents = false;
	}
	
	public SymbolDiscoveryCallback(SelectManager symSelMgr)
	{
		this.symSelMgr = symSelMgr;
	}
	
	/**
	 * Copies the values under mapLock, so the caller gets a snapshot it can iterate while
	 * discovery continues.
	 */
	public List<ArrayMetaData> getDiscoveredDevices()
	{
		List<ArrayMetaData> ret;
		synchronized(mapLock)
		{
			ret = new ArrayList<ArrayMetaData>( mapWwnToInfo.values());
		}
		return ret;
	}
	
	
	
	public Map<String, ArrayMetaData> getMapWwnToInfo() {
		return mapWwnToInfo;
	}

	public void onFinish()
	{

	}
	
	public void close()
	{
		if (symSelMgr!=null)
			symSelMgr.close();
		threadPool.shutdown();
	}

	/**
	 * Always returns false, and the outcome arrives later through the command's handlers. If
	 * building or sending the call throws, the discovery client is finished at once.
	 */
	public boolean foundSystem(final Discovery2Client client, final InetAddress addr) 
	{
		try
		{
			final RPCClientAsync asyncClient = new RPCClientAsync(symSelMgr, client.getChannel());
			ASyncRpcCommand<XDRvoid, DiscoveryResponse> cmd1 = new ASyncRpcCommand<XDRvoid, DiscoveryResponse>(new XDRvoid(), new DiscoveryResponse())
			{
				@Override
				public void handleSuccess()
				{
					DiscoveryResponse results = getResults();
					boolean use;
					// Example: with discoverAgents false and getResponseFromAgent true, use is
					// false, so both connections close without discovering.
					if (discoverAgents)
						use = true;
					else 
						use = !results.getResponseFromAgent();
					
					AccessibleController[] controllers = results.getControllers();
					if (use && controllers!=null)
						handleControllerList(client, addr, controllers, asyncClient);
					else
						closeClientConnections(client, asyncClient);
				}

				@Override
				public void handleError()
				{
					closeClientConnections(client, asyncClient);
				}
			};

			asyncClient.setTimeout(DISCOVER_TIMEOUT);
			asyncClient.call(SYMbolAPIClientV1.PROC_DISCOVER_CONTROLLERS, cmd1);
		} catch (Exception e)
		{
			e.printStackTrace();
			client.closeAndFinish();
		}
		return false;
	}

	/**
	 * Partitions controllers by WWN: controllers already mapped just get this host's address
	 * added, and the rest are collected for runDiscover.
	 */
	private void handleControllerList(final Discovery2Client client, final InetAddress addr, AccessibleController[] controllers,
			RPCClientAsync asyncClient)
	{
		List<AccessibleController> controllersToDiscover = new ArrayList<AccessibleController>();
		for (AccessibleController x : controllers)
		{
			String wwn = ByteUtils.getHexString(x.getSaId().getWorldWideName());
			boolean containsKey;
			synchronized(mapLock)
			{
				containsKey = mapWwnToInfo.containsKey(wwn);
			}
			if (!containsKey)
				controllersToDiscover.add(x);
			else
				synchronized(mapLock)
				{
					ArrayMetaData info = mapWwnToInfo.get(wwn);
					info.addUrl(addr.getHostAddress());
				}
		}
		// Every controller was already known, so this host's connections are no longer needed.
		if (controllersToDiscover.isEmpty())
			closeClientConnections(client, asyncClient);
		else
			runDiscover(client, addr, asyncClient, controllersToDiscover);
	}

	/**
	 * Runs bind then getSaData through DiscoveryTaskMethods and reruns with no delay while isMore
	 * reports controllers left. Connections close only after the last run.
	 */
	private void runDiscover(final Discovery2Client client, final InetAddress addr, final RPCClientAsync asyncClient, final List<AccessibleController> controllers)
	{
		DiscoveryTaskMethods discoveryMethods = new DiscoveryTaskMethods(threadPool, symSelMgr, client, this, controllers, asyncClient);
		
		Task t = new Task(discoveryMethods)
		{

			@Override
			public void onComplete()
			{
				
				SAData results = discoveryMethods.getResults();
				if (results!=null)
				{
					byte[] fwVersion = results.getFwVersion(); 
				    String firmwareVersion = ByteUtils.bytesToIntString(fwVersion);
					 String nvsram = results.getNvsramVersion();
					String wwn = ByteUtils.getWwnString(results.getSaId().getWorldWideName());
					
					synchronized(mapLock)
					{

						ArrayMetaData data = mapWwnToInfo.get(wwn);
						// Only the first result for a WWN creates the entry; later results,
						// including the same array seen from another host, only add a URL. A
						// missing storage label becomes an empty name.
						if (data==null)
						{
							data = new ArrayMetaData();
							data.setArrayWwn(wwn);
							data.setId(wwn);
							data.setFirmware(firmwareVersion);
							data.setNvsram(nvsram);
							data.setNeedsAttention(results.getNeedsAttention());
							String arrayName = results.getStorageArrayLabel() == null ? "" : UnicodeTranslator.getString(results.getStorageArrayLabel().getValue());
							data.setArrayName(arrayName);
							mapWwnToInfo.put(wwn, data);
						}
						data.addUrl(addr.getHostAddress());

					}
				
				}

				boolean more = discoveryMethods.isMore();
				setRerunOnSuccess(more);
				if (!more)
					closeClientConnections(client, asyncClient);
				super.onComplete();
			}
			
		};
		t.setRerunOnErrorDelay(0);
		t.setRerunOnSuccessDelay(0);
		// A failed run is not rerun.
		t.setRerunOnError(false);
		t.run("bind", "getSaData");
		
			
	}

	/**
	 * The discovery client is finished before the async client is closed, so an IOException from
	 * close, which is only printed, cannot stop that step.
	 */
	private void closeClientConnections(Discovery2Client client, RPCClientAsync asyncClient)
	{
		client.closeAndFinish();
		try
		{
			asyncClient.close();
		} catch (IOException e)
		{

			e.printStackTrace();
		}
	}
	
	/**
	 * Expects args[0] and args[1] for the address range iterator and args[2] as the output XML
	 * file.
	 */
	public static void main(String[] args)
	{

		try
		{
			SelectManager symSelMgr = new SelectManager();
			long t1 = System.currentTimeMillis();
			InetV4AddrRangeIterator iter = new InetV4AddrRangeIterator(args[0], args[1]);
			long b4 = System.currentTimeMillis();
			Discovery2Manager mgr = new Discovery2Manager(2463, iter);
			
			SymbolDiscoveryCallback callback = new SymbolDiscoveryCallback(symSelMgr);
			
		
			mgr.start(callback);
			
			
			synchronized(mgr)
			{
				int i=0;
				try
				{
					// Waits on mgr's monitor in 100 ms steps; once the counter reaches 57,
					// mgr.close is called on each further pass until isDone is true.
					while (!mgr.isDone())
					{
						mgr.wait(100);
						System.out.println("i" + i++);
						if (i>=57)
						{
							try
							{
								mgr.close();
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			System.out.println("===>" + mgr.isDone());
			long t2 = System.currentTimeMillis();
			String time = NumberFormat.getNumberInstance().format(t2-t1);
			System.out.println("Done  Arrays: " + callback.getMapWwnToInfo().size() + " / Time: " +  time + "ms");
			System.out.println("total time took is :" + (System.currentTimeMillis()-b4));
			XmlDataHandler newHandler = new XmlDataHandler();
			for (ArrayMetaData x : callback.getMapWwnToInfo().values())
			{
				StorageDevice sd = new StorageDevice(x);
				System.out.println("===" +x.getId() +"=====" + sd.getInfo().getModel() + "---------");
				int size = x.getUrls().size();
				// Arrays reached through more than two addresses are flagged with ***.
				if (size>2)
					System.out.print("*** ");
				System.out.println( size + " / " + x.getArrayName() + "/ " + x.getFirmware());
				newHandler.addDevice(sd);
			}
			File f = new File(args[2]);
			// Any existing output file is deleted before saveData writes the collected devices.
			if (f.exists())
				f.delete();
			newHandler.saveData(f);
			System.out.println("DONE");
			callback.close();
		} catch (Throwable e1)
		{
			e1.printStackTrace();
		}

	}
}
