/*
 * Asynchronous RPC client over a non-blocking SocketChannel that frames messages as fragments,
 * each led by a 4-byte big-endian length whose high bit marks the last fragment. Only one command
 * is in flight: call stores it under callSync, builds the request and writes it out. A selector
 * then drives handleConnectSocketSignal and handleReadSignal, which reassemble reply fragments
 * into bodyBuffer. When the last fragment is complete, the reply is decoded into the command's
 * result and onSuccess or onError fires. handleTimeout abandons the pending command and any
 * connect callback, and the channel is closed only when this object opened it.
 */
package zaltevo.versioned.jrpc;

import com.dalritra.net.asyncsymbol.ASyncCallback;
import com.dalritra.net.asyncsymbol.ASyncRpcCommand;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

public class RPCClientASyncTCP extends RPCClientGeneric
{

	private static final int DEFAULT_TIMEOUT = 60; // in seconds
	private final String uuid;
	private SocketChannel m_Channel = null;
	/**
	 * False when the caller supplied the channel; close and finalize then leave it open.
	 */
	private boolean ownsChannel = true;
	byte[] header = new byte[4];
	/**
	 * Stays -1 until the current fragment's 4 header bytes are all read, and returns to -1 after
	 * each complete fragment.
	 */
	int bodyLen = -1;
	/**
	 * Keeps the last parsed header even after its fragment completes, so handleReadSignal can test
	 * the last-fragment bit.
	 */
	int lengthCode = 0;
	int amountOfHeaderRead = 0;
	int amountOfBodyRead = 0;
	XDRMessageIOV bodyBuffer = new XDRMessageIOV();
	byte[] currentBodySegment;
	int timeout = DEFAULT_TIMEOUT;
	AtomicLong lastTouched = new AtomicLong();
	/**
	 * The single pending command, null when idle; read and written only under callSync.
	 */
	ASyncRpcCommand<?,?> cmd;
	ASyncCallback connectedCallback;
	final Object callSync = new Object();
	int xid;
	
	public RPCClientASyncTCP(int prog, int vers) throws RPCError, IOException
	{
		super(prog, vers);
		m_Channel = SocketChannel.open();
		m_Channel.configureBlocking(false);
		uuid = UUID.randomUUID().toString();
	}

	public RPCClientASyncTCP(SocketChannel channel, int prog, int vers)
	{
		super(prog, vers);
		m_Channel = channel;
		ownsChannel = false;
		uuid = UUID.randomUUID().toString();
	}
	
	/**
	 * Identity comes from a random UUID, so two clients on the same channel stay distinct, and
	 * equals and hashCode agree.
	 */
	@Override
	public int hashCode()
	{
	
		return uuid.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{

		boolean ret = false;
		if (obj instanceof RPCClientASyncTCP)
		{
			RPCClientASyncTCP x = (RPCClientASyncTCP)obj;
			ret = uuid.equals(x.uuid);
		}
		
		return ret;
	}
	
	public SocketChannel getChannel()
	{
		return m_Channel;
	}
	
	public long getLastTouched()
	{
		return lastTouched.get();
	}

    

	@Override
	protected void finalize() throws Throwable 
	{
		if (m_Channel != null && ownsChannel)
			m_Channel.close();
	}

	public void setTimeout(int seconds)
	{
		timeout = seconds;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public void close() throws IOException
	{
		if (ownsChannel)
			m_Channel.close();
		m_Channel = null;	
	}

	public InetAddress getLocalAddress()
	{
	
		return m_Channel.socket().getLocalAddress();
	}
    
    public XDRMessageIOV transact(XDRMessageIOV callMsg, int xid) throws RPCError, IOException
    {
    	throw new RuntimeException("NOT IMPLEMENT IN ASYNC");
    }
    
    public void prepareConnection(final InetAddress server, final int port, final ASyncCallback onConnected)
    {
    	connectedCallback = onConnected;
    	InetSocketAddress addr = new InetSocketAddress(server, port);
    	try
		{
			// a local connect may be made at once, and then no connect signal follows
			if (m_Channel.connect(addr) && connectedCallback!=null)
			{
				connectedCallback.onSuccess();
				connectedCallback = null;
			}
		} catch (Throwable t)
		{
			if (connectedCallback!=null)
				connectedCallback.onError(t);
		}
    }
    
  public InetAddress getDestinationIP()
  {
	  return m_Channel.socket().getInetAddress();
  }
	/**
	 * Returns the xid, or -1 when a command is already pending; in that case only the new cmd gets
	 * onError. Build or send failures go to cmd.onError and the xid is still returned.
	 */
	public int call(final int proc,
			final ASyncRpcCommand<?, ?> cmd)
	{

		
		lastTouched.set(System.currentTimeMillis());
		synchronized (callSync)
		{
			if (this.cmd!=null)
			{
				cmd.onError(new RPCError("Command In Progress"));
				return -1;
			}
			else
				this.cmd = cmd;
		}
		xid = getNextXid();
		XDRMessageIOV callMsg = null;
		try 
		{
			callMsg = buildRequestMsg(proc,xid,cmd.getArgument());
			// Read state is cleared before sending, so the reply is parsed from a fresh header.
			resetCallBuffers();
			sendMsg(callMsg);
		}
		catch (Exception e)
		{
			cmd.onError(e);
		}
		
		return xid;
	}
	
	public ASyncRpcCommand<?,?> getCurrentCmd()
	{
		ASyncRpcCommand<?,?> ret;
		synchronized(callSync)
		{
			ret = cmd;
		}
		
		return ret;
	}
	
	/**
	 * With a connect pending, finishes it and reports to the callback once; a connect signal with
	 * nothing pending is handled as a timeout.
	 */
	public synchronized void handleConnectSocketSignal() throws IOException
	{
		if (m_Channel.isConnectionPending())
		{
			try
			{
				m_Channel.finishConnect();
				if (connectedCallback!=null)
					connectedCallback.onSuccess();
			}
			catch(Throwable t)
			{
				if (connectedCallback!=null)
					connectedCallback.onError(t);
			}
			
			connectedCallback = null;
		}
		else
		{
			handleTimeout();
		}
	}
	
	public boolean isConnected()
	{
		return m_Channel.isConnected();
	}
	public synchronized void handleReadSignal() throws IOException
	{
		
		processBytes();
		synchronized(callSync)
		{
			if (cmd==null)
				return;
		}
		// Example: a final header 0x80000010 sets doneCode, and since bodyLen resets to -1 once
		// its 16 bytes arrive, allDataFetched is then true as well.
		boolean doneCode = (lengthCode & 0x80000000)!=0;
		boolean allDataFetched = bodyLen==-1 ? true : (amountOfBodyRead==bodyLen);
		boolean done = doneCode && allDataFetched;
		if (done)
		{
			ASyncRpcCommand<?,?> cmdToUse = null;
			synchronized(callSync)
			{
				// cmd is cleared under the lock before any callback runs, so a handler can start a
				// new call on this client.
				cmdToUse = cmd;
				cmd = null;
			}
			if (cmdToUse!=null)
			{
				try
				{
					 
					XDRType res = cmdToUse.getResults();
					// The CRC32 covers the whole reassembled reply body and is computed before
					// decoding.
					if (cmdToUse.isCRCRequested())
					{
						CRC32 crc = new CRC32();
						crc.update(bodyBuffer.getContiguousBuffer());
						cmdToUse.setCrcValue(crc.getValue());
					}
					
					processReplyMsg(bodyBuffer, xid, res);
					
					cmdToUse.onSuccess();
				} catch (Throwable e)
				{
					cmdToUse.onError(e);
				}
			resetCallBuffers();
			}
				
			
		}
	}
		

	private void resetCallBuffers()
	{
		amountOfHeaderRead = 0;
		amountOfBodyRead = 0;
		bodyLen = -1;
		lengthCode = 0;
		currentBodySegment = null;
		bodyBuffer = new XDRMessageIOV();
	}

	/**
	 * Reads until the channel returns 0 bytes; -1 means the peer closed and surfaces as
	 * EOFException. Bytes read while no command is pending are not processed, because the inner
	 * loop checks isInCall.
	 */
	private void processBytes() throws IOException
	{
		ByteBuffer readBuf = ByteBuffer.allocate(3096);
		int amtRead = m_Channel.read(readBuf);
		if (amtRead < 0)
			throw new EOFException();
		byte[] buf = readBuf.array();
		while (amtRead > 0)
		{
			int amtToProcess = amtRead;

			while (amtToProcess>0 && isInCall())
			{
				if (amountOfHeaderRead != header.length)
				{
					int n = Math.min(amtToProcess, header.length
							- amountOfHeaderRead);
					// Offset in buf of the first byte not yet consumed.
					int srcPos = amtRead - amtToProcess;
					System.arraycopy(buf, srcPos, header,
							amountOfHeaderRead, n);
					amountOfHeaderRead += n;
					amtToProcess -= n;
					if (amountOfHeaderRead == header.length)
					{
						// 32 bit int
						lengthCode = ((header[0] & 0xff) << 24)
								| ((header[1] & 0xff) << 16)
								| ((header[2] & 0xff) << 8)
								| ((header[3] & 0xff) << 0);
						// Example: header bytes 80 00 01 00 give lengthCode 0x80000100 and bodyLen
						// 256. The segment starts at min(bodyLen, 3096) bytes and grows as needed.
						bodyLen = lengthCode & 0x7fffffff;
						currentBodySegment = new byte[Math.min(bodyLen, buf.length)];
					}
				}

					// we read something - process the amount we really read
				if (amtToProcess>0)
				{
					int srcPos = amtRead - amtToProcess;
					// Takes only this fragment's share; any leftover bytes loop round and are
					// parsed as the next header.
					int lenToUse = Math.min(bodyLen
							- amountOfBodyRead, amtToProcess);
					ensureBodyCapacity(amountOfBodyRead + lenToUse);
					System.arraycopy(buf, srcPos,
							currentBodySegment, amountOfBodyRead, lenToUse);
					amountOfBodyRead += lenToUse;
					amtToProcess -= lenToUse;
					if (amountOfBodyRead == bodyLen)
					{
						// fragment complete - reset read state for the next one
						amountOfHeaderRead = 0;
						bodyLen = -1;
						amountOfBodyRead = 0;
						bodyBuffer.addFullBuffer(currentBodySegment);
					}
				}
			}
			// read again
			readBuf = ByteBuffer.allocate(3096);
			amtRead = m_Channel.read(readBuf);
			buf = readBuf.array();
		}
	}

	/**
	 * Doubles the segment but never beyond bodyLen, and uses long math so doubling cannot overflow
	 * int. Example: length 3096, needed 3200, bodyLen 10000 gives max(3200, 6192) = 6192.
	 */
	private void ensureBodyCapacity(int needed)
	{
		if (currentBodySegment.length < needed)
		{
			long grown = Math.max((long) needed, 2L * currentBodySegment.length);
			int newLen = (int) Math.min((long) bodyLen, grown);
			currentBodySegment = Arrays.copyOf(currentBodySegment, newLen);
		}
	}

		private boolean isInCall()
		{
			boolean ret;
			synchronized(callSync)
			{
				ret = cmd!=null;
			}
			
			return ret;
		}

	/**
	 * Detaches the command and resets read state under the lock, then notifies the command and any
	 * connect callback outside it.
	 */
	public void handleTimeout()
	{
		ASyncRpcCommand<?,?> timedOutCmd;
		synchronized(callSync)
		{
			timedOutCmd = cmd;
			cmd = null;
			resetCallBuffers();
		}
		if (timedOutCmd!=null)
			timedOutCmd.onTimeout();
		
		if (connectedCallback!=null)
		{
			connectedCallback.onTimeout();
			connectedCallback = null;
		}
	}

	@Override
	public void setAuthGenerator(RPCAuthGenerator generator)
	{
		super.setAuthGenerator(generator);
	}

	/**
	 * Sends one fragment per message buffer, and only the last carries the high bit. Example: 5000
	 * bytes over two 4096-byte buffers gives headers 0x00001000 and then 0x80000388 for the
	 * remaining 904 bytes.
	 */
	public void sendMsg(XDRMessageIOV msg)
			throws RPCError, IOException
	{
		int totalSize = msg.getMessageSize();
		int nextBuf = 0;
		int amtDone = 0;

		byte header[] = new byte[4];
		while (amtDone < totalSize)
		{
			byte[] buf = msg.getBuffer(nextBuf++);

			int amt = Math.min(buf.length, totalSize - amtDone);
			int lengthCode = amt;
			if ((amtDone + amt) >= totalSize)
			{
				// last one has the high bit set;
				lengthCode |= 0x80000000;
			}
			header[0] = (byte) (lengthCode >>> 24);
			header[1] = (byte) (lengthCode >>> 16);
			header[2] = (byte) (lengthCode >>> 8);
			header[3] = (byte) (lengthCode >>> 0);
	        ByteBuffer writeBuf = ByteBuffer.allocate(4);
	        writeBuf.put(header);
	        writeFully(writeBuf);
			writeBuf = ByteBuffer.allocate(amt);
			writeBuf.put(buf,0,amt);
			writeFully(writeBuf);
			amtDone += amt;
		}
		m_Channel.socket().getOutputStream().flush();
	}

	/**
	 * A non-blocking write may send only part of the buffer, so writing is retried every 100 ms
	 * until nothing remains.
	 */
	private void writeFully(ByteBuffer writeBuf) throws IOException
	{
		// put left the position at the end, so it is rewound before the bytes can be written.
		writeBuf.rewind();
		m_Channel.write(writeBuf);
		int remaining = writeBuf.remaining();
		while (remaining>0)
		{
			try
			{
				Thread.sleep(100);
			} catch (InterruptedException e1)
			{

				e1.printStackTrace();
			}
			
			m_Channel.write( writeBuf );
			remaining = writeBuf.remaining();
		}
	}

}
