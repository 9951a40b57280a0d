// Stand-in storage array (stubs/): a plain stand-in for the array controller the code manages, not its firmware.
package standin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntFunction;
import java.util.stream.Stream;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.jrpc.XDRType;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;

/**
 * Stand-in storage array (stubs/, not the array's firmware): a plain stand-in for the array
 * controller that this code manages. Each array listens on its own loopback address, port 2463,
 * speaks ONC RPC over TCP with record marking and answers every procedure from its object graph
 * (ArrayGraph), built from a data file. Calls and replies are the product's own SYMbol types.
 * <p>
 * Command line: {@code address dataFile [password] [address dataFile [password]] ...}; a new array
 * begins at an argument written as an IPv4 address.
 */
public class StandInArray
{
	public static final int PORT = 2463;
	public static final int WRONG_PASSWORD = 30;
	private static final Map<Integer, Procedure<?>> PROCEDURES = new HashMap<Integer, Procedure<?>>();
	private static final Map<String, StandInArray> RUNNING = new ConcurrentHashMap<String, StandInArray>();
	/**
	 * Held while a handler runs: one lock for all the arrays of the process, as a handler may
	 * change a peer array's graph too.
	 */
	private static final Object LOCK = new Object();

	static
	{
		ArrayHandlers.register();
		CopyHandlers.register();
		VolumeHandlers.register();
		MirrorHandlers.register();
		HostHandlers.register();
		MelHandlers.register();
	}

	/** Answers one procedure from the array's graph; runs while the arrays are locked. */
	public interface Handler<A extends XDRType>
	{
		XDRType answer(ArrayGraph array, A arg) throws RPCError;
	}

	private static class Procedure<A extends XDRType>
	{
		final Class<A> argType;
		final Handler<A> handler;
		final IntFunction<XDRType> refusal; // null for a read

		Procedure(Class<A> argType, Handler<A> handler, IntFunction<XDRType> refusal)
		{
			this.argType = argType;
			this.handler = handler;
			this.refusal = refusal;
		}

		XDRType answer(ArrayGraph array, XDRMessageIOV call, byte[] password) throws RPCError, ReflectiveOperationException
		{
			A arg = argType.getDeclaredConstructor().newInstance();
			arg.xdrDecode(call);
			if (refusal != null && !array.passwordMatches(password))
				return refusal.apply(WRONG_PASSWORD);
			return handler.answer(array, arg);
		}
	}

	/** A procedure answered whatever password the call carries. */
	public static <A extends XDRType> void read(int proc, Class<A> argType, Handler<A> handler)
	{
		PROCEDURES.put(proc, new Procedure<A>(argType, handler, null));
	}

	/** A procedure answered ReturnCode 30 when the call's password is not the array's. */
	public static <A extends XDRType> void write(int proc, Class<A> argType, Handler<A> handler)
	{
		write(proc, argType, handler, ReturnCode::new);
	}

	/** A write whose result is not a ReturnCode: refusal makes its result for a return code. */
	public static <A extends XDRType> void write(int proc, Class<A> argType, Handler<A> handler, IntFunction<XDRType> refusal)
	{
		PROCEDURES.put(proc, new Procedure<A>(argType, handler, refusal));
	}

	private final ArrayGraph array;
	private final ServerSocket server;
	private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

	private StandInArray(String address, ArrayGraph array) throws IOException
	{
		this.array = array;
		server = new ServerSocket();
		try
		{
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(InetAddress.getByName(address), PORT));
		} catch (IOException e)
		{
			server.close();
			throw e;
		}
		Thread t = new Thread(this::accept, "stand-in array " + address);
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Starts an array on address, port 2463, with the graph the data file describes; password
	 * null means none.
	 */
	public static synchronized StandInArray start(String address, String dataFile, String password) throws IOException
	{
		StandInArray s = new StandInArray(address, ArrayGraph.load(address, dataFile, password));
		RUNNING.put(address, s);
		return s;
	}

	/** The array running in this process whose world-wide name is wwn, or null. */
	public static ArrayGraph find(byte[] wwn)
	{
		for (StandInArray s : RUNNING.values())
			if (Arrays.equals(s.array.getWwn(), wwn))
				return s.array;
		return null;
	}

	/** The arrays running in this process. */
	static Stream<ArrayGraph> arrays()
	{
		return RUNNING.values().stream().map(s -> s.array);
	}

	public void stop()
	{
		RUNNING.values().remove(this);
		try
		{
			server.close();
		} catch (IOException e)
		{
		}
		for (Socket c : connections)
			close(c);
	}

	private void accept()
	{
		while (!server.isClosed())
		{
			try
			{
				Socket c = server.accept();
				connections.add(c);
				if (server.isClosed())
				{
					// stop() closed the server as this connection came in
					close(c);
					break;
				}
				Thread t = new Thread(() -> serve(c), "stand-in connection " + c.getRemoteSocketAddress());
				t.setDaemon(true);
				t.start();
			} catch (IOException e)
			{
				if (!server.isClosed())
					System.err.println("stand-in array: " + e);
			}
		}
	}

	private void serve(Socket c)
	{
		try
		{
			c.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
			OutputStream out = c.getOutputStream();
			while (true)
			{
				XDRMessageIOV call = new XDRMessageIOV();
				int code;
				do
				{
					code = in.readInt();
					byte[] fragment = new byte[code & 0x7fffffff];
					in.readFully(fragment);
					call.addFullBuffer(fragment);
				} while ((code & 0x80000000) == 0);
				byte[] reply = answer(call).getContiguousBuffer();
				int mark = reply.length | 0x80000000;
				out.write(new byte[] { (byte) (mark >>> 24), (byte) (mark >>> 16), (byte) (mark >>> 8), (byte) mark });
				out.write(reply);
				out.flush();
			}
		} catch (EOFException | SocketException e)
		{
			// the client closed the connection, or stop() did
		} catch (IOException | RPCError e)
		{
			System.err.println("stand-in array: " + e);
		} finally
		{
			close(c);
		}
	}

	private void close(Socket c)
	{
		connections.remove(c);
		try
		{
			c.close();
		} catch (IOException e)
		{
		}
	}

	/** Reads an ONC RPC call and makes its accepted reply. */
	private XDRMessageIOV answer(XDRMessageIOV call) throws RPCError
	{
		int xid = call.getInt();
		// The message type and RPC version are read without being checked, so in this stub a call
		// that is not a CALL, or that carries an RPC version other than 2, still gets an accepted
		// reply; under ONC RPC, a server answers a wrong RPC version with MSG_DENIED and
		// RPC_MISMATCH.
		call.getInt(); // CALL
		call.getInt(); // RPC version 2
		int prog = call.getInt();
		int vers = call.getInt();
		int proc = call.getInt();
		call.getInt(); // credential flavor
		byte[] password = call.getOpaque();
		call.getInt(); // verifier
		call.getOpaque();

		XDRMessageIOV reply = new XDRMessageIOV();
		reply.putInt(xid);
		reply.putInt(1); // REPLY
		reply.putInt(0); // MSG_ACCEPTED
		reply.putInt(0); // verifier: AUTH_NONE
		reply.putOpaque(null);
		Procedure<?> p = PROCEDURES.get(proc);
		// A call with the right program but another version gets PROG_UNAVAIL here, unlike ONC
		// RPC, where a server that knows the program answers PROG_MISMATCH with the lowest and
		// highest versions it supports.
		if (prog != SYMbolAPIClientV1.PROGRAM || vers != SYMbolAPIClientV1.VERSION)
			reply.putInt(1); // PROG_UNAVAIL
		else if (p == null)
			reply.putInt(3); // PROC_UNAVAIL
		else
		{
			synchronized (LOCK)
			{
				XDRMessageIOV result = new XDRMessageIOV();
				try
				{
					array.procedure = proc;
					XDRType answer = p.answer(array, call, password);
					if (p.refusal != null && failed(answer))
						array.log(true);
					answer.xdrEncode(result);
				} catch (RPCError | ReflectiveOperationException e)
				{
					System.err.println("stand-in array: procedure " + proc + ": " + e);
					reply.putInt(4); // GARBAGE_ARGS
					return reply;
				} catch (RuntimeException e)
				{
					e.printStackTrace();
					reply.putInt(5); // SYSTEM_ERR
					return reply;
				}
				reply.putInt(0); // SUCCESS
				reply.addFullBuffer(result.getContiguousBuffer());
			}
		}
		return reply;
	}

	/** Whether a write's answer carries a return code other than OK; the array logs those as critical. */
	private static boolean failed(XDRType answer) throws ReflectiveOperationException
	{
		try
		{
			Object code = answer instanceof ReturnCode ? answer : answer.getClass().getMethod("getReturnCode").invoke(answer);
			return code != null && ((ReturnCode) code).getValue() != ArrayGraph.OK;
		} catch (NoSuchMethodException e)
		{
			return false;
		}
	}

	public static void main(String[] args) throws IOException, InterruptedException
	{
		for (int i = 0; i < args.length;)
		{
			String address = args[i++];
			String dataFile = args[i++];
			String password = i < args.length && !args[i].matches("\\d+\\.\\d+\\.\\d+\\.\\d+") ? args[i++] : null;
			StandInArray s = start(address, dataFile, password);
			System.out.println("Stand-in array \"" + s.array.getLabel() + "\" on " + address + ":" + PORT);
		}
		// the server threads are daemons: keep the process up until it is killed
		Thread.currentThread().join();
	}
}
