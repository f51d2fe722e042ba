/*
 * Callback invoked once with a task's final result when it finishes.
 */
package com.app.tasks;

import java.util.Map;

public interface CompletionCallback {
  public void onFinished(Map<String, Object> params,
                         TaskResult result,
                         String extendedResult);
}
