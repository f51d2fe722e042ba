package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import java.util.EventObject;

/**
 * ActionBagEvent
 * 
 */
public class ActionBagEvent extends EventObject {

    /** The Action, which the event is belonging to */
    VisusAction action;

    /** The ActionID, which the event is belonging to */
    String action_id;

    /**
     * Create an instance of ActionBagEvent from the given Parameters
     * 
     * @param source The ActionBag, which issued the ActionBagEvent.
     * @param action_id The ActionID, which the ActionBagEvent is belonging to.
     * @param action The Action, which the ActionBagEvent is belonging to.
     */
    public ActionBagEvent(ActionBag source, String action_id, VisusAction action) {
        // source, action and action_id are all required, and a null in any gives
        // IllegalArgumentException. EventObject itself already rejects a null source. An empty
        // action_id is accepted.
        super(source);
        if (source == null) {
            throw new IllegalArgumentException("source=null");
        }
        if (action == null) {
            throw new IllegalArgumentException("action=null");
        }
        if (action_id == null) {
            throw new IllegalArgumentException("action_id=null");
        }
        this.action = action;
        this.action_id = action_id;
    }

    /**
     * Returns the Action, which the ActionBagEvent is belonging to.
     * 
     * @return The Action.
     */
    public VisusAction getAction() {
        return action;
    }

    /**
     * Returns the ActionBag, which issued the ActionBagEvent required because the getSource method returns an Object
     * instead of ActionBag.
     * 
     * @return The ActionBag.
     */
    public ActionBag getActionBag() {
        // The constructor accepts only an ActionBag as source.
        return (ActionBag) getSource();
    }

    /**
     * Returns the ActionID, which the ActionBagEvent is belonging to.
     * 
     * @return The ActionID.
     */
    public String getActionID() {
        return action_id;
    }

}
