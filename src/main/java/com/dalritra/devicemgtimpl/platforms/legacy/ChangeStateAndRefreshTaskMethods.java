/*
 * The loop keeps its state in fields across passes: lastIndex, so the next path search knows the
 * path used last; pause, to delay the next search; and lastState, the change state of the graph
 * last installed. Within a pass the steps run in the order findAvailableClient, callChangeState,
 * checkForRefreshNeed, fetch and handleNewObjectGraph, each reading what the step before it
 * stored. Remote calls go through onPathError. release clears the token array, so grabbed tokens
 * are released once, by handleNewObjectGraph on success or by onPathError on failure.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.net.asyncsymbol.RPCClientAsync;
import com.dalritra.net.tasks.TaskMethods;

import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.ChangeState;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The steps of one pass of a device's change-state loop: ask a logged-in path for the array's
 * change state and, when it moved or a refresh was requested, fetch the graph, install it (events
 * follow) and release the waiting requests. The loop reruns at once after a pass; a pass that
 * found no path or nothing to do makes the next one wait IDLE_WAIT_MS first. A failed call releases
 * the waiting requests with its error and logs the path in again.
 */
class ChangeStateAndRefreshTaskMethods implements TaskMethods {

	static final long IDLE_WAIT_MS = 1000;

	private final LegacyStorageDevice device;
	private final ScheduledThreadPoolExecutor executor;
	private final Logger debugLog;
	/**
	 * This is -1 until a path has been called, then the index of the last path called, which is
	 * handed to the device's path search.
	 */
	private int lastIndex = -1;
	private boolean pause;
	private ManagedConnection con;
	private RPCClientAsync client;
	private ChangeState lastState;
	private ChangeState currentState;
	private RefreshRequestToken[] tokens;
	private ObjectBundle graph;

	ChangeStateAndRefreshTaskMethods(LegacyStorageDevice device, ScheduledThreadPoolExecutor executor, Logger debugLog) {
		this.device = device;
		this.executor = executor;
		this.debugLog = debugLog;
	}

	public ScheduledExecutorService getExecutor() {
		return executor;
	}

	public CompletionStage<Void> findAvailableClient() {
		// Only the start time changes: with pause set, the search runs IDLE_WAIT_MS later,
		// otherwise it runs at once on the executor.
		Executor when = pause ? CompletableFuture.delayedExecutor(IDLE_WAIT_MS, TimeUnit.MILLISECONDS, executor) : executor;
		return CompletableFuture.runAsync(() -> {
			con = device.findNextAvailableASyncClient(lastIndex);
			// A null client here makes callChangeState end the pass and set pause.
			client = con == null ? null : con.getClient();
		}, when);
	}

	/**
	 * @return FALSE, ending the pass, when no path is logged in
	 */
	public Object callChangeState() {
		if (client == null) {
			pause = true;
			return Boolean.FALSE;
		}
		// The index is recorded before the call, so a path counts as used even when the call
		// fails.
		lastIndex = con.getIndex();
		return onPathError(client.call(SYMbolAPIClientV1.PROC_GET_CHANGE_STATE, new XDRvoid(), new ChangeState())).thenAccept(state -> currentState = state);
	}

	/**
	 * @return FALSE, ending the pass, when the change state is the one of the graph in hand and no
	 *         refresh was requested
	 */
	public Boolean checkForRefreshNeed() {
		// Tokens are grabbed before deciding, so any token taken here clears pause and forces a
		// fetch.
		tokens = device.grabCurrentRefreshTokens();
		// A null lastState means this loop has installed no graph yet, which always counts as a
		// change. With an equal state and 0 tokens the pass ends and pauses; with an equal state
		// and 2 tokens it fetches.
		boolean changed = lastState == null || !LegacyStorageDevice.isEqualChangeState(lastState, currentState);
		pause = !changed && tokens.length == 0;
		return !pause;
	}

	public CompletionStage<Void> fetch() {
		final long start = System.currentTimeMillis();
		// release clears refreshRunning, whether the refresh succeeds or fails.
		device.refreshRunning.set(true);
		// start is taken before the call, so the duration covers the whole round trip: a start at
		// 1000 and a reply at 1350 record 350 ms.
		return onPathError(client.call(SYMbolAPIClientV1.PROC_GET_OBJECT_GRAPH, new XDRvoid(), new ObjectBundle())).thenAccept(g -> {
			graph = g;
			long now = System.currentTimeMillis();
			device.lastCacheRefreshTime.set(now);
			device.lastCacheRefreshDuration.set(now - start);
		});
	}

	public void handleNewObjectGraph() {
		try {
			device.handleNewObjectGraphAndFireEvents(graph);
			// lastState changes only after the graph installs without error, so a failed install
			// keeps the old state and the next pass fetches again. The first install clones the
			// state; later ones copy into the same object.
			if (lastState == null) {
				lastState = LegacyStorageDevice.cloneChangeState(currentState);
			} else {
				LegacyStorageDevice.copyChangeState(currentState, lastState);
			}
			// Until the device reports that it is initialized, every install also runs the initial
			// data load.
			if (!device.isInitialized()) {
				device.doInitialDataLoad();
			}
		} catch (RuntimeException e) {
			release(e);
			throw e;
		}
		release(null);
	}

	/**
	 * Releases the requests this pass grabbed and records how the refresh ended.
	 */
	private void release(Throwable error) {
		// tokens is cleared before the tokens are released, so a second call to release finds
		// nothing to release.
		RefreshRequestToken[] grabbed = tokens;
		tokens = null;
		graph = null;
		device.refreshRunning.set(false);
		// A null error records a successful refresh.
		device.setLastRefreshError(error);
		if (grabbed != null) {
			for (RefreshRequestToken token : grabbed) {
				token.release(error);
			}
		}
	}

	/**
	 * When the call fails: releases the waiting requests with the error and, on the executor, logs
	 * the path in again unless it has another client by now.
	 */
	private <T> CompletionStage<T> onPathError(CompletableFuture<T> call) {
		// The connection and client are captured when the call starts, because a later search may
		// replace con and client before the call completes.
		final ManagedConnection failedCon = con;
		final RPCClientAsync failedClient = client;
		return call.whenCompleteAsync((v, t) -> {
			if (t != null) {
				debugLog.log(Level.INFO, "change state loop: call to " + failedCon.getIp() + " failed", t);
				release(t);
				// The captured client still being the path's client means no other login has
				// replaced it yet. Only then is a new login started, so one failure does not start
				// a second login on a path that is already reconnecting.
				if (failedCon.getClient() == failedClient) {
					device.connectAsyncClient(failedCon);
					device.validateOnline();
				}
			}
		}, executor);
	}
}
