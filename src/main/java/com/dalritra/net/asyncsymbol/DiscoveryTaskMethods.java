/*
 * Its steps are bind then getSaData, run once per controller while isMore holds. Both return
 * futures from the async client, so a Task waits for each reply before the next step, and bound
 * and results carry one run's state from bind to getSaData and on to the caller.
 */
package com.dalritra.net.asyncsymbol;

import com.dalritra.discovery.Discovery2Client;
import com.dalritra.net.tasks.TaskMethods;

import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The steps of a discovery task over an array's connection: each run binds to the next controller
 * and reads its array's SAData. A controller that refuses the bind gives no results; a failed call
 * ends the run with its error and drops the controllers left, since the connection is then of no use.
 */
public class DiscoveryTaskMethods implements TaskMethods
{
	private final ScheduledExecutorService executor;
	private final RPCClientAsync client;
	/**
	 * A copy of the given list, locked on itself because bind polls it on the executor while a
	 * failed call clears it on the thread that completes that call.
	 */
	private final LinkedList<AccessibleController> controllers;
	private volatile boolean bound;
	private volatile SAData results;

	public DiscoveryTaskMethods(ScheduledExecutorService executor, SelectManager selMgr, Discovery2Client discoveryClient,
			SymbolDiscoveryCallback callback, List<AccessibleController> controllers, RPCClientAsync client)
	{
		this.executor = executor;
		this.client = client;
		this.controllers = new LinkedList<AccessibleController>(controllers);
	}

	public ScheduledExecutorService getExecutor()
	{
		return executor;
	}

	/** The SAData the last run read, or null. */
	public SAData getResults()
	{
		return results;
	}

	/** True while controllers are left for another run. */
	public boolean isMore()
	{
		synchronized (controllers)
		{
			return !controllers.isEmpty();
		}
	}

	public CompletableFuture<ReturnCode> bind()
	{
		// Cleared first, so a refused or failed bind leaves getSaData skipping and getResults
		// null.
		results = null;
		bound = false;
		AccessibleController controller;
		synchronized (controllers)
		{
			// bind needs isMore to be true: on an empty queue, poll gives null and the next line
			// throws.
			controller = controllers.poll();
		}
		ControllerDescriptor desc = new ControllerDescriptor();
		desc.setControllerRef(controller.getThisController());
		desc.setSaId(controller.getSaId());
		return dropRestOnError(client.call(SYMbolAPIClientV1.PROC_BIND_TO_CONTROLLER, desc, new ReturnCode())).thenApply(rc -> {
			// Only a return code of 1 counts as bound; any other value still completes normally,
			// so the task goes on without an error.
			bound = rc.getValue() == 1;
			return rc;
		});
	}

	public CompletableFuture<SAData> getSaData()
	{
		// An already completed future lets the Task move to its next step at once.
		if (!bound)
			return CompletableFuture.completedFuture(null);
		return dropRestOnError(client.call(SYMbolAPIClientV1.PROC_GET_SA_DATA, new XDRvoid(), new SAData())).thenApply(sa -> results = sa);
	}

	/** Drops the controllers left when call fails, before the returned stage completes. */
	private <T> CompletableFuture<T> dropRestOnError(CompletableFuture<T> call)
	{
		return call.whenComplete((v, t) -> {
			if (t != null)
				synchronized (controllers)
				{
					controllers.clear();
				}
		});
	}
}
