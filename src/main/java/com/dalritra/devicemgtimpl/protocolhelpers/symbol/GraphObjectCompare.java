/*
 * Orders two versions of a graph object by their XDR-encoded bytes, so that 0 means no field
 * differs.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.jrpc.XDRType;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Tells whether an object of the object graph changed between two graphs: compare gives 0 exactly
 * when both versions have the same encoding, field for field; otherwise it orders them by their
 * encoded bytes.
 */
public abstract class GraphObjectCompare<T extends XDRType> implements Comparator<T> {

	public int compare(T oldOb, T newOb) {
		// Arrays.compare goes byte by byte using signed values, and an array that is a prefix of
		// the other comes first.
		return Arrays.compare(encode(oldOb), encode(newOb));
	}

	private static byte[] encode(XDRType ob) {
		XDRMessageIOV msg = new XDRMessageIOV();
		try {
			ob.xdrEncode(msg);
		} catch (RPCError e) {
			// Comparator cannot throw checked exceptions, so an encoding failure becomes an
			// unchecked IllegalStateException.
			throw new IllegalStateException("cannot encode " + ob.getClass().getName(), e);
		}
		return msg.getContiguousBuffer();
	}
}
