/*
 * Checks that a Task runs a TaskMethods object's steps by name and in order. A run stops at the
 * first step that fails, whether the step throws or completes its future exceptionally. When
 * asked, the Task runs the whole sequence again after a delay until it succeeds. Each call of
 * onComplete releases a semaphore, so the test can wait for every run to end.
 */
package com.dalritra.net.tasks;

import static org.junit.Assert.*;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class TaskTest
{
	final ScheduledExecutorService pool = Executors.newScheduledThreadPool(2);

	@After
	public void tearDown()
	{
		pool.shutdownNow();
	}

	/** Steps: a, an asynchronous b completed by another thread, c, d; b and c fail while failures > 0. */
	public class Methods implements TaskMethods
	{
		final StringBuffer trace = new StringBuffer();
		volatile int failures;

		public ScheduledExecutorService getExecutor()
		{
			return pool;
		}

		public void a()
		{
			trace.append('a');
		}

		public CompletableFuture<Void> b()
		{
			CompletableFuture<Void> f = new CompletableFuture<Void>();
			pool.schedule(() -> {
				trace.append('b');
				// Checks, then decrements: failures = 1 fails the first call and leaves 0, and the
				// next call succeeds and leaves -1.
				if (failures-- > 0)
					f.completeExceptionally(new IllegalStateException("b failed"));
				else
					f.complete(null);
			}, 50, TimeUnit.MILLISECONDS);
			return f;
		}

		public void c()
		{
			trace.append('c');
			if (failures-- > 0)
				throw new IllegalStateException("c failed");
		}

		public void d()
		{
			trace.append('d');
		}
	}

	@Test
	public void errorEndsRunAndIsRerunWhenAsked() throws Exception
	{
		Methods m = new Methods();
		m.failures = 1;
		final Semaphore completed = new Semaphore(0);
		Task t = new Task(m)
		{
			@Override
			public void onComplete()
			{
				super.onComplete();
				completed.release();
			}
		};
		t.run("a", "b", "d");
		assertTrue(completed.tryAcquire(5, TimeUnit.SECONDS));
		assertEquals("b failed", t.getError().getMessage());
		// d never ran, because the failed b ended the run.
		assertEquals("ab", m.trace.toString());

		m.failures = 1;
		t.setRerunOnError(true);
		t.setRerunOnErrorDelay(10);
		t.run("a", "c", "d");
		// Two completions: the failed attempt and the successful rerun each call onComplete.
		assertTrue(completed.tryAcquire(2, 5, TimeUnit.SECONDS));
		// "ab" from the first run, then "ac" where c fails, then the rerun's "acd".
		assertEquals("abacacd", m.trace.toString());
		assertNull(t.getError());
	}
}
