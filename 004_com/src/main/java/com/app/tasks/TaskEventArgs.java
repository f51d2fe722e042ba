/*
 * Mutable event payload carrying a task's GUID and type, reused across notifications by
 * TaskManager.
 */
package com.app.tasks;

import java.util.UUID;

import pureweb.event.EventArgs;

public class TaskEventArgs implements EventArgs {
  private UUID guid;
  private String type;
  
  public void setGuid(UUID guid) { this.guid = guid; }
  public UUID getGuid() { return guid; }
  
  public void setType(String type) { this.type = type; }
  public String getType() { return type; }
}
