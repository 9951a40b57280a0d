/*
 * The path client is volatile and read without locking, while the login task, login client and
 * closed flag change under the object's monitor. Once close has run, closed stays true. Any login
 * task or login client handed over after that is stopped or closed at once, so a late login cannot
 * leave a live connection on a closed path.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.net.asyncsymbol.RPCClientAsync;
import com.dalritra.net.tasks.Task;

import java.io.IOException;

/**
 * One management path of a device: the address of a controller, the array expected there, the
 * logged-in asynchronous client once the path's login task has stored one, and that login task
 * with the client it holds.
 */
class ManagedConnection {

	private final int index;
	private final String ip;
	private final String arrayWWN;
	/**
	 * The field is volatile so readers such as isConnected see a new client without taking the
	 * lock.
	 */
	private volatile RPCClientAsync client;
	private Task currentConnectTask;
	private RPCClientAsync loginClient;
	private boolean closed;

	/**
	 * @param index the connection's position in the device's path list
	 */
	ManagedConnection(int index, String ip, String arrayWWN) {
		this.index = index;
		this.ip = ip;
		this.arrayWWN = arrayWWN;
	}

	int getIndex() {
		return index;
	}

	String getIp() {
		return ip;
	}

	String getArrayWWN() {
		return arrayWWN;
	}

	/**
	 * @return null while the path is not logged in
	 */
	RPCClientAsync getClient() {
		return client;
	}

	void setClient(RPCClientAsync client) {
		this.client = client;
	}

	/**
	 * Keeps the path's login task; on a closed connection the task is stopped before it starts.
	 */
	synchronized void setCurrentConnectTask(Task task) {
		currentConnectTask = task;
		// The task is stored and then interrupted under the same lock that close uses to set
		// closed.
		if (closed) {
			task.interupt();
		}
	}

	boolean isConnected() {
		RPCClientAsync c = client;
		return c != null && c.isConnected();
	}

	/**
	 * Keeps the client the path's login holds until it hands it on or drops it, so that close()
	 * closes it too; on a closed connection it is closed at once.
	 */
	void setLoginClient(RPCClientAsync c) {
		synchronized (this) {
			loginClient = c;
			if (!closed) {
				return;
			}
		}
		// The client is closed outside the lock, so other callers are not blocked while it closes.
		close(c);
	}

	/**
	 * Stops the login task and closes the clients; the path is not used again.
	 */
	void close() {
		RPCClientAsync login;
		synchronized (this) {
			// closed is set before the login client is read. A setLoginClient that races with
			// close therefore either sees closed and closes its own client, or stores it where
			// close picks it up.
			closed = true;
			login = loginClient;
		}
		interuptAndClearConnectTask();
		RPCClientAsync c = client;
		// Clearing the field makes getClient return null and isConnected return false right after
		// close.
		client = null;
		close(c);
		close(login);
	}

	private static void close(RPCClientAsync c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// the connection is dropped either way
			}
		}
	}

	synchronized void interuptAndClearConnectTask() {
		if (currentConnectTask != null) {
			currentConnectTask.interupt();
			currentConnectTask = null;
		}
	}
}
