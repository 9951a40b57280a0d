package com.dalritra.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class Discovery2ManagerTest
{
	private ServerSocket s2;
	private ServerSocket s3;
	private int port;
	private final List<String> found = new CopyOnWriteArrayList<String>();
	private final List<Discovery2Client> clients = new CopyOnWriteArrayList<Discovery2Client>();
	private final AtomicInteger finishes = new AtomicInteger();

	@Before
	public void listen() throws Exception
	{
		s2 = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.2"));
		port = s2.getLocalPort();
		s3 = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.3"));
	}

	@After
	public void stop() throws Exception
	{
		s2.close();
		s3.close();
	}

	private Discovery2Manager scan(final boolean finishClients) throws Exception
	{
		Discovery2Manager mgr = new Discovery2Manager(port, new InetV4AddrRangeIterator("127.0.0.1", "127.0.0.6"));
		mgr.start(new Discovery2Callback()
		{
			public boolean foundSystem(Discovery2Client client, InetAddress addr)
			{
				assertTrue(client.getChannel().isConnected() && !client.getChannel().isBlocking());
				found.add(addr.getHostAddress());
				clients.add(client);
				if (finishClients)
					client.closeAndFinish();
				return false;
			}

			public void onFinish()
			{
				finishes.incrementAndGet();
			}
		});
		return mgr;
	}

	private static void await(Discovery2Manager mgr, long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		synchronized (mgr)
		{
			while (!mgr.isDone() && System.currentTimeMillis() < end)
				mgr.wait(100);
		}
	}

	@Test
	public void findsListenersAndFinishes() throws Exception
	{
		Discovery2Manager mgr = scan(true);
		await(mgr, 10000);
		assertTrue(mgr.isDone());
		assertEquals(2, found.size());
		assertTrue(found.contains("127.0.0.2") && found.contains("127.0.0.3"));
		assertEquals(1, finishes.get());
	}

	@Test
	public void closeEndsScanWhileClientsAreHeld() throws Exception
	{
		Discovery2Manager mgr = scan(false);
		await(mgr, 1500);
		assertEquals(2, found.size());
		assertFalse(mgr.isDone());
		assertEquals(0, finishes.get());
		mgr.close();
		await(mgr, 5000);
		assertTrue(mgr.isDone());
		for (Discovery2Client c : clients)
			c.closeAndFinish();
		mgr.close();
		assertEquals(1, finishes.get());
	}
}
