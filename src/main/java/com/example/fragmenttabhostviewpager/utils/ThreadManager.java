/*
 * Runs background work on three shared threads; tasks beyond that wait in the queue in the order
 * they were submitted.
 */
package com.example.fragmenttabhostviewpager.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadManager {
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
