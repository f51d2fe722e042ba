/*
 * Final outcome of a task, each constant tied to the label string used in the shared state; a
 * static map built once from values() supports lookup by label.
 */
package com.app.tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public enum TaskResult {
  INCOMPLETE("Incomplete"),
  COMPLETE("Complete"),
  FAILED("Failed"),
  CANCELLED("Cancelled");
  
  private static final Map<String, TaskResult> byLabel = new HashMap<String, TaskResult>();
  static {
    for (TaskResult val : values()) {
      byLabel.put(val.label, val);
    }
  }

  private String label;
  
  private TaskResult(String label) {
    this.label = label;
  }
  
  public String getLabel() { return label; }
  
  /**
   * Exact label match, e.g. "Failed" gives FAILED while "failed" throws NoSuchElementException.
   */
  public static TaskResult fromLabel(String label) {
    if (byLabel.containsKey(label)) {
      return byLabel.get(label);
    } else {
      throw new NoSuchElementException(label + " not found");
    }
  }
}
