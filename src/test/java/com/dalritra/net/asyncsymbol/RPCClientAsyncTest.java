/*
 * Drives RPCClientAsync against a ServerSocket peer that speaks ONC RPC record marking by hand.
 * The peer reads one call and answers it with a fixed accepted reply whose result is 42 and a
 * 5000-byte opaque, split into the fragments a test asks for. The tests check reassembly, the CRC
 * over the reply, refusal of a second call while one is open, a timeout, a peer that closes and a
 * refused connect. Cmd turns the client's callbacks into a future that each test waits on for up
 * to 5 seconds. replyBody is written by the peer thread and read by the test, hence volatile.
 */
package com.dalritra.net.asyncsymbol;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Test;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.jrpc.XDRType;
import zaltevo.versioned.jrpc.XDRvoid;

public class RPCClientAsyncTest
{
	final InetAddress address = InetAddress.getByName("127.0.8.1");
	final SelectManager selMgr;
	volatile byte[] replyBody;

	public RPCClientAsyncTest() throws Exception
	{
		selMgr = new SelectManager();
	}

	@After
	public void tearDown()
	{
		selMgr.close();
	}

	static class Result implements XDRType
	{
		int number;
		byte[] data;

		public void xdrEncode(XDRMessageIOV msg)
		{
		}

		public void xdrDecode(XDRMessageIOV msg) throws RPCError
		{
			// Reads the fields in the order the peer writes them after the SUCCESS word.
			number = msg.getInt();
			data = msg.getOpaque();
		}
	}

	/** A command whose outcome completes the future: the result's number, or the error. */
	static class Cmd extends ASyncRpcCommand<XDRvoid, Result>
	{
		final CompletableFuture<Integer> done = new CompletableFuture<Integer>();

		Cmd()
		{
			super(new XDRvoid(), new Result());
		}

		public void handleSuccess()
		{
			done.complete(getResults().number);
		}

		public void handleError()
		{
			done.completeExceptionally(getError());
		}
	}

	/**
	 * A peer that reads one record-marked call and, after answerAfterMs, answers it in fragments of
	 * the given sizes, each written in two parts; with answerAfterMs < 0 it never answers.
	 */
	ServerSocket peer(final long answerAfterMs, final int... fragments) throws Exception
	{
		final ServerSocket ss = new ServerSocket(0, 5, address);
		Thread t = new Thread(() -> {
			try (Socket s = ss.accept())
			{
				DataInputStream in = new DataInputStream(s.getInputStream());
				// The record mark: the top bit flags the last fragment, and the low 31 bits give
				// its length.
				int mark = in.readInt();
				int xid = in.readInt();
				// The xid has already been read, so 4 fewer bytes of the fragment remain. This
				// assumes the call fits in one fragment.
				in.skipBytes((mark & 0x7fffffff) - 4);
				if (answerAfterMs < 0)
				{
					// Blocks until the client sends more or closes, then closes without answering.
					in.read();
					return;
				}
				Thread.sleep(answerAfterMs);
				XDRMessageIOV reply = new XDRMessageIOV();
				reply.putInt(xid);
				reply.putInt(1); // REPLY
				reply.putInt(0); // MSG_ACCEPTED
				reply.putInt(0); // AUTH_NONE verifier
				// The empty body of the AUTH_NONE verifier.
				reply.putOpaque(null);
				reply.putInt(0); // SUCCESS
				reply.putInt(42);
				reply.putOpaque(new byte[5000]);
				// Kept for the CRC check: the reply as the client should reassemble it, without
				// record marks.
				replyBody = reply.getContiguousBuffer();
				OutputStream out = s.getOutputStream();
				// off moves past each fragment written. The sizes must sum to the length of
				// replyBody, which is 5032 in these tests (10 + 4000 + 1022).
				for (int i = 0, off = 0; i < fragments.length; off += fragments[i++])
				{
					// Only the last fragment gets the top bit. With 10, 4000 and 1022, the mark
					// for 1022 becomes 1022 | 0x80000000.
					int code = fragments[i] | (i == fragments.length - 1 ? 0x80000000 : 0);
					// The mark goes out in two halves with a pause between them, so the client has
					// to join a mark that is split across reads.
					out.write(new byte[] { (byte) (code >>> 24), (byte) (code >>> 16) });
					out.flush();
					Thread.sleep(30);
					out.write(new byte[] { (byte) (code >>> 8), (byte) code });
					out.write(replyBody, off, fragments[i]);
					out.flush();
					Thread.sleep(30);
				}
				// Keeps the connection open until the client closes it.
				in.read();
			} catch (Exception e)
			{
			}
		});
		// A peer blocked in accept or read then cannot keep the JVM alive.
		t.setDaemon(true);
		t.start();
		return ss;
	}

	RPCClientAsync connect(ServerSocket ss) throws Exception
	{
		RPCClientAsync client = new RPCClientAsync(selMgr);
		CompletableFuture<Void> connected = new CompletableFuture<Void>();
		client.connect(address, ss.getLocalPort(), new ASyncCallback()
		{
			public void onSuccess()
			{
				connected.complete(null);
			}

			public void onError(Throwable t)
			{
				connected.completeExceptionally(t);
			}

			public void onTimeout()
			{
				connected.completeExceptionally(new TimeoutException());
			}
		});
		// An error or timeout callback surfaces here as an ExecutionException; no callback within
		// 5 seconds gives a TimeoutException.
		connected.get(5, TimeUnit.SECONDS);
		return client;
	}

	@Test
	public void callGetsResultFromFragmentedReplyWithCrc() throws Exception
	{
		try (ServerSocket ss = peer(0, 10, 4000, 1022))
		{
			RPCClientAsync client = connect(ss);
			Cmd cmd = new Cmd();
			// getCrcValue must equal the CRC32 of the whole reassembled reply, with the record
			// marks excluded.
			cmd.setCRCRequested(true);
			client.call(1, cmd);
			assertEquals(42, (int) cmd.done.get(5, TimeUnit.SECONDS));
			assertEquals(5000, cmd.getResults().data.length);
			CRC32 crc = new CRC32();
			crc.update(replyBody);
			assertEquals(crc.getValue(), cmd.getCrcValue());
			client.close();
		}
	}

	@Test
	public void secondCallWhileOneIsInProgressIsRefused() throws Exception
	{
		// One 5032-byte fragment, sent 300 ms after the call arrives, so the first call is still
		// open when the second is made.
		try (ServerSocket ss = peer(300, 5032))
		{
			RPCClientAsync client = connect(ss);
			Cmd first = new Cmd();
			Cmd second = new Cmd();
			client.call(1, first);
			client.call(1, second);
			// Checked as soon as call returns, without waiting, so the refusal must happen before
			// call returns.
			assertTrue(second.done.isCompletedExceptionally());
			assertEquals(42, (int) first.done.get(5, TimeUnit.SECONDS));
			client.close();
		}
	}

	@Test
	public void silentPeerTimesOutClosingPeerFailsAndRefusedConnectFails() throws Exception
	{
		try (ServerSocket ss = peer(-1))
		{
			SocketChannel ch = SocketChannel.open(new InetSocketAddress(address, ss.getLocalPort()));
			RPCClientAsync client = new RPCClientAsync(selMgr, ch);
			client.setTimeout(1);
			Cmd cmd = new Cmd();
			client.call(1, cmd);
			try
			{
				cmd.done.get(5, TimeUnit.SECONDS);
				fail();
			} catch (java.util.concurrent.ExecutionException e)
			{
				assertTrue(e.getCause() instanceof TimeoutException);
			}
			// The client was built on ch and is not closed here, so the channel is closed
			// directly.
			ch.close();
		}
		// a peer that ends the connection during the call fails it at once
		try (ServerSocket ss = new ServerSocket(0, 5, address))
		{
			RPCClientAsync client = connect(ss);
			Cmd cmd = new Cmd();
			client.call(1, cmd);
			// The client's connect has already completed through the backlog; accept takes that
			// connection.
			try (Socket s = ss.accept())
			{
				// The client then reads end of stream, and the assertion expects that failure's
				// cause to be a TimeoutException too.
				s.shutdownOutput();
				cmd.done.get(5, TimeUnit.SECONDS);
				fail();
			} catch (java.util.concurrent.ExecutionException e)
			{
				assertTrue(e.getCause() instanceof TimeoutException);
			}
			client.close();
		}
		ServerSocket closed = new ServerSocket(0, 5, address);
		// Closed at once, so a connect to its port should be refused.
		closed.close();
		try
		{
			connect(closed);
			fail();
		} catch (java.util.concurrent.ExecutionException e)
		{
			// A refused connect must reach onError, not onTimeout.
			assertFalse(e.getCause() instanceof TimeoutException);
		}
	}
}
