/*
 * A FIFO of pending tasks shared by the whole process, holding at most 16 entries. Every method
 * synchronizes on the one instance, so the size check and the offer in add act as a single step.
 */
package com.tallevo.banbantong.photoload;

import java.util.concurrent.LinkedBlockingQueue;

public class CachedTaskQueue {

	private static final CachedTaskQueue instance = new CachedTaskQueue();
	private LinkedBlockingQueue<Object> queue;

	private CachedTaskQueue() {
		queue = new LinkedBlockingQueue<Object>(16);
	}

	public static CachedTaskQueue getInstance() {
		return instance;
	}

	/**
	 * Example: with 16 tasks queued, adding a seventeenth removes the oldest first, so the offer
	 * always finds room.
	 */
	synchronized public void add(Object object) {
		// drop the oldest task when the queue is full
		if (!queue.isEmpty()) {
			if (queue.size() == 16) {
				queue.poll();
			}
		}
		queue.offer(object);
	}

	synchronized public Object poll() {
		return queue.poll();
	}
	
	synchronized public int size(){
		return queue.size();
	}

	synchronized public Object peek() {
		return queue.peek();
	}

	synchronized public void clear() {
		queue.clear();
	}

	synchronized public boolean isEmpty() {
		return queue.isEmpty();
	}

	synchronized public void delete(int first, int count) {
	}

	synchronized public Object[] toArray() {
		return queue.toArray();
	}
}
