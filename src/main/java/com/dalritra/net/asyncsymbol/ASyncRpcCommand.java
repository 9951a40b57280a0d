/*
 * Subclasses override only handleSuccess and handleError; the client drives the on methods, and
 * both kinds of failure pass through onError into the one error field.
 */
package com.dalritra.net.asyncsymbol;

import java.util.concurrent.TimeoutException;

import zaltevo.versioned.jrpc.XDRType;

/**
 * One asynchronous RPC call: its argument, the value its reply is decoded into, and what happens when
 * it ends. A success calls handleSuccess; an error or a time-out calls handleError, and getError tells
 * which (a time-out is a TimeoutException). They run on the SelectManager's thread, except for a
 * call that could not be sent or was refused: that one gets onError on the caller's thread.
 */
public class ASyncRpcCommand<A extends XDRType, R extends XDRType> implements ASyncCallback
{
	private final A argument;
	private final R results;
	/**
	 * Volatile because it is set on whichever thread reports the error and read by getError on
	 * another.
	 */
	private volatile Throwable error;
	private boolean crcRequested;
	private long crcValue;

	public ASyncRpcCommand(A argument, R results)
	{
		this.argument = argument;
		this.results = results;
	}

	public A getArgument()
	{
		return argument;
	}

	public R getResults()
	{
		return results;
	}

	public Throwable getError()
	{
		return error;
	}

	public void onSuccess()
	{
		handleSuccess();
	}

	public void onError(Throwable t)
	{
		error = t;
		// The error is stored before handleError runs, so the handler always finds it in getError.
		handleError();
	}

	public void onTimeout()
	{
		// A time-out becomes an ordinary error, so handleError sees a TimeoutException through
		// getError.
		onError(new TimeoutException("RPC call timed out"));
	}

	public void handleSuccess()
	{
	}

	public void handleError()
	{
	}

	public boolean isCRCRequested()
	{
		return crcRequested;
	}

	/** When set, the CRC32 of the whole reply message is kept (getCrcValue) before it is decoded. */
	public void setCRCRequested(boolean crcRequested)
	{
		this.crcRequested = crcRequested;
	}

	public long getCrcValue()
	{
		return crcValue;
	}

	public void setCrcValue(long crcValue)
	{
		this.crcValue = crcValue;
	}
}
