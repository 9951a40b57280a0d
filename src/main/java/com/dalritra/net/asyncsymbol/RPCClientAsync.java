/*
 * Keeps an RPCClientASyncTCP and the SelectManager in step: after a connect or a send it registers
 * the client's channel for the readiness the client waits on, and close removes it. The future
 * form of call wraps a command whose handlers complete the future, so a call can be chained as a
 * CompletableFuture.
 */
package com.dalritra.net.asyncsymbol;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.concurrent.CompletableFuture;

import zaltevo.versioned.jrpc.RPCAuthGenerator;
import zaltevo.versioned.jrpc.RPCClientASyncTCP;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRType;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;

/**
 * An asynchronous client of the SYMbol program: one call at a time over one channel, whose replies
 * and time-outs the SelectManager delivers to the call's ASyncRpcCommand.
 */
public class RPCClientAsync
{
	private final SelectManager selMgr;
	private final RPCClientASyncTCP client;

	/** A client on a channel that is already connected and that its owner closes. */
	public RPCClientAsync(SelectManager selMgr, SocketChannel channel)
	{
		this.selMgr = selMgr;
		client = new RPCClientASyncTCP(channel, SYMbolAPIClientV1.PROGRAM, SYMbolAPIClientV1.VERSION);
	}

	/** A client on a channel of its own, opened by connect. */
	public RPCClientAsync(SelectManager selMgr) throws RPCError, IOException
	{
		this.selMgr = selMgr;
		client = new RPCClientASyncTCP(SYMbolAPIClientV1.PROGRAM, SYMbolAPIClientV1.VERSION);
	}

	/** Connects to server:port; onConnected hears the outcome, a time-out after the client's timeout. */
	public void connect(InetAddress server, int port, ASyncCallback onConnected)
	{
		client.prepareConnection(server, port, onConnected);
		// isConnectionPending is false when the connect completed at once or was never started,
		// and then no OP_CONNECT registration is made.
		if (client.getChannel().isConnectionPending())
			selMgr.register(client, SelectionKey.OP_CONNECT);
	}

	/** False once closed. */
	public boolean isConnected()
	{
		SocketChannel channel = client.getChannel();
		return channel != null && channel.isConnected();
	}

	/** Seconds a connect or call may take. */
	public void setTimeout(int seconds)
	{
		client.setTimeout(seconds);
	}

	public void setAuthGenerator(RPCAuthGenerator generator)
	{
		client.setAuthGenerator(generator);
	}

	/** Sends the call; its reply, error or time-out goes to cmd. A call while one is in progress gets onError. */
	public void call(int proc, ASyncRpcCommand<?, ?> cmd)
	{
		client.call(proc, cmd);
		// The registration is queued for the SelectManager thread and applied when it wakes; a
		// reply that arrived before then is still waiting on the socket.
		selMgr.register(client, SelectionKey.OP_READ);
	}

	/** Calls proc with arg; completes with result once the reply is decoded into it, exceptionally on an error or time-out. */
	public <R extends XDRType> CompletableFuture<R> call(int proc, XDRType arg, R result)
	{
		final CompletableFuture<R> f = new CompletableFuture<R>();
		// The future completes on the thread that reports the outcome, so stages chained on it run
		// there too: the SelectManager's thread, or the caller's own for a call that could not be
		// sent.
		call(proc, new ASyncRpcCommand<XDRType, R>(arg, result)
		{
			@Override
			public void handleSuccess()
			{
				f.complete(getResults());
			}

			@Override
			public void handleError()
			{
				f.completeExceptionally(getError());
			}
		});
		// The future may already be completed exceptionally here when the send failed.
		return f;
	}

	/** Closes the channel; a call still waiting for its reply hears a time-out at once. Closing again does nothing. */
	public synchronized void close() throws IOException
	{
		// Synchronized, so two closes cannot both unregister and time out the same call.
		if (client.getChannel() == null)
			return;
		selMgr.unregister(client);
		client.close();
		client.handleTimeout();
	}
}
