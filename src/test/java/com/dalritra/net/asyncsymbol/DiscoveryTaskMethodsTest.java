/*
 * Checks how DiscoveryTaskMethods walks its list of controllers over one channel. A controller
 * that refuses bind yields no storage-array data and leaves the rest still to try. A call that
 * fails on the connection drops every controller left. Each test gets its own SelectManager, which
 * is closed after it.
 */
package com.dalritra.net.asyncsymbol;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import org.junit.After;
import org.junit.Test;

import standin.StandInArray;
import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.UnicodeTranslator;

public class DiscoveryTaskMethodsTest
{
	private static final String ADDRESS = "127.0.66.2";
	private static final String HANGS_UP = "127.0.66.3";
	private final SelectManager selMgr;

	public DiscoveryTaskMethodsTest() throws Exception
	{
		selMgr = new SelectManager();
	}

	@After
	public void tearDown()
	{
		selMgr.close();
	}

	private DiscoveryTaskMethods methods(SocketChannel ch, AccessibleController... controllers)
	{
		// The controllers are handed over in order, and bind tries them in that order.
		return new DiscoveryTaskMethods(null, selMgr, null, null, Arrays.asList(controllers), new RPCClientAsync(selMgr, ch));
	}

	@Test(timeout = 10000)
	public void aRefusedBindGivesNoResultsAndTheNextControllerIsTried() throws Exception
	{
		StandInArray array = StandInArray.start(ADDRESS, "stubs/array1.properties", null);
		InetAddress addr = InetAddress.getByName(ADDRESS);
		try (SocketChannel ch = SocketChannel.open(new InetSocketAddress(addr, StandInArray.PORT)))
		{
			SYMbolAPIClientV1 client = new SYMbolAPIClientV1(addr, StandInArray.PORT, true);
			AccessibleController good = client.discoverControllers().getControllers()[0];
			client.close();
			AccessibleController bad = new AccessibleController();
			bad.setSaId(good.getSaId());
			// Same array id as good, but a one-byte controller ref. No 20-byte ref from
			// ArrayGraph.newRef can equal it.
			bad.setThisController(new ControllerRef(new byte[] { 9 }));
			DiscoveryTaskMethods m = methods(ch, bad, good);

			// Anything but 1, the code ArrayGraph.OK gives on success.
			assertNotEquals(1, m.bind().get().getValue());
			assertNull(m.getSaData().get());
			assertTrue(m.isMore());
			// This bind goes to good, the next controller in the list.
			m.bind().get();
			assertEquals("Stand-in Array 1", UnicodeTranslator.getString(m.getSaData().get().getStorageArrayLabel().getValue()));
			assertNotNull(m.getResults());
			assertFalse(m.isMore());
		} finally
		{
			array.stop();
		}
	}

	@Test(timeout = 10000)
	public void aFailedCallDropsTheControllersLeft() throws Exception
	{
		// The connect completes through the listen backlog; accept then takes that connection and
		// closes it at once.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(HANGS_UP));
				SocketChannel ch = SocketChannel.open(server.getLocalSocketAddress()))
		{
			server.accept().close();
			DiscoveryTaskMethods m = methods(ch, new AccessibleController(), new AccessibleController());
			try
			{
				m.bind().get();
				fail();
			} catch (ExecutionException e)
			{
				// the peer hung up
			}
			// After the failure, neither the second controller nor any results remain.
			assertFalse(m.isMore());
			assertNull(m.getResults());
		}
	}
}
