/*
 * Runs queued callbacks one at a time on a background thread so callers never block. addTask puts
 * a QueueTask on the shared static queue and starts a worker if none is alive. The worker sleeps
 * for each task's delay, calls the task, and exits when the queue is empty. Because addTask queues
 * before taking the lock in getInstance, a new task is either seen by the exiting worker or starts
 * a new thread.
 */
package com.controller;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 线程处理队列任务
 * 主线程不阻塞
 */

public final class TaskManager extends Thread {

    private static TaskManager mInstance;
    private static final ConcurrentLinkedQueue<QueueTask> mTasks;

    static {
        mTasks = new ConcurrentLinkedQueue<QueueTask>();
    }

    /**
     * A Thread object can be started only once, so a null or finished worker is replaced by a new
     * one.
     */
    public static synchronized TaskManager getInstance() {
        if (mInstance == null || !mInstance.isAlive()) {
            mInstance = new TaskManager();
        }
        return mInstance;
    }

    public static TaskManager addTask(QueueTask task) {
        if (task != null) {
            mTasks.add(task);
            try {
                TaskManager manager = TaskManager.getInstance();
                if (!manager.isAlive()) {
                    manager.start();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }

    private TaskManager() {
    }

    @Override
    public void run() {
        while (hasTask()) {
            try {
                QueueTask task = mTasks.poll();
                if (task != null) {
                    // Delays accumulate: tasks of 1000 and 500 ms fire about 1000 and 1500 ms
                    // after the worker starts.
                    SystemClock.sleep(task.time);
                    if (task.task != null) task.task.call(task.uuid, task.time);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 队列已空时在锁内让出实例，之后加入的任务会启动新的线程
     */
    private boolean hasTask() {
        synchronized (TaskManager.class) {
            if (mTasks.isEmpty() && mInstance == this) mInstance = null;
            return !mTasks.isEmpty();
        }
    }

    public static class QueueTask {
        public final Task task;
        public final long time;
        public final String uuid;

        public QueueTask(Task task, String uuid, long time) {
            this.task = task;
            this.time = time;
            this.uuid = uuid;
        }
    }

    public interface Task {
        void call(String uuid, long delay);
    }
}
