package com.dalritra.discovery;

import java.net.InetAddress;

/**
 * Told by a Discovery2Manager of each address that answered, and once when the scan is over.
 */
public interface Discovery2Callback
{
	/**
	 * Called on the manager's thread with a client whose channel is connected and non-blocking.
	 * The callback owns the client from here on and calls {@link Discovery2Client#closeAndFinish()}
	 * when it is done with it. The return value is not read.
	 */
	boolean foundSystem(Discovery2Client client, InetAddress addr);

	/** Called once, when every address is refused, timed out or finished, or after close. */
	void onFinish();
}
