/*
 * Makes blocking RPC exchanges over one TCP socket. The socket is opened by the constructor or
 * lazily by transact, and dropped on any I/O failure so the next call reconnects. transact sends
 * each call buffer behind a four-byte marker, then gathers reply fragments into a new
 * XDRMessageIOV until one is flagged last. transact and close are synchronized, so one exchange
 * owns the stream at a time.
 */
package zaltevo.versioned.jrpc;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The blocking RPC client over TCP, with record marking as RPCClientASyncTCP frames it: each
 * buffer of the message is a fragment, the last one's length has the high bit set.
 */
public class RPCClientTCP extends RPCClientGeneric
{
	private static final int DEFAULT_TIMEOUT = 60; // seconds
	private final InetAddress server;
	private final int port;
	private Socket socket;
	private int timeout = DEFAULT_TIMEOUT;

	public RPCClientTCP(InetAddress server, int port, int prog, int vers, boolean connectNow) throws IOException
	{
		super(prog, vers);
		this.server = server;
		this.port = port;
		if (connectNow)
			connect();
	}

	private void connect() throws IOException
	{
		// The socket is created unconnected so that connect can take the timeout; the field is set
		// only on success.
		Socket s = new Socket();
		try
		{
			s.connect(new InetSocketAddress(server, port), timeout * 1000);
			s.setSoTimeout(timeout * 1000);
			s.setTcpNoDelay(true);
		} catch (IOException e)
		{
			s.close();
			throw e;
		}
		socket = s;
	}

	public InetAddress getDestinationIP()
	{
		return server;
	}

	public void setTimeout(int seconds) throws IOException
	{
		timeout = seconds;
		if (socket != null)
			socket.setSoTimeout(seconds * 1000);
	}

	public synchronized void close() throws IOException
	{
		if (socket != null)
			socket.close();
		socket = null;
	}

	@Override
	public synchronized XDRMessageIOV transact(XDRMessageIOV callMsg, int xid) throws RPCError, IOException
	{
		if (socket == null)
			connect();
		try
		{
			OutputStream out = socket.getOutputStream();
			int total = callMsg.getMessageSize();
			int done = 0;
			for (int i = 0; done < total; i++)
			{
				byte[] buf = callMsg.getBuffer(i);
				// Only the buffer that reaches the total gets the high bit: buffers of 100 and 28
				// bytes with total 128 give markers 0x00000064 and 0x8000001C.
				int code = buf.length | (done + buf.length >= total ? 0x80000000 : 0);
				out.write(new byte[] { (byte) (code >>> 24), (byte) (code >>> 16), (byte) (code >>> 8), (byte) code });
				out.write(buf);
				done += buf.length;
			}
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			XDRMessageIOV reply = new XDRMessageIOV();
			int code;
			do
			{
				code = in.readInt();
				// The low 31 bits give the fragment length.
				byte[] frag = new byte[code & 0x7fffffff];
				in.readFully(frag);
				reply.addFullBuffer(frag);
			} while ((code & 0x80000000) == 0);
			return reply;
		} catch (IOException e)
		{
			// The stream may have stopped partway through a record, so it is closed rather than
			// reused.
			close();
			throw e;
		}
	}
}
