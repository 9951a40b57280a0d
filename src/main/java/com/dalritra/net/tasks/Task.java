/*
 * A run is a chain of executor tasks: runFrom invokes steps by reflection until one returns a
 * stage, then returns and lets that stage's completion schedule the rest. Every run ends in end,
 * which records the error and calls onComplete, and onComplete may schedule a fresh run from the
 * first step. interupt works through a flag checked before each step and each schedule.
 */
package com.dalritra.net.tasks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Runs the named steps of a methods object in order on its executor, and again after an error or a
 * success when asked. A step is a public no-arg method of the methods object. It is done when it
 * returns, except when it returns a CompletionStage: then the next step runs once that stage has
 * completed. A step fails by throwing or by its stage completing exceptionally, and the run ends
 * there with that error. A step that returns Boolean.FALSE ends the run as a success.
 */
public class Task
{
	public boolean printErrorStacks;
	private final TaskMethods methods;
	private String[] steps;
	private volatile Throwable error;
	private volatile boolean rerunOnError;
	private volatile boolean rerunOnSuccess;
	private volatile long rerunOnErrorDelay = 5000;
	private volatile long rerunOnSuccessDelay;
	private volatile boolean interrupted;
	private volatile Future<?> next;

	public Task(TaskMethods methods)
	{
		this.methods = methods;
	}

	/** Starts a run of the steps on the executor and returns at once. */
	public void run(String... steps)
	{
		this.steps = steps;
		schedule(0, 0);
	}

	private void schedule(final int step, long delay)
	{
		if (!interrupted)
			next = methods.getExecutor().schedule(() -> runFrom(step), delay, TimeUnit.MILLISECONDS);
	}

	private void runFrom(int step)
	{
		Throwable failure = null;
		try
		{
			for (; step < steps.length && !interrupted; step++)
			{
				// getMethod finds public methods only; an unknown name throws
				// NoSuchMethodException and ends the run with it.
				Method m = methods.getClass().getMethod(steps[step]);
				// Needed to invoke a public method declared in a class that is not public, such as
				// an anonymous one.
				m.setAccessible(true);
				Object ret = m.invoke(methods);
				if (ret instanceof CompletionStage)
				{
					final int following = step + 1;
					((CompletionStage<?>) ret).whenComplete((v, t) -> {
						// Dependent stages wrap a failure in a CompletionException, which is
						// unwrapped so getError holds the real cause; end is run through execute,
						// so it runs on the executor rather than on the completing thread.
						if (t == null)
							schedule(following, 0);
						else
							methods.getExecutor().execute(() -> end(t instanceof CompletionException && t.getCause() != null ? t.getCause() : t));
					});
					return;
				}
				if (Boolean.FALSE.equals(ret))
					break;
			}
		} catch (InvocationTargetException e)
		{
			// The step's own exception, not the reflection wrapper, becomes the run's error.
			failure = e.getCause();
		} catch (Exception e)
		{
			failure = e;
		}
		end(failure);
	}

	private void end(Throwable failure)
	{
		error = failure;
		if (failure != null && printErrorStacks)
			failure.printStackTrace();
		// After interupt the error is still recorded, but no onComplete, and so no rerun, follows.
		if (!interrupted)
			onComplete();
	}

	/**
	 * Called on the executor when a run has ended, after a success or an error (getError tells
	 * which); starts the next run when asked. An override calls it last.
	 */
	public void onComplete()
	{
		Throwable failure = error;
		// An error with rerunOnError set starts the next run from the first step after 5000 ms by
		// default; a success reruns after 0 ms by default.
		if (failure == null ? rerunOnSuccess : rerunOnError)
			schedule(0, failure == null ? rerunOnSuccessDelay : rerunOnErrorDelay);
	}

	/** The error that ended the last run, null after a success. */
	public Throwable getError()
	{
		return error;
	}

	/** Stops the task: no further step, onComplete or rerun. */
	public void interupt()
	{
		interrupted = true;
		Future<?> f = next;
		if (f != null)
			f.cancel(false);
	}

	public void setRerunOnError(boolean rerunOnError)
	{
		this.rerunOnError = rerunOnError;
	}

	public void setRerunOnSuccess(boolean rerunOnSuccess)
	{
		this.rerunOnSuccess = rerunOnSuccess;
	}

	/** Milliseconds before a run after an error; 5000 unless set. */
	public void setRerunOnErrorDelay(long rerunOnErrorDelay)
	{
		this.rerunOnErrorDelay = rerunOnErrorDelay;
	}

	/** Milliseconds before a run after a success. */
	public void setRerunOnSuccessDelay(long rerunOnSuccessDelay)
	{
		this.rerunOnSuccessDelay = rerunOnSuccessDelay;
	}
}
