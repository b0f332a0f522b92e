// Stand-in for com.transsion.gamecore's SingleThreadPoolUtil: runs tasks in order on one worker thread.
package com.transsion.gamecore.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SingleThreadPoolUtil {
    private static ExecutorService executor;

    public static synchronized void execute(Runnable task) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "gamecore-single");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        executor.execute(task);
    }
}
