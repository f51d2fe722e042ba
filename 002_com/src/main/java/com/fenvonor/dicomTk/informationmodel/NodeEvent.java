/*
 * Event naming a parent node, a child node and whether the child was added or removed.
 */
package com.fenvonor.dicomTk.informationmodel;

import java.util.EventObject;

public class NodeEvent extends EventObject {

  public static final String EVENT_CHILD_ADDED = "EVENT_CHILD_ADDED";
  public static final String EVENT_CHILD_REMOVED = "EVENT_CHILD_REMOVED";

  private AbstractNode parentNode;
  private AbstractNode childNode;
  private String eventType;

  /**
   * Rejects a null parent, a null child and any event type other than the two constants with
   * IllegalArgumentException.
   */
  public NodeEvent(Object source, AbstractNode parentNode, AbstractNode childNode, String eventType) {
    super(source);
    if (parentNode == null) {
      throw new IllegalArgumentException("parentNode=null");
    }
    this.parentNode = parentNode;

    if (childNode == null) {
      throw new IllegalArgumentException("childNode=null");
    }
    this.childNode = childNode;

    if (!EVENT_CHILD_ADDED.equals(eventType) && !EVENT_CHILD_REMOVED.equals(eventType)) {
      throw new IllegalArgumentException("unknown eventType:" + eventType);
    }
    this.eventType = eventType;
  }

  public AbstractNode getChildNode() {
    return childNode;
  }

  public AbstractNode getParentNode() {
    return parentNode;
  }

  /**
   * Prints the type, then parent and child through their own toString.
   */
  public String toString() {
    return eventType + " parent=" + parentNode + " child=" + childNode;
  }

}
