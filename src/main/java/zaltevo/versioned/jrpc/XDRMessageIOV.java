/*
 * Puts collect in a pending ByteArrayOutputStream. flush moves that stream into the buffer list
 * before any buffer is read or a full buffer is appended, so bytes keep their write order. Gets
 * read from a cached contiguous copy of all buffers at cursor pos, which only moves forward. The
 * copy is dropped whenever the list grows.
 */
package zaltevo.versioned.jrpc;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An XDR message held as a list of buffers: written to at its end, read from a cursor at its
 * start. Integers are big-endian and every item is padded to a multiple of four bytes.
 */
public class XDRMessageIOV
{
	private final List<byte[]> buffers = new ArrayList<byte[]>();
	private ByteArrayOutputStream out;
	private byte[] data;
	private int pos;

	public void addFullBuffer(byte[] buf)
	{
		flush();
		buffers.add(buf);
		data = null;
	}

	public int getMessageSize()
	{
		flush();
		int n = 0;
		for (byte[] b : buffers)
			n += b.length;
		return n;
	}

	public byte[] getBuffer(int i)
	{
		flush();
		return buffers.get(i);
	}

	public byte[] getContiguousBuffer()
	{
		flush();
		if (data == null)
		{
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			for (byte[] b : buffers)
				all.write(b, 0, b.length);
			data = all.toByteArray();
		}
		return data;
	}

	private void flush()
	{
		// An empty pending stream adds no zero-length buffer.
		if (out != null && out.size() > 0)
		{
			buffers.add(out.toByteArray());
			data = null;
		}
		out = null;
	}

	private ByteArrayOutputStream out()
	{
		if (out == null)
			out = new ByteArrayOutputStream();
		return out;
	}

	public void putInt(int v)
	{
		ByteArrayOutputStream o = out();
		// write(int) keeps the low eight bits, so 0x01020304 goes out as 01 02 03 04.
		o.write(v >>> 24);
		o.write(v >>> 16);
		o.write(v >>> 8);
		o.write(v);
	}

	public void putLong(long v)
	{
		putInt((int) (v >>> 32));
		putInt((int) v);
	}

	public void putBoolean(boolean v)
	{
		putInt(v ? 1 : 0);
	}

	public void putOpaque(byte[] v)
	{
		if (v == null)
			v = new byte[0];
		putInt(v.length);
		out().write(v, 0, v.length);
		// Pads to a four-byte boundary: five bytes get three zeros.
		for (int i = v.length; i % 4 != 0; i++)
			out().write(0);
	}

	public void putString(String v)
	{
		putOpaque(v == null ? null : v.getBytes(StandardCharsets.UTF_8));
	}

	private void need(int n) throws RPCError
	{
		// Builds the contiguous copy, so data is non-null for the reads that follow.
		if (pos + n > getContiguousBuffer().length)
			throw new RPCError("XDR message too short");
	}

	public int getInt() throws RPCError
	{
		need(4);
		byte[] d = data;
		int v = ((d[pos] & 0xff) << 24) | ((d[pos + 1] & 0xff) << 16) | ((d[pos + 2] & 0xff) << 8) | (d[pos + 3] & 0xff);
		pos += 4;
		return v;
	}

	public long getLong() throws RPCError
	{
		long hi = getInt();
		// The mask stops the low word's sign from spreading: a low int of -1 adds 0xFFFFFFFF, not
		// -1.
		return (hi << 32) | (getInt() & 0xffffffffL);
	}

	public boolean getBoolean() throws RPCError
	{
		return getInt() != 0;
	}

	public byte[] getOpaque() throws RPCError
	{
		int len = getInt();
		if (len < 0)
			throw new RPCError("XDR opaque length " + len);
		need(len);
		byte[] v = new byte[len];
		System.arraycopy(data, pos, v, 0, len);
		// The cursor also skips the padding, so a length of 5 moves it 8.
		pos += (len + 3) & ~3;
		return v;
	}

	public String getString() throws RPCError
	{
		return new String(getOpaque(), StandardCharsets.UTF_8);
	}

	/** Bytes not yet read. */
	public int remaining()
	{
		return getContiguousBuffer().length - pos;
	}
}
