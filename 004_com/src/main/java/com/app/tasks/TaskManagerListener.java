/*
 * Receives notifications when TaskManager registers or removes a task.
 */
package com.app.tasks;

public interface TaskManagerListener {
  public void onTaskAdded(TaskEventArgs args);
  
  public void onTaskRemoved(TaskEventArgs args);
}
