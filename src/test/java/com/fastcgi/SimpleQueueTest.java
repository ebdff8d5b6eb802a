/*
 * Checks that dequeue on an empty SimpleQueue blocks the calling thread, which getWaitingThreads
 * counts. It also checks that later enqueues wake the thread and come out in FIFO order, leaving
 * the queue empty.
 */
package com.fastcgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SimpleQueueTest {

    @Test
    public void dequeueWaitsForAnEnqueueAndKeepsFifoOrder() throws Exception {
        final SimpleQueue queue = new SimpleQueue();
        final Object[] taken = new Object[2];
        Thread consumer = new Thread() {
            public void run() {
                try {
                    taken[0] = queue.dequeue();
                    taken[1] = queue.dequeue();
                } catch (InterruptedException e) {
                    // left null
                }
            }
        };
        consumer.start();
        // Polls for up to 1 s until the consumer is blocked, so that both enqueues happen after it
        // waits.
        for (int i = 0; i < 100 && queue.getWaitingThreads() == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, queue.getWaitingThreads());
        assertNull(taken[0]);

        queue.enqueue("first");
        queue.enqueue("second");
        consumer.join(2000);
        assertEquals("first", taken[0]);
        assertEquals("second", taken[1]);
        assertEquals(0, queue.getSize());
    }
}
