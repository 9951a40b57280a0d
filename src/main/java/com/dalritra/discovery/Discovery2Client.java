/*
 * Holds a manager's connected channel until the callback ends it, and reports that end back to the
 * manager once.
 */
package com.dalritra.discovery;

import java.io.IOException;
import java.nio.channels.SocketChannel;

/**
 * A connection to an address that answered a Discovery2Manager's scan.
 */
public class Discovery2Client
{
	private final Discovery2Manager mgr;
	private final SocketChannel channel;
	private boolean finished;

	Discovery2Client(Discovery2Manager mgr, SocketChannel channel)
	{
		this.mgr = mgr;
		this.channel = channel;
	}

	public SocketChannel getChannel()
	{
		return channel;
	}

	/** Closes the channel and tells the manager that this address is finished; only the first call counts. */
	public void closeAndFinish()
	{
		try
		{
			channel.close();
		} catch (IOException e)
		{
		}
		// The channel is closed on every call, but the flag lets only the first call lower the
		// manager's count of open clients.
		synchronized (this)
		{
			if (finished)
				return;
			finished = true;
		}
		mgr.clientFinished();
	}
}
