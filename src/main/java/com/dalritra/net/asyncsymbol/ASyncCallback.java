/*
 * Implementations must cope with hearing two outcomes for one operation: a result, then onTimeout.
 */
package com.dalritra.net.asyncsymbol;

/**
 * The outcome of an asynchronous connect or RPC call, told when it ends; an onTimeout may still
 * follow a connect's outcome or an error in sending a call.
 */
public interface ASyncCallback
{
	void onSuccess();

	void onError(Throwable t);

	void onTimeout();
}
