/*
 * Binds one task GUID to a TaskDataListener subscribed on the path "/TaskData/GUID-" plus the
 * GUID. Construction creates and subscribes the listener in one step; dispose unsubscribes it and
 * clears the reference, so getListener returns null afterwards.
 */
package com.app.tasks;

import java.util.Map;
import java.util.UUID;

import pureweb.client.Framework;
import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;

public class TaskRegistration {
  private Framework framework = null;
  private UUID guid;
  private String path;
  private TaskDataListener listener = null;
  
  public TaskRegistration(Framework framework,
                          UUID guid,
                          CompletionCallback completionCallback,
                          Map<String, Object> completionParams) {
    this.framework = framework;
    this.guid = guid;
    String strGuid = guid.toString();
    // This prefix must match the one TaskManager's deletion handler strips to recover the GUID.
    this.path = "/TaskData/GUID-" + strGuid;
    listener = new TaskDataListener(framework, path, guid, completionCallback, completionParams);
    addHandler(path, listener);
  }

  public TaskDataListener getListener() { return listener; }
  
  private void addHandler(String path,
                          EventHandler<ValueChangedEventArgs> handler) {
    framework.getState().getStateManager().addChildChangedHandler(path, handler);
  }
    
  private void removeHandler(String path,
                             EventHandler<ValueChangedEventArgs> handler) {
    framework.getState().getStateManager().removeChildChangedHandler(path, handler);    
  }

  /**
   * A second call finds listener null and does nothing.
   */
  public void dispose() {
    if (listener != null) {
      removeHandler(path, listener);
      listener = null;
    }
  }

  public UUID getGuid() { return guid; }
  public String getPath() { return path; }
}
