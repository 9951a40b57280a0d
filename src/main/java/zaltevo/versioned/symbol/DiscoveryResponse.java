/*
 * Pairs a flag with an array of AccessibleController entries. The array is held by reference, and
 * nothing ties its contents to the flag's value.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class DiscoveryResponse extends XDRStruct
{
	private boolean responseFromAgent;
	private AccessibleController[] controllers;

	public boolean getResponseFromAgent()
	{
		return responseFromAgent;
	}

	public void setResponseFromAgent(boolean responseFromAgent)
	{
		this.responseFromAgent = responseFromAgent;
	}

	public AccessibleController[] getControllers()
	{
		return controllers;
	}

	public void setControllers(AccessibleController[] controllers)
	{
		this.controllers = controllers;
	}
}
