/*
 * Sets up WorkManager for tests, with every executor running tasks inline on the calling thread
 * and an in-memory database. It then installs this as the instance that WorkManager.getInstance
 * hands out. Because nothing is queued to another thread, enqueued work has executed before
 * enqueue returns, and the restart tests rely on this. init must be called before the code under
 * test first asks for WorkManager.
 */
package com.gardatix.tv.Update_done.forgrond;

import android.content.Context;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutorImpl;
import androidx.work.impl.utils.taskexecutor.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import java.util.concurrent.Executor;

/**
 * What androidx.work:work-testing's WorkManagerTestInitHelper does, for work-runtime 2.8.x
 * (work-testing is only served from 2.9.1, whose work-runtime needs core 1.9 -> android:lStar):
 * synchronous executors + in-memory database that allows main-thread queries.
 */
final class TestWorkManager {
    private TestWorkManager() {}

    static WorkManager init(Context context) {
        // One inline executor serves as the work executor, the task executor and the main-thread
        // executor.
        Executor sync = Runnable::run;
        Configuration config =
                new Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build();
        // Because it wraps the inline executor, the serial executor runs tasks in call order on
        // the caller's thread.
        SerialExecutor serial = new SerialExecutorImpl(sync);
        TaskExecutor taskExecutor = new TaskExecutor() {
            @Override public Executor getMainThreadExecutor() { return sync; }
            @Override public SerialExecutor getSerialTaskExecutor() { return serial; }
        };
        WorkManagerImpl workManager =
                new WorkManagerImpl(context, config, taskExecutor, /* useTestDatabase= */ true);
        // Replaces the process-wide instance, so every later getInstance call in the test returns
        // this one.
        WorkManagerImpl.setDelegate(workManager);
        return workManager;
    }
}
