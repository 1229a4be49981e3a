/*
 * A bounded blocking queue for the packet writer. put() waits while the queue is full, take()
 * waits while it is empty; after shutdown() both stop waiting (take() returns null and put()
 * throws InterruptedException) until start() opens the queue again.
 */
package com.evletra.tanz.socket.tcp;

import java.util.ArrayDeque;

public class PacketQueue<T> {

    private final ArrayDeque<T> items = new ArrayDeque<>();
    private final int capacity;
    private boolean shutdown;

    public PacketQueue(int capacity, boolean fair) {
        this.capacity = capacity;
    }

    public synchronized void put(T item) throws InterruptedException {
        while (!shutdown && items.size() >= capacity) {
            wait();
        }
        if (shutdown) {
            throw new InterruptedException("queue shut down");
        }
        items.addLast(item);
        notifyAll();
    }

    public synchronized T take() throws InterruptedException {
        while (!shutdown && items.isEmpty()) {
            wait();
        }
        T item = items.pollFirst();
        notifyAll();
        return item;
    }

    public synchronized T remove() {
        T item = items.removeFirst();
        notifyAll();
        return item;
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized void clear() {
        items.clear();
        notifyAll();
    }

    public synchronized void start() {
        shutdown = false;
    }

    public synchronized void shutdown() {
        shutdown = true;
        notifyAll();
    }
}
