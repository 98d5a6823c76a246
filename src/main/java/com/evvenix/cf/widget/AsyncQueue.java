/*
 * Runs Runnables on three fixed thread pools of 1, 3 and 2 threads for high, normal and low
 * priority, shared through one lazily created instance. execute picks a pool from the priority and
 * from how many threads each pool reports as active. A pool whose threads are all busy queues the
 * task.
 */
package com.evvenix.cf.widget;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 异步队列
 */
public class AsyncQueue {
	private static AsyncQueue mInstance;

	/**
	 * high priority, can fall back to the low or normal pool when the high pool is busy
	 */
	public final static int HIGH_PRIORITY = 0;

	/**
	 * normal priority, the default runnable from constructor
	 */
	public final static int NORMAL_PRIORITY = 1;

	/**
	 * low priority
	 */
	public final static int LOW_PRIORITY = 2;

	private final int HIGH_POOL_SIZE = 1;
	private final int NORMAL_POOL_SIZE = 3;
	private final int LOW_POOL_SIZE = 2;

	private ThreadPoolExecutor mHighPool;
	private ThreadPoolExecutor mNormalPool;
	private ThreadPoolExecutor mLowPool;

	private AsyncQueue() {
		mHighPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(HIGH_POOL_SIZE);
		mNormalPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(NORMAL_POOL_SIZE);
		mLowPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(LOW_POOL_SIZE);
	}

	public static AsyncQueue getInstance() {
		if (mInstance == null) {
			mInstance = new AsyncQueue();
		}
		return mInstance;
	}

	public void execute(Runnable r) {
		execute(r, NORMAL_PRIORITY);
	}

	/**
	 * A null runnable, or a priority other than 0, 1 or 2, matches no case, and the task never
	 * runs.
	 */
	public void execute(Runnable r, int priority) {
		if (r == null)
			return;

		switch (priority) {
		case HIGH_PRIORITY:
			// When the one high thread is busy, a high task goes first to the low pool if it has
			// an idle thread, then to the normal pool; otherwise it queues on the high pool.
			if (mHighPool.getActiveCount() == HIGH_POOL_SIZE && mLowPool.getActiveCount() < LOW_POOL_SIZE) {
				mLowPool.execute(r);
			} else if (mHighPool.getActiveCount() == HIGH_POOL_SIZE && mNormalPool.getActiveCount() < NORMAL_POOL_SIZE) {
				mNormalPool.execute(r);
			} else {
				mHighPool.execute(r);
			}
			break;
		case NORMAL_PRIORITY:
			// A normal task moves to the low pool only when all three normal threads are busy and
			// a low thread is idle.
			if (mNormalPool.getActiveCount() == NORMAL_POOL_SIZE && mLowPool.getActiveCount() < LOW_POOL_SIZE) {
				mLowPool.execute(r);
			} else {
				mNormalPool.execute(r);
			}
			break;
		case LOW_PRIORITY:
			mLowPool.execute(r);
			break;
		}
	}
}
