/*
 * Supplies Task with the executor for every step, stage continuation and rerun.
 */
package com.dalritra.net.tasks;

import java.util.concurrent.ScheduledExecutorService;

/**
 * A methods object: its public no-arg methods are the steps a Task runs, on this executor.
 */
public interface TaskMethods
{
	ScheduledExecutorService getExecutor();
}
