/*
 * Hands tasks to one shared cached thread pool, which reuses idle threads and starts new ones
 * without limit.
 */
package com.bralanor.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work on one executor shared by the whole app.
 */
public class ThreadPoolUtil {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/** Runs {@code task} on a pooled background thread. */
	public static void execute(Runnable task) {
		EXECUTOR.execute(task);
	}
}
