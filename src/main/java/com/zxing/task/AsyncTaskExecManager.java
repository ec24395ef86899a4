/*
 * Passes the AsyncTaskExecInterface type and a DefaultAsyncTaskExecInterface instance to
 * PlatformSupportManager.
 */
package com.zxing.task;

public final class AsyncTaskExecManager
    extends PlatformSupportManager<AsyncTaskExecInterface> {

  public AsyncTaskExecManager() {
    super(AsyncTaskExecInterface.class, new DefaultAsyncTaskExecInterface());
  }

}
