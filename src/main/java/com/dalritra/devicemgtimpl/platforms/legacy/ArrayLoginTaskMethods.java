/*
 * Each public method is one step of a task that runs on the executor. The setters must supply the
 * address, array WWN, password and connection before connect is called. The steps pass state to
 * each other through fields: connect creates the client, discover stores the matching controller,
 * choose turns it into the descriptor that bind sends, and fetchGraphIfNeeded keeps the graph for
 * handleNewObjectGraph. Every remote step is wrapped by closeOnError, so a failure at any point
 * closes the client and makes the device check its paths again. updateClient records whether the
 * device kept the client, and cleanup leaves a client the device kept open.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.net.asyncsymbol.ASyncCallback;
import com.dalritra.net.asyncsymbol.RPCClientAsync;
import com.dalritra.net.tasks.TaskMethods;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolRVMAuthGen;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeoutException;

/**
 * The steps that log one path of a device in: connect to the controller, check that it belongs to
 * the device's array, bind to it, fetch the first graph when the device has none, check the
 * password and hand the client to the path. A wrong password is no failure: the path comes up and
 * the device learns that its password is not valid.
 */
class ArrayLoginTaskMethods implements TaskMethods {

	/**
	 * These are the return codes the bind and password calls accept; any other value makes those
	 * steps fail.
	 */
	static final int RETCODE_OK = 1;
	static final int RETCODE_PASSWORD_INVALID = 30;

	private final LegacyStorageDevice device;
	private final ScheduledThreadPoolExecutor executor;
	private String arrayWWN;
	private String ip;
	private String arrayPasswd;
	private ManagedConnection con;
	private RPCClientAsync client;
	/**
	 * This is true once the device has taken the client, so cleanup must not close it. connect
	 * resets it on every run.
	 */
	private boolean handedOver;
	private AccessibleController controller;
	private ControllerDescriptor descriptor;
	private ObjectBundle graph;
	/**
	 * This is set by validatePasswd and read by updatePasswordStatus, so that step must run first.
	 */
	private boolean passwordValid;

	ArrayLoginTaskMethods(LegacyStorageDevice device, ScheduledThreadPoolExecutor executor) {
		this.device = device;
		this.executor = executor;
	}

	public ScheduledExecutorService getExecutor() {
		return executor;
	}

	void setArrayWWN(String arrayWWN) {
		this.arrayWWN = arrayWWN;
	}

	void setIp(String ip) {
		this.ip = ip;
	}

	void setArrayPasswd(String arrayPasswd) {
		this.arrayPasswd = arrayPasswd;
	}

	void setConnection(ManagedConnection con) {
		this.con = con;
	}

	public CompletionStage<Void> connect() throws Exception {
		// Starting with cleanup closes any client an earlier run left behind, so rerunning connect
		// does not leave a second connection open.
		cleanup();
		handedOver = false;
		client = new RPCClientAsync(device.getNioSelManager());
		// The password is bound to the client before connecting, so a changed password only takes
		// effect on a new connect.
		client.setAuthGenerator(new SYMbolRVMAuthGen(arrayPasswd));
		final CompletableFuture<Void> f = new CompletableFuture<Void>();
		client.connect(InetAddress.getByName(ip), SymClientFactory.PORT, new ASyncCallback() {
			public void onSuccess() {
				f.complete(null);
			}

			public void onError(Throwable t) {
				f.completeExceptionally(t);
			}

			public void onTimeout() {
				f.completeExceptionally(new TimeoutException("connecting to " + ip + " timed out"));
			}
		});
		// The client is registered before the connection completes, so ManagedConnection.close can
		// close it even while it is still connecting.
		con.setLoginClient(client);
		return closeOnError(f);
	}

	public CompletionStage<Void> discover() {
		return closeOnError(client.call(SYMbolAPIClientV1.PROC_DISCOVER_CONTROLLERS, new XDRvoid(), new DiscoveryResponse()).thenAccept(resp -> {
			// A null match means the address answered but not for the expected array. The step
			// then fails with an IOException, and the CompletionException wrapper passes that
			// IOException on as the cause.
			controller = SymClientFactory.findController(resp, arrayWWN);
			if (controller == null) {
				throw new CompletionException(new IOException("array " + arrayWWN + " does not answer at " + ip));
			}
		}));
	}

	/**
	 * Binds to the controller that answered at the address for the device's array.
	 */
	public void choose() {
		descriptor = SymClientFactory.descriptorFor(controller);
	}

	public CompletionStage<Void> bind() {
		return closeOnError(client.call(SYMbolAPIClientV1.PROC_BIND_TO_CONTROLLER, descriptor, new ReturnCode()).thenAccept(rc -> {
			// The check runs inside the stage handed to closeOnError, so a bad return code also
			// closes the client.
			if (rc.getValue() != RETCODE_OK) {
				throw new CompletionException(new RPCError("binding to the controller at " + ip + " returned " + rc.getValue()));
			}
		}));
	}

	/**
	 * @return null when the device holds a graph already
	 */
	public CompletionStage<Void> fetchGraphIfNeeded() {
		// Returning null instead of a stage leaves graph null, so handleNewObjectGraph installs
		// nothing and only runs the data load.
		if (device.getObjectBundle() != null) {
			return null;
		}
		return closeOnError(client.call(SYMbolAPIClientV1.PROC_GET_OBJECT_GRAPH, new XDRvoid(), new ObjectBundle()).thenAccept(g -> graph = g));
	}

	public CompletionStage<Void> validatePasswd() {
		return closeOnError(client.call(SYMbolAPIClientV1.PROC_VALIDATE_PASSWORD, new XDRvoid(), new ReturnCode()).thenAccept(rc -> {
			// Code 30 counts as success so that a path with a wrong password still logs in. A code
			// of 1 makes passwordValid true, 30 makes it false, and any other code, such as 7,
			// fails the step.
			if (rc.getValue() != RETCODE_OK && rc.getValue() != RETCODE_PASSWORD_INVALID) {
				throw new CompletionException(new RPCError("validating the password at " + ip + " returned " + rc.getValue()));
			}
			passwordValid = rc.getValue() == RETCODE_OK;
		}));
	}

	public void updatePasswordStatus() {
		device.setPasswordValidInParentDevice(passwordValid);
	}

	/**
	 * Installs the graph this login fetched; the services are loaded once the device has a graph.
	 */
	public void handleNewObjectGraph() {
		if (graph != null) {
			// Only a graph fetched by this run is installed; doInitialDataLoad runs either way.
			device.handleNewObjectGraphAndFireEvents(graph);
		}
		device.doInitialDataLoad();
	}

	public void updateClient() {
		// The device's answer decides who owns the client: true means the path now holds it, and
		// cleanup will leave it open.
		handedOver = device.updateClient(con.getIndex(), ip, arrayWWN, client);
		device.validateOnline();
	}

	/**
	 * Closes the client unless the path took it, and drops what the run held.
	 */
	public void cleanup() {
		// A client the device did not take is closed here. The IOException is ignored because the
		// client is dropped on the next line.
		if (client != null && !handedOver) {
			try {
				client.close();
			} catch (IOException e) {
				// not used again
			}
		}
		client = null;
		// The connection forgets the login client every time, so ManagedConnection.close no longer
		// treats it as this login's client.
		con.setLoginClient(null);
		controller = null;
		descriptor = null;
		graph = null;
	}

	/**
	 * Closes the client, on the executor, when the step fails, so a failed run leaves no connection
	 * open, and has the device check again whether any path is still up.
	 */
	private <T> CompletionStage<T> closeOnError(CompletableFuture<T> step) {
		// This runs on the executor rather than on the thread that completed the call. The step's
		// own result, success or failure, passes through unchanged.
		return step.whenCompleteAsync((v, t) -> {
			if (t != null) {
				cleanup();
				device.validateOnline();
			}
		}, executor);
	}
}
