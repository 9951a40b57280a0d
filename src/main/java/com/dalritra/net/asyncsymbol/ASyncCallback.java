package com.dalritra.net.asyncsymbol;

/**
 * The outcome of an asynchronous connect or RPC call. Exactly one of the three is called when it ends.
 */
public interface ASyncCallback
{
	void onSuccess();

	void onError(Throwable t);

	void onTimeout();
}
