/*
 * Wraps an array of AuthMethodTypeData in its own XDRStruct. The array is stored by reference and
 * is null by default.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AuthenticationBundle extends XDRStruct
{
	private AuthMethodTypeData[] authMethodData;

	public AuthMethodTypeData[] getAuthMethodData()
	{
		return authMethodData;
	}

	public void setAuthMethodData(AuthMethodTypeData[] authMethodData)
	{
		this.authMethodData = authMethodData;
	}
}
