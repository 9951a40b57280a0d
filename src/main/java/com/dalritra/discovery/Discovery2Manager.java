/*
 * The scan thread, the threads that finish clients and the one that calls close share the counters
 * and flags below under the manager's lock, and checkDone is where they meet to end the scan.
 * start must run once, since the scan thread uses the selector and callback it sets, and only the
 * scan's end lets onFinish run.
 */
package com.dalritra.discovery;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Scans a range of addresses for a TCP port without blocking, on its own selector thread: at most
 * MAX_IN_FLIGHT connects at a time, each given CONNECT_TIMEOUT_SECONDS. Each address that answers is
 * handed to the callback as a Discovery2Client, its channel connected, non-blocking and no longer
 * registered here. The manager is done, calls onFinish once and notifies the threads waiting on it
 * when every address was refused, timed out or had its client finished, or after close.
 */
public class Discovery2Manager
{
	private static final int MAX_IN_FLIGHT = 50;
	private static final long CONNECT_TIMEOUT_SECONDS = 3;

	private final int port;
	private final Iterator<InetAddress> addrs;
	private Discovery2Callback callback;
	private Selector selector;
	/**
	 * Clients handed to the callback and not yet finished; after close they no longer hold back
	 * the end.
	 */
	private int openClients;
	private boolean closed;
	private boolean scanEnded;
	/**
	 * Set by the first checkDone that finds the scan over, so onFinish runs once even when several
	 * threads get there together.
	 */
	private boolean finishing;
	private boolean done;

	public Discovery2Manager(int port, Iterator<InetAddress> addrs)
	{
		this.port = port;
		this.addrs = addrs;
	}

	public synchronized void start(Discovery2Callback callback) throws IOException
	{
		this.callback = callback;
		selector = Selector.open();
		Thread t = new Thread(this::run, "Discovery2Manager port " + port);
		t.setDaemon(true);
		t.start();
	}

	public synchronized boolean isDone()
	{
		return done;
	}

	/**
	 * Stops the scan: no new connects, the pending ones are closed, and the manager is done without
	 * waiting for the clients already handed to the callback.
	 */
	public void close()
	{
		synchronized (this)
		{
			closed = true;
			if (selector != null)
				selector.wakeup();
		}
		checkDone();
	}

	private synchronized boolean isClosed()
	{
		return closed;
	}

	private void run()
	{
		int pending = 0;
		try
		{
			while (!isClosed())
			{
				// Tops up to MAX_IN_FLIGHT; a connect that completes or fails at once is not
				// counted, so the loop moves on to the next address.
				while (pending < MAX_IN_FLIGHT && addrs.hasNext())
					if (connect(addrs.next()))
						pending++;
				if (pending == 0)
					break;
				selector.select(250);
				List<SocketChannel> found = new ArrayList<SocketChannel>();
				Iterator<SelectionKey> it = selector.selectedKeys().iterator();
				while (it.hasNext())
				{
					SelectionKey key = it.next();
					it.remove();
					SocketChannel ch = (SocketChannel)key.channel();
					try
					{
						// Still connecting: the key stays registered, its deadline still applies
						// and pending is unchanged.
						if (!ch.finishConnect())
							continue;
						found.add(ch);
					} catch (IOException e)
					{
						close(ch);
					}
					key.cancel();
					pending--;
				}
				long now = System.nanoTime();
				for (SelectionKey key : selector.keys())
					if (key.isValid() && now - (Long)key.attachment() > 0)
					{
						key.cancel();
						close(key.channel());
						pending--;
					}
				if (!found.isEmpty())
				{
					// Handing out waits for this pass because a channel still registered with a
					// selector cannot be put back into blocking mode.
					selector.selectNow(); // deregisters the cancelled keys
					for (SocketChannel ch : found)
						hand(ch);
				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			for (SelectionKey key : selector.keys())
				close(key.channel());
			close(selector);
			synchronized (this)
			{
				scanEnded = true;
			}
			checkDone();
		}
	}

	/** Starts a connect; true if it is pending on the selector. */
	private boolean connect(InetAddress addr)
	{
		SocketChannel ch = null;
		try
		{
			ch = SocketChannel.open();
			ch.configureBlocking(false);
			if (ch.connect(new InetSocketAddress(addr, port)))
			{
				hand(ch);
				return false;
			}
			ch.register(selector, SelectionKey.OP_CONNECT, System.nanoTime() + TimeUnit.SECONDS.toNanos(CONNECT_TIMEOUT_SECONDS));
			return true;
		} catch (IOException e)
		{
			close(ch);
			return false;
		}
	}

	private void hand(SocketChannel ch)
	{
		synchronized (this)
		{
			// After close, a channel that connected is closed here, neither handed over nor
			// counted.
			if (closed)
			{
				close(ch);
				return;
			}
			openClients++;
		}
		Discovery2Client client = new Discovery2Client(this, ch);
		try
		{
			callback.foundSystem(client, ch.socket().getInetAddress());
		} catch (RuntimeException e)
		{
			e.printStackTrace();
			// Finishing the client here brings openClients back down, so a failing callback cannot
			// hold the end back.
			client.closeAndFinish();
		}
	}

	void clientFinished()
	{
		synchronized (this)
		{
			openClients--;
		}
		checkDone();
	}

	private void checkDone()
	{
		synchronized (this)
		{
			// The end needs scanEnded and either no open clients or close: with scanEnded and two
			// open clients it waits for two clientFinished calls.
			if (finishing || !scanEnded || (openClients > 0 && !closed))
				return;
			finishing = true;
		}
		try
		{
			callback.onFinish();
		} finally
		{
			// done is set in finally, so waiters are woken even if onFinish throws.
			synchronized (this)
			{
				done = true;
				notifyAll();
			}
		}
	}

	private static void close(Closeable c)
	{
		try
		{
			if (c != null)
				c.close();
		} catch (IOException e)
		{
		}
	}
}
