package com.ff.downpic;

/**
 * A task known by an id, so that {@link ThreadManager} runs one task per id at a time.
 */
public abstract class TaskIdRunnable implements Runnable {

	private final String taskId;

	public TaskIdRunnable(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}
}
