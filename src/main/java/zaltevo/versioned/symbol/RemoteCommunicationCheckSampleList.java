/*
 * Carries a ReturnCode beside the test status, time-out and sample array. All of them are set and
 * read through plain accessors with no checks.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

/**
 * The result of a communication check: the test status, the time-out and one round-trip time per
 * sample.
 */
public class RemoteCommunicationCheckSampleList extends XDRStruct
{
	private ReturnCode returnCode;
	private RemoteCommunicationTestStatus testStatus;
	private int timeout;
	/**
	 * Stored and returned as the same int array. Nothing here ties its length to numSamples in
	 * RemoteCommunicationCheckDescriptor, so a caller that indexes by that count should check the
	 * array length first.
	 */
	private int[] remoteCommunicationCheckSamples;

	public ReturnCode getReturnCode()
	{
		return returnCode;
	}

	public void setReturnCode(ReturnCode returnCode)
	{
		this.returnCode = returnCode;
	}

	public RemoteCommunicationTestStatus getTestStatus()
	{
		return testStatus;
	}

	public void setTestStatus(RemoteCommunicationTestStatus testStatus)
	{
		this.testStatus = testStatus;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public int[] getRemoteCommunicationCheckSamples()
	{
		return remoteCommunicationCheckSamples;
	}

	public void setRemoteCommunicationCheckSamples(int[] remoteCommunicationCheckSamples)
	{
		this.remoteCommunicationCheckSamples = remoteCommunicationCheckSamples;
	}
}
