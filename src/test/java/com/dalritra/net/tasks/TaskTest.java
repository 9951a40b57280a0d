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
		volatile boolean stopAtC;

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
				if (failures-- > 0)
					f.completeExceptionally(new IllegalStateException("b failed"));
				else
					f.complete(null);
			}, 50, TimeUnit.MILLISECONDS);
			return f;
		}

		public boolean c()
		{
			trace.append('c');
			if (failures-- > 0)
				throw new IllegalStateException("c failed");
			return !stopAtC;
		}

		public void d()
		{
			trace.append('d');
		}
	}

	class CountingTask extends Task
	{
		final Semaphore completed = new Semaphore(0);

		CountingTask(Methods m)
		{
			super(m);
		}

		@Override
		public void onComplete()
		{
			super.onComplete();
			completed.release();
		}
	}

	@Test
	public void stepsRunInOrderWaitingForAsynchronousSteps() throws Exception
	{
		Methods m = new Methods();
		CountingTask t = new CountingTask(m);
		t.run("a", "b", "c", "d");
		assertTrue(t.completed.tryAcquire(5, TimeUnit.SECONDS));
		assertEquals("abcd", m.trace.toString());
		assertNull(t.getError());
		m.stopAtC = true;
		t.run("a", "c", "d");
		assertTrue(t.completed.tryAcquire(5, TimeUnit.SECONDS));
		assertEquals("abcdac", m.trace.toString());
	}

	@Test
	public void errorEndsRunAndIsRerunWhenAsked() throws Exception
	{
		Methods m = new Methods();
		m.failures = 1;
		CountingTask t = new CountingTask(m);
		t.run("a", "b", "d");
		assertTrue(t.completed.tryAcquire(5, TimeUnit.SECONDS));
		assertEquals("b failed", t.getError().getMessage());
		assertEquals("ab", m.trace.toString());

		m.failures = 1;
		t.setRerunOnError(true);
		t.setRerunOnErrorDelay(10);
		t.run("a", "c", "d");
		assertTrue(t.completed.tryAcquire(2, 5, TimeUnit.SECONDS));
		assertEquals("abacacd", m.trace.toString());
		assertNull(t.getError());
	}

	@Test
	public void rerunOnSuccessUntilInterrupted() throws Exception
	{
		Methods m = new Methods();
		CountingTask t = new CountingTask(m);
		t.setRerunOnSuccess(true);
		t.setRerunOnSuccessDelay(10);
		t.run("a", "d");
		assertTrue(t.completed.tryAcquire(3, 5, TimeUnit.SECONDS));
		t.interupt();
		Thread.sleep(100);
		int runs = m.trace.length();
		Thread.sleep(100);
		assertEquals(runs, m.trace.length());
	}
}
