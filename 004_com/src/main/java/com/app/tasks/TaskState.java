/*
 * Lifecycle states of a task, paired with the label strings TaskDataListener matches against the
 * State value.
 */
package com.app.tasks;

public enum TaskState {
  NOT_STARTED("NotStarted"),                 
  INDEFINITE_PROGRESS("IndefiniteProgress"), 
  FINITE_PROGRESS("FiniteProgress"),         
  CANCELLATION_PENDING("CancellationPending"), 
  FINISHED("Finished");            
  
  private String label;
  
  private TaskState(String label) {
    this.label = label;
  }
  
  public final String getLabel() { return label; }
}
