/*
 * Checks that FTSymbolCall moves between a SymClientFactory's addresses. Only LIVE has an array
 * behind it, DEAD is listed first, and doWork reports the address of the client the call ended on.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.StandInArray;

public class FTSymbolCallTest {
	private static final String DEAD = "127.0.77.1";
	private static final String LIVE = "127.0.77.2";

	@Test
	public void movesToTheNextPathWhenTheFirstDoesNotAnswer() throws Exception {
		StandInArray array = StandInArray.start(LIVE, "stubs/array1.properties", null);
		try {
			SymClientFactory factory = new SymClientFactory(new String[] { DEAD, LIVE }, "600A0B80006E2C1A000000005F3D1E01");
			// doReadCall runs doWork with ftclient, and because the array only answers on LIVE,
			// the call must end on LIVE rather than fail.
			assertEquals(LIVE, new FTSymbolCall<String>(factory) {
				@Override
				public String doWork() {
					return ftclient.getDestinationIP().getHostAddress();
				}
			}.doReadCall());
		} finally {
			array.stop();
		}
	}
}
