/*
 * A callback carrying one controller-bound request, so that the caller can repeat it on another
 * controller.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;

import java.io.IOException;

/**
 * A single request that only the controller owning its object may carry out. Run through
 * SymbolHelperFunctions.doControllerSwitchableAction, it is retried on the other controller when
 * the array answers with a try-the-alternate-controller code.
 */
public interface ControllerBiasedSymbolAction {
	/**
	 * Makes the request on the given client and returns the array's code for the caller to judge.
	 */
	ReturnCode doAction(SYMbolAPIClientV1 client) throws RPCError, IOException;
}
