/*
 * Implements AsyncTaskExecInterface by passing the task and its arguments straight to
 * executeOnExecutor.
 */
package com.zxing.task;

import android.os.AsyncTask;

/**
 * Runs each task on the shared thread pool, so tasks run side by side.
 */
public final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {

  @Override
  public <T> void execute(AsyncTask<T,?,?> task, T... args) {
    // A plain execute() would run on the serial executor instead.
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
  }

}
