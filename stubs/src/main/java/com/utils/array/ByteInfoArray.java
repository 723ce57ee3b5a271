/*
 * Stands in for the media engine's frame buffer queue (com.utils.array.ByteInfoArray): a FIFO of
 * ByteInfo buffers; create fills it with n buffers of one size, popBlock waits for one until join
 * wakes the waiters.
 */
package com.utils.array;

import java.util.ArrayDeque;

public class ByteInfoArray {
    private final ArrayDeque<ByteInfo> items = new ArrayDeque<ByteInfo>();
    private boolean joined;

    public synchronized int create(int count, int size) {
        for (int i = 0; i < count; i++) {
            items.add(new ByteInfo(size));
        }
        joined = false;
        return 0;
    }

    public synchronized void push(ByteInfo info) {
        if (info != null) {
            items.add(info);
            notifyAll();
        }
    }

    public synchronized ByteInfo popNoBlock() {
        return items.poll();
    }

    public synchronized ByteInfo popBlock() {
        while (items.isEmpty() && !joined) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return items.poll();
    }

    public synchronized int getSize() {
        return items.size();
    }

    /** Wakes every waiter of popBlock; they get null while the queue is empty. */
    public synchronized void join() {
        joined = true;
        notifyAll();
    }

    public synchronized void release() {
        items.clear();
    }
}
