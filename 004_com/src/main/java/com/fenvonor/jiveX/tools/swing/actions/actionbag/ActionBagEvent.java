package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.util.EventObject;

/**
 * Event for an action added to or removed from an ActionBag; the source is the bag.
 */
public class ActionBagEvent extends EventObject {
  BaseAction action;
  String actionId;

  public ActionBagEvent(ActionBag source, String actionId, BaseAction action) {
    super(source);
    if (source == null) throw passThrough(new IllegalArgumentException("source=null"));
    // The action and its id are required, so listeners can rely on getAction and getActionId being
    // non-null.
    if (action == null) throw passThrough(new IllegalArgumentException("action=null"));
    if (actionId == null) throw passThrough(new IllegalArgumentException("action_id=null"));
    //
    this.action = action;
    this.actionId = actionId;
  }

  /**
   * get the action that was addded or removed
   *
   * @return BaseAction the action
   */
  public BaseAction getAction() {
    return action;
  }

  /**
   * the actionbag where the action was added/removed from.
   * @return the source of the event
   */
  public ActionBag getActionBag() {
    return (ActionBag) getSource();
  }

  public String getActionId() {
    return actionId;
  }

  private static IllegalArgumentException passThrough(IllegalArgumentException e) {
    return e;
  }
}
