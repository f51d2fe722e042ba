/*
 * Receives a task's full snapshot on each accepted update from TaskDataListener, preceded by a
 * synthetic NOT_STARTED snapshot when a task is first seen already past that state.
 */
package com.app.tasks;

import java.util.UUID;

public interface TaskUpdateListener {
  public void onTaskUpdated(UUID guid,
                            String type,
                            String name,
                            String message,
                            long progress,
                            long progressEnd,
                            String progressUnit,
                            Boolean cancellable,
                            UUID viewGuid,
                            TaskState state,
                            TaskResult result,
                            String extendedResult);
}
