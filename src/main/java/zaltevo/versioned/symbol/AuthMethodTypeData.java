/*
 * Pairs an AuthenticationMethod code with an array of EncryptedPassword entries. The fields are
 * independent: nothing here requires chapSecret to be set, empty or null for any given method.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AuthMethodTypeData extends XDRStruct
{
	private AuthenticationMethod authMethod;
	private EncryptedPassword[] chapSecret;

	public AuthenticationMethod getAuthMethod()
	{
		return authMethod;
	}

	public void setAuthMethod(AuthenticationMethod authMethod)
	{
		this.authMethod = authMethod;
	}

	public EncryptedPassword[] getChapSecret()
	{
		return chapSecret;
	}

	public void setChapSecret(EncryptedPassword[] chapSecret)
	{
		this.chapSecret = chapSecret;
	}
}
