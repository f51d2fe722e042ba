/*
 * Watches one task's subtree in the framework's shared state and turns each change into
 * TaskUpdateListener notifications. Each change event re-reads the whole subtree, drops it unless
 * its Sequence is newer than the last one handled, parses every field and pushes the full snapshot
 * to all registered listeners. When the state becomes Finished it detaches itself, runs the
 * optional completion callback with the params given at construction, and queues an
 * AcknowledgeTask command carrying the task GUID. TaskRegistration creates it and subscribes it to
 * the task's path.
 */
package com.app.tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.helpers.LogLog;
import org.jdom.Element;

import pureweb.client.Framework;
import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;

public class TaskDataListener implements EventHandler<ValueChangedEventArgs> {
  private Framework framework;
  private String path;
  private UUID guid;
  /**
   * -1 means no update has been handled yet; any real sequence of 0 or more passes the first
   * check, and this value also triggers the synthetic NOT_STARTED notification.
   */
  private long lastSequence = -1;
  private String type;
  private CompletionCallback completionCallback;
  private Map<String, Object> completionParams;
  private List<TaskUpdateListener> listeners;
  private Element tree;
    
  public TaskDataListener(Framework framework,
                          String path,
                          UUID dataGuid,
                          CompletionCallback completionCallback,
                          Map<String, Object> completionParams) {
    this.framework = framework;
    this.path = path;
    guid = dataGuid;
    this.completionCallback = completionCallback;
    this.completionParams = completionParams;
    listeners = new ArrayList<TaskUpdateListener>();
    
    // If the Type element does not exist yet, type stays null until the first accepted update
    // reads it.
    Element typeElement = framework.getState().getStateManager().getElement(path + "/Type", false);
    if (typeElement != null) {
      type = typeElement.getText();
    }
  }

  /**
   * Called automatically once the task reaches FINISHED, so no further change events reach this
   * listener.
   */
  public void unsubscribe() {
    framework.getState().getStateManager().removeChildChangedHandler(path, this);
  }

  public void addListener(TaskUpdateListener listener) {
    listeners.add(listener);
  }

  public String getType() {
    return type;
  }

  /**
   * Exact, case-sensitive label match, e.g. "FiniteProgress" gives FINITE_PROGRESS; any other
   * string throws IllegalArgumentException out of invoke.
   */
  private TaskState parseState(String stateString) {
    for (TaskState state : TaskState.values()) {
      if (stateString.equals(state.getLabel())) {
        return state;
      }
    }

    throw new IllegalArgumentException("String state contains an invalid TaskStateType");
  }

  private TaskResult parseResult(String resultString) {
    for (TaskResult result : TaskResult.values()) {
      if (resultString.equals(result.getLabel())) {
        return result;
      }
    }

    throw new IllegalArgumentException("String state contains an invalid TaskResultType");
  }
  
  @Override
  public void invoke(Object sender, ValueChangedEventArgs args) {
    try {
      // If the tree cannot be read, the error is logged and this event is ignored with
      // lastSequence unchanged.
      tree = framework.getState().getStateManager().getTree(path);
    } catch (Exception e) {
      org.apache.log4j.helpers.LogLog.error("error in TaskDataChangedHandler: " + e.getMessage());
      System.err.println(" TaskDataChangedHandler: exception: " + e.getMessage());
      return;
    }
    
    // Sequence filters stale or repeated events: with lastSequence at 5, an event carrying 5 or 4
    // returns here without notifying anyone.
    long newSequence = Long.parseLong(tree.getChild("Sequence").getValue());
    if (newSequence <= lastSequence) {
      return;
    }

    // fetch other values
    String newName = tree.getChild("Name").getValue();
    String newMessage = tree.getChild("Message").getValue();
    type = tree.getChild("Type").getValue();
    long newProgress = Long.parseLong(tree.getChild("Progress").getValue());
    long newProgressEnd = Long.parseLong(tree.getChild("ProgressEnd").getValue());
    String newProgressUnit = tree.getChild("ProgressUnit").getValue();
    Boolean newCancellable = Boolean.parseBoolean(tree.getChild("Cancellable").getValue());
    // Each of these children must exist and parse; a malformed number, UUID, state or result label
    // throws before any listener is notified.
    UUID newViewGuid = UUID.fromString(tree.getChild("ViewGuid").getValue());
    TaskState newState = parseState(tree.getChild("State").getValue());
    TaskResult newResult = parseResult(tree.getChild("Result").getValue());
    String newExtendedResult = tree.getChild("ExtendedResult").getValue();

    // if a task is being initialized for the first time, we notify the
    // listeners as NOT_STARTED.
    if ((lastSequence == -1) && (newState != TaskState.NOT_STARTED)) {
      // we need to fill in an initial state first
      for (TaskUpdateListener listener : listeners) {
        // Zero progress and empty message and unit stand in for the unknown earlier values; e.g. a
        // task first seen already FINISHED produces NOT_STARTED and then FINISHED.
        listener.onTaskUpdated(guid, 
                               type,
                               newName, 
                               "", 
                               0, // last progress
                               0, // last progressEnd
                               "", // last progressUnit 
                               newCancellable, 
                               newViewGuid, 
                               TaskState.NOT_STARTED,
                               TaskResult.INCOMPLETE, 
                               "");
      }
    }
    // Stored only after every field parsed, so an event that failed to parse leaves the old
    // sequence and a later copy can still be handled.
    lastSequence = newSequence;
    for (TaskUpdateListener listener : listeners) {
      listener.onTaskUpdated(guid, 
                             type,
                             newName, 
                             newMessage, 
                             newProgress, 
                             newProgressEnd, 
                             newProgressUnit, 
                             newCancellable, 
                             newViewGuid, 
                             newState, 
                             newResult, 
                             newExtendedResult);
    }
    
    // Unsubscribing comes first, then the callback, then the acknowledgement; the callback
    // receives the stored params map, which may be null.
    if (newState.equals(TaskState.FINISHED)) {
      unsubscribe();
            
      if (completionCallback != null) {
        completionCallback.onFinished(completionParams, newResult, newExtendedResult);
      }

      Map<String, Object> params = new HashMap<String, Object>();
      params.put("TaskGuid", guid.toString());
      framework.getWebClient().queueCommand("AcknowledgeTask", params);
    }
  }
}
