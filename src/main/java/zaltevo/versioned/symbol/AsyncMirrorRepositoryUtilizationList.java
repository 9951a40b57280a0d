/*
 * Wraps an array of AsyncMirrorRepositoryUtilization entries in its own XDRStruct. The array is
 * kept by reference rather than copied, and getRepositoryUtilization returns null until the setter
 * runs.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorRepositoryUtilizationList extends XDRStruct
{
	private AsyncMirrorRepositoryUtilization[] repositoryUtilization;

	public AsyncMirrorRepositoryUtilization[] getRepositoryUtilization()
	{
		return repositoryUtilization;
	}

	public void setRepositoryUtilization(AsyncMirrorRepositoryUtilization[] repositoryUtilization)
	{
		this.repositoryUtilization = repositoryUtilization;
	}
}
