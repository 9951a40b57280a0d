/*
 * Only the selector thread changes registrations: register queues a task for it and wakes the
 * selector, since registering a channel blocks while a select is in progress. Each key carries a
 * Registration. Every loop runs the queued tasks first, then handles the ready keys, then, about
 * once per CHECK_INTERVAL, sweeps all keys for time-outs. The constructor starts the thread, so a
 * SelectManager is live once built and runs until close.
 */
package com.dalritra.net.asyncsymbol;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import zaltevo.versioned.jrpc.RPCClientASyncTCP;

/**
 * One selector thread for the asynchronous RPC clients: hands connect and read readiness to their
 * channels' clients and, once a second, times out the connects and calls older than their client's
 * timeout. The clients' callbacks run on this thread.
 */
public class SelectManager implements Runnable
{
	private static final long CHECK_INTERVAL = 1000;
	private final Selector selector;
	private final Queue<Runnable> pending = new ConcurrentLinkedQueue<Runnable>();
	private volatile boolean closed;
	private volatile long lastCheckTime;
	private volatile long maxCheckTime;

	/** A registered client and, while its connection is pending, when the connect began. */
	private static class Registration
	{
		final RPCClientASyncTCP client;
		/**
		 * Zero means no connect is pending; the time-out sweep then falls back to the client's
		 * last-touched time while a call is in progress.
		 */
		long connectSince;

		Registration(RPCClientASyncTCP client)
		{
			this.client = client;
		}
	}

	public SelectManager() throws IOException
	{
		selector = Selector.open();
		Thread t = new Thread(this, "SelectManager");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Registers the client's channel for ops (OP_CONNECT while its connection is pending, OP_READ
	 * while a call waits for its reply), or changes the ops of a registered one.
	 */
	public void register(final RPCClientASyncTCP client, final int ops)
	{
		pending.add(new Runnable()
		{
			public void run()
			{
				try
				{
					SocketChannel channel = client.getChannel();
					SelectionKey key = channel.keyFor(selector);
					// A channel that is already registered keeps its Registration, and
					// channel.register on it only changes its interest set and attachment.
					Registration reg = key == null ? new Registration(client) : (Registration) key.attachment();
					if (ops == SelectionKey.OP_CONNECT)
						reg.connectSince = System.currentTimeMillis();
					channel.configureBlocking(false);
					channel.register(selector, ops, reg);
				} catch (Exception e)
				{
					// the channel was closed meanwhile
				}
			}
		});
		selector.wakeup();
	}

	public void unregister(RPCClientASyncTCP client)
	{
		SocketChannel channel = client.getChannel();
		SelectionKey key = channel == null ? null : channel.keyFor(selector);
		if (key != null)
			key.cancel();
		selector.wakeup();
	}

	public void run()
	{
		long lastCheck = System.currentTimeMillis();
		try
		{
			while (!closed)
			{
				// Returns after CHECK_INTERVAL at the latest even with nothing ready, so the sweep
				// still runs when there is no traffic.
				selector.select(CHECK_INTERVAL);
				Runnable r;
				while ((r = pending.poll()) != null)
					r.run();
				Iterator<SelectionKey> it = selector.selectedKeys().iterator();
				while (it.hasNext())
				{
					SelectionKey key = it.next();
					it.remove();
					handle(key);
				}
				long now = System.currentTimeMillis();
				// With lastCheck at 10000, a wake at 10600 skips the sweep and one at 11000 runs
				// it.
				if (now - lastCheck >= CHECK_INTERVAL)
				{
					checkTimeouts(now);
					lastCheck = now;
				}
			}
		} catch (ClosedSelectorException e)
		{
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private void handle(SelectionKey key)
	{
		Registration reg = (Registration) key.attachment();
		try
		{
			if (key.isConnectable())
			{
				// Cleared before the client acts, so a connect that has completed is not timed out
				// by the sweep.
				reg.connectSince = 0;
				reg.client.handleConnectSocketSignal();
			}
			else if (key.isReadable())
				reg.client.handleReadSignal();
			// Interest follows whether a command waits, OP_READ then and none otherwise, so an
			// idle channel does not wake the selector; a key cancelled meanwhile by unregister
			// throws CancelledKeyException, which is ignored.
			if (key.isValid())
				key.interestOps(reg.client.getCurrentCmd() != null ? SelectionKey.OP_READ : 0);
		} catch (CancelledKeyException e)
		{
		} catch (IOException e)
		{
			// A read or connect failure cancels the key and reaches the client as a time-out.
			key.cancel();
			reg.client.handleTimeout();
		} catch (RuntimeException e)
		{
			e.printStackTrace();
		}
	}

	private void checkTimeouts(long now)
	{
		for (SelectionKey key : new ArrayList<SelectionKey>(selector.keys()))
		{
			Registration reg = (Registration) key.attachment();
			long since = reg.connectSince;
			if (since == 0 && reg.client.getCurrentCmd() != null)
				since = reg.client.getLastTouched();
			// getTimeout times 1000L is a long product; with a 30-second timeout, since 1000 and
			// now 31500 give 30500, which is over 30000, so the call times out.
			if (since != 0 && now - since > reg.client.getTimeout() * 1000L)
			{
				reg.connectSince = 0;
				try
				{
					reg.client.handleTimeout();
				} catch (RuntimeException e)
				{
					e.printStackTrace();
				}
			}
		}
		lastCheckTime = System.currentTimeMillis() - now;
		maxCheckTime = Math.max(maxCheckTime, lastCheckTime);
	}

	public int getNumberOfChannels()
	{
		return selector.keys().size();
	}

	/** The longest time-out check so far, in milliseconds. */
	public long getMaxCheckTime()
	{
		return maxCheckTime;
	}

	/** How long the last time-out check took, in milliseconds. */
	public long getLastCheckTime()
	{
		return lastCheckTime;
	}

	public void close()
	{
		closed = true;
		try
		{
			selector.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
