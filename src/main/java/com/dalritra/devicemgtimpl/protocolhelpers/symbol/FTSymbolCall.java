/*
 * Runs one unit of work against an array, moving from path to path until both the connection and
 * the work succeed. runOnPaths makes a client per path from the factory, hands it to doWork
 * through ftclient, and always closes it afterwards. Connection-level errors move on to the next
 * path, while other errors from the work end the call.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.exceptions.DataConnectionException;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.exceptions.TryAltControllerException;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;

import java.io.IOException;

/**
 * A fault-tolerant call: doWork runs on a client of the array's first path, and again on the next
 * path whenever a path cannot be reached or fails with an IOException, an RPCError or a
 * TryAltControllerException. Any other SanModelException from doWork is thrown unchanged, any other
 * exception is wrapped. When no path is left, the last TryAltControllerException is thrown, or a
 * DataConnectionException caused by the last connection error.
 */
public abstract class FTSymbolCall<T> {
	private final SymClientFactory factory;
	/**
	 * The client doWork uses; it is connected only while doWork runs.
	 */
	protected SYMbolAPIClientV1 ftclient;

	public FTSymbolCall(SymClientFactory factory) {
		this.factory = factory;
	}

	/**
	 * Uses ftclient. A result must not need the client later, because the client is closed as soon
	 * as doWork returns.
	 */
	public abstract T doWork() throws Exception;

	public T doReadCall() throws SanModelException {
		return runOnPaths();
	}

	public T doWriteCall() throws SanModelException {
		// Writes take the same path loop as reads.
		return runOnPaths();
	}

	private T runOnPaths() throws SanModelException {
		Exception lastError = null;
		// The path array is read once, so a setIps during the call does not change the paths it
		// tries. An empty array skips the loop and ends in a DataConnectionException with no
		// cause.
		for (ManagementPath path : factory.getPaths()) {
			try {
				ftclient = factory.makeClient(path);
			} catch (IOException | RPCError e) {
				lastError = e;
				continue;
			}
			try {
				return doWork();
			} catch (TryAltControllerException | IOException | RPCError e) {
				lastError = e;
			} catch (SanModelException e) {
				throw e;
			} catch (Exception e) {
				throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.ApiError), e);
			} finally {
				try {
					// Also runs after a successful return, before the result reaches the caller.
					ftclient.close();
				} catch (IOException e) {
					// the call is over either way
				}
				// Cleared so ftclient is non-null only while doWork runs. Because the field
				// belongs to the instance, one instance runs one call at a time.
				ftclient = null;
			}
		}
		if (lastError instanceof SanModelException) {
			throw (SanModelException) lastError;
		}
		throw SanModelExceptionFactory.create(DataConnectionException.class, new MsgInfo(EnumeratedMsgTag.ApiError), lastError);
	}
}
