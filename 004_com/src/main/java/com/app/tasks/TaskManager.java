/*
 * Keeps a registry of tasks keyed by GUID and mirrors the shared state's task list into it. A
 * handler on /TaskList registers any listed GUID not yet known, and a handler on /TaskData removes
 * a task when its GUID-prefixed subtree is deleted. Adding and removing run under a lock on the
 * map and notify TaskManagerListeners through one reused TaskEventArgs. Callers can also add tasks
 * directly with a completion callback and attach update listeners per task.
 */
package com.app.tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jdom.Element;

import pureweb.client.Framework;
import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;
import pureweb.xml.XmlChangeType;

public class TaskManager {
  public static final String LIST_PATH = "/TaskList";
  public static final String DATA_PATH = "/TaskData";

  private Framework framework = null;
  private Map<UUID, TaskRegistration> tasksByGuid = new HashMap<UUID, TaskRegistration>();
  private TaskListHandler listHandler = null;
  private TaskDeletionHandler deletionHandler = null;
  private List<TaskManagerListener> listeners;
  /**
   * One instance serves every notification; its fields are set inside the map lock just before
   * listeners run, so listeners should copy the values rather than keep the object.
   */
  private TaskEventArgs eventArgs;

  public TaskManager(Framework framework) {
    this.framework = framework;
    listeners = new ArrayList<TaskManagerListener>();
    eventArgs = new TaskEventArgs();
    // Handlers are attached in the constructor, so state events can arrive as soon as it returns.
    registerHandlers();
  }

  public void addListener(TaskManagerListener listener) {
    listeners.add(listener);
  }
  
  private void notifyAdded() {
    for (TaskManagerListener listener : listeners) {
      listener.onTaskAdded(eventArgs);
    }
  }
  
  private void notifyRemoved() {
    for (TaskManagerListener listener : listeners) {
      listener.onTaskRemoved(eventArgs);
    }
  }

  private void registerHandlers() {
    listHandler = new TaskListHandler();
    deletionHandler = new TaskDeletionHandler();
    framework.getState().getStateManager().addChildChangedHandler(LIST_PATH, listHandler);
    framework.getState().getStateManager().addChildChangedHandler(DATA_PATH, deletionHandler);
  }
  
  /**
   * A null guid is replaced by a random one; the returned GUID is the key for addUpdateListener
   * and removeTask.
   */
  public UUID addTask(UUID guid,
                      CompletionCallback completionCallback,
                      Map<String, Object> completionParams) {
    if (guid == null) {
      guid = UUID.randomUUID();
    }
    
    TaskRegistration reg = new TaskRegistration(framework, guid, completionCallback, completionParams);
	synchronized(tasksByGuid) {
		tasksByGuid.put(guid, reg);
    
		eventArgs.setGuid(guid);
		// The type comes from the listener's constructor read, so it is null when the task's Type
		// element did not exist yet.
		eventArgs.setType(reg.getListener().getType());
		notifyAdded();
	}
    return guid;
  }

  /**
   * An unknown GUID is ignored without error.
   */
  public void addUpdateListener(UUID guid, TaskUpdateListener listener) {
    TaskDataListener entry = getEntry(guid);
    if (entry != null) {
      entry.addListener(listener);
    }
  }

  private TaskDataListener getEntry(UUID guid) {
	synchronized(tasksByGuid) {
	  TaskRegistration reg = tasksByGuid.get(guid);
	  if (reg != null) {
	      return reg.getListener();
	  }
	}
    return null;
  }
    
  public void removeTask(UUID guid) {
	synchronized(tasksByGuid) {
	  TaskRegistration reg = tasksByGuid.get(guid);
	  if (reg == null) {
	    return;
	  }

	  // The type is captured before dispose because dispose clears the registration's listener
	  // reference.
	  eventArgs.setType(reg.getListener().getType());
      reg.dispose();
      tasksByGuid.remove(guid);
      eventArgs.setGuid(guid);
      notifyRemoved();
	}
  }

  /**
   * On any change below /TaskList, rescans every Task child and registers GUIDs not yet in the map
   * with no callback; e.g. with tasks A and B listed and A known, only B is added.
   */
  private class TaskListHandler implements EventHandler<ValueChangedEventArgs> {
    private Element listTree;
    
    @Override
    public void invoke(Object sender, ValueChangedEventArgs args) {
      listTree = framework.getState().getStateManager().getTree(LIST_PATH);
      List<?> taskList = listTree.getChildren("Task");
      for (int i = 0; i < taskList.size(); i++) {
        UUID id = UUID.fromString(((Element)taskList.get(i)).getChildText("GUID"));
        if (!tasksByGuid.containsKey(id)) {
          addTask(id, null, null);
        }
      }
    }
  }
  
  /**
   * Reacts only to deletions; the GUID is recovered by stripping the "/TaskData/GUID-" prefix that
   * TaskRegistration builds, and only known GUIDs are removed.
   */
  private class TaskDeletionHandler implements EventHandler<ValueChangedEventArgs> {
    private XmlChangeType changeType;
    
    @Override
    public void invoke(Object sender, ValueChangedEventArgs args) {
      changeType = args.getXmlChangeType(); // Addition or Deletion?
      if (changeType.equals(XmlChangeType.Deletion)) {
        UUID id = UUID.fromString(args.getPath().replace("/TaskData/GUID-", ""));
        if (tasksByGuid.containsKey(id)) {
          removeTask(id);
        }
      }
    }
  }
}
