/*
 * Keeps two static fixed thread pools, a general one and one for file work, and callers hand
 * Runnables to them. shutdownAll stops both pools. After that, the next submit to a stopped pool
 * builds a new pool first, so submitting keeps working after a shutdown.
 */
package com.ixrerex.publicactivity.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorServiceUtil {
    private static ExecutorService executorService = Executors
            .newFixedThreadPool(10);
    
    private static ExecutorService executorServiceFile = Executors
            .newFixedThreadPool(5);
    public static void shutdownAll() {
        executorService.shutdown();
        // shutdown already refuses new tasks; shutdownNow then also interrupts running tasks and
        // drops queued ones.
        executorService.shutdownNow();
        executorServiceFile.shutdown();
        executorServiceFile.shutdownNow();
    }

    /**
     * The class lock covers the isShutdown check and the pool replacement together, so concurrent
     * submitters see a single replacement pool.
     */
    public synchronized static void submit(Runnable r) {
        if (executorService.isShutdown()) {
            executorService = Executors.newFixedThreadPool(10);
        }
        executorService.submit(r);
    }
    
    public synchronized static void submitFileRunnable(Runnable r) {
        if (executorServiceFile.isShutdown()) {
            executorServiceFile = Executors.newFixedThreadPool(10);
        }
        executorServiceFile.submit(r);
    }

}
