package com.ff.downpic;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The picture loading pool. A task given with an id is skipped while another task of that id
 * runs; the task removes its id when done.
 */
public class ThreadManager {

	private static ThreadManager instance;

	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Set<String> running = new HashSet<String>();

	public static synchronized ThreadManager getInstance() {
		if (instance == null) {
			instance = new ThreadManager();
		}
		return instance;
	}

	public void execute(Runnable task) {
		pool.execute(task);
	}

	public void execute(String taskId, TaskIdRunnable task) {
		synchronized (running) {
			if (!running.add(taskId)) {
				return;
			}
		}
		pool.execute(task);
	}

	public void remove(String taskId) {
		synchronized (running) {
			running.remove(taskId);
		}
	}
}
