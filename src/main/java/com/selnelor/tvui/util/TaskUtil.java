/*
 * Runs background work on two static executors. post and submit use a shared pool, and
 * executeInSingleThread uses a single worker. removeCallbacks can take a task out of the pool's
 * queue only while it is still waiting there.
 */
package com.selnelor.tvui.util;

import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskUtil {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Example with 8 CPUs: the core size is max(2, min(7, 4)) = 4 and the maximum is 17. With 1
     * CPU: core 2, maximum 3.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;
    private static final int SINGLE_THREAD_BLOCKING_QUEUE_SIZE = 30;

    /**
     * An unbounded queue, also searched by removeCallbacks.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<>();
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // A null runnable gets no thread. Threads are named "Thread #1", "Thread #2" and so
            // on, counting across the factory's whole life.
            Thread myThread = null;
            if (runnable != null) {
                myThread = new Thread(runnable, "Thread #" + mCount.getAndIncrement());
            }
            return myThread;
        }
    };

    private static final ExecutorService THREAD_POOL_EXECUTOR;
    private static final ExecutorService SINGLE_TASK_EXECUTOR;


    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);
        // Idle core threads also exit after 30 seconds, so an unused pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;

        // single worker with a bounded queue; the oldest waiting task is dropped when full
        SINGLE_TASK_EXECUTOR = new ThreadPoolExecutor(
                1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(SINGLE_THREAD_BLOCKING_QUEUE_SIZE),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * Unlike submit, this passes a RejectedExecutionException or a null runnable straight to the
     * caller.
     */
    public static void post(Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(runnable);
    }

    /**
     * A rejection or a null runnable prints the stack trace and returns an empty Optional.
     */
    public static Optional<Future<?>> submit(Runnable runnable) {
        try {
            return Optional.of(THREAD_POOL_EXECUTOR.submit(runnable));
        } catch (RejectedExecutionException | NullPointerException e) {
            e.printStackTrace();
            return Optional.empty();
        }
    }

    /**
     * Matches by equals on the queued object. It finds runnables queued by post. submit wraps its
     * runnable in a FutureTask, so those are not found. Returns false once a worker has taken the
     * task.
     */
    public static boolean removeCallbacks(Runnable runnable) {
        return POOL_WORK_QUEUE.remove(runnable);
    }

    /**
     * A null command is ignored. Commands run one at a time in order. When 30 are waiting, adding
     * another discards the oldest waiting one.
     */
    public static void executeInSingleThread(Runnable command) {
        if (command != null) {
            SINGLE_TASK_EXECUTOR.execute(command);
        }
    }

}
