/*
 * Pairs a SYMbolRef with a ComponentType so the reference travels with its type; both are set
 * separately, and either stays null until its setter runs.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class TypedReference extends XDRStruct
{
	private ComponentType componentType;
	private SYMbolRef symbolRef;

	public ComponentType getComponentType()
	{
		return componentType;
	}

	public void setComponentType(ComponentType componentType)
	{
		this.componentType = componentType;
	}

	public SYMbolRef getSymbolRef()
	{
		return symbolRef;
	}

	public void setSymbolRef(SYMbolRef symbolRef)
	{
		this.symbolRef = symbolRef;
	}
}
