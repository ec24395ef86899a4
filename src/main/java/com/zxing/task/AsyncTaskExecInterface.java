package com.zxing.task;

import android.os.AsyncTask;

/**
 * Interface which handles AsyncTask execution.
 */
public interface AsyncTaskExecInterface {
  <T> void execute(AsyncTask<T,?,?> task, T... args);
}
