/*
 * Races worker init against deinit on one LegacyPlatform. Ten workers for the same array are each
 * started and then torn down after 0 to 9 ms, so deinit lands at different points of the connect
 * and login. At the end the platform must have no NIO channels left.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import static com.dalritra.devicemgtimpl.platforms.legacy.LegacyPlatformTest.waitFor;

import java.util.Properties;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Logger;

import org.junit.Test;

import standin.StandInArray;

public class ManagedConnectionTest {
	private static final String ADDRESS = "127.0.7.2";

	/** Paths closed while their logins are under way leave no connection open. */
	@Test
	public void deinitDuringLoginLeavesNoConnection() throws Exception {
		StandInArray array = StandInArray.start(ADDRESS, "stubs/array1.properties", null);
		ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(2);
		LegacyPlatform platform = new LegacyPlatform();
		try {
			platform.init(new Properties(), Logger.getLogger("test"), pool);
			for (int delay = 0; delay < 10; delay++) {
				LegacyStorageDevice worker = (LegacyStorageDevice) platform.makeDeviceWorker(LegacyPlatformTest.info(ADDRESS));
				worker.init();
				Thread.sleep(delay);
				worker.deinit();
			}
			// The pause lets logins that were still in flight finish before the channel count is
			// checked.
			Thread.sleep(1000);
			waitFor(() -> platform.getNumberOfNIOChannelsRegistered() == 0);
		} finally {
			platform.deinit();
			pool.shutdownNow();
			array.stop();
		}
	}
}
