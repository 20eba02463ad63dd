/*
 * Runs one ThreadWorker over every item of a collection on a fixed pool of threadNum threads.
 * start wraps each item in a ThreadTask, blocks in invokeAll until all tasks finish, and then
 * shuts the pool down. Exceptions thrown by doWork are captured in the returned futures, which
 * start does not inspect.
 */
package com.teltera.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultiThreadExecutor {

	public interface ThreadWorker {

		public void doWork(Object object);
	}

	public class ThreadTask implements Callable<Integer> {
		protected Object object;

		public ThreadTask(Object object) {
			this.object = object;
		}

		@Override
		public Integer call() {
			// The returned 1 is a placeholder; start ignores the results of invokeAll.
			threadWorker.doWork(object);
			return 1;
		}

	}

	ExecutorService service = null;

	private final Collection objects;
	private final ThreadWorker threadWorker;

	private final int threadNum;

	public MultiThreadExecutor(int num, Collection objects,
			ThreadWorker threadWorker) {
		this.threadNum = num;
		this.objects = objects;
		this.threadWorker = threadWorker;
	}

	public void shutdown() {
		if (service == null) {
			return;
		}
		// Tries up to three times and clears service on success, so a later call returns at once.
		int num = 3;
		while (num-- > 0) {
			try {
				service.shutdownNow();
				service = null;
				return;
			} catch (Exception e) {
			}
		}
	}

	public void start() {
		// A new pool is created on each start, so the same instance can be started again.
		service = Executors.newFixedThreadPool(threadNum);
		try {
			KiteUtils.info("start invokeAll sources size=" + objects.size());
			List<ThreadTask> taskList = new ArrayList<ThreadTask>(
					objects.size());
			for (Object object : objects) {
				taskList.add(new ThreadTask(object));
			}
			service.invokeAll(taskList);
			KiteUtils.info("end invokeAll sources size=" + objects.size());
			service.shutdownNow();
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			service.shutdown();
		}
	}

}
