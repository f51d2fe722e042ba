package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import com.fenvonor.jiveX.tools.swing.actions.ActionAccessor;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.actions.util.ActionDestructor;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.event.EventListenerList;

/**
 * This class is a container for a set of VisusActions.
 * 
 * All stored Actions are identified by their unique ActionID.
 * 
 */

@Deprecated
public class ActionBag implements ActionAccessor {

    /** if one or more user defined action property values are changed this is fired */
    public static final String PROP_USER_ACTION_PROPERTIES = "userActionProperties";

    /** actions sorted by their command key */
    private final Map<String, VisusAction> actions = new TreeMap<>();

    /** List of ActionBagListener objects */
    private java.util.List<ActionBagListener> actionBagListenerList;

    /** list of PropertyChangeListener */
    private EventListenerList listenerList;

    /**
     * Destructor for ActionBag
     */
    public synchronized void destructor() {
        // remove listener
        if (actionBagListenerList != null) {
            // The listeners are dropped before the actions are destroyed. The removal events fired
            // during destruction then reach no one.
            actionBagListenerList.clear();
            actionBagListenerList = null;
        }

        destroyAllActions();
    }

    /**
     * Stores the given VisusAction to the ActionBag
     * 
     * @param action - the VisusAction
     * @exception ActionBagException
     */
    public void addAction(VisusAction action) throws ActionBagException {
        // The null check comes first so that a null action gives IllegalArgumentException before
        // its key is read.
        checkLegalAction(action);
        // use visusAction ID as actionID
        addAction(action.getActionCommandKey(), action);
    }

    /**
     * Stores the given action under the given actionID to the ActionBag
     * 
     * @param commandKey - the actionID
     * @param action - the VisusAction
     * @exception ActionBagException
     */
    public void addAction(String commandKey, VisusAction action) throws ActionBagException {
        // The key must not be blank. An existing key is rejected, not replaced, so the map never
        // holds null values.
        checkLegalActionCommandKey(commandKey);
        checkLegalAction(action);
        if (actions.get(commandKey) != null) {
            throw new ActionBagException("action " + commandKey + " already set. remove it first");
        }
        actions.put(commandKey, action);
        // Listeners are notified only after the map has changed.
        fireActionBagListenerActionAdded(new ActionBagEvent(this, commandKey, action));
    }

    /**
     * Returns the VisusAction stored to the given actionID to the ActionBag
     * 
     * @param commandKey - the actionID
     * @return the VisusAction
     * @exception ActionNotFoundException if no action is stored for given ID
     */
    @Override
    public VisusAction getAction(String commandKey) throws ActionNotFoundException {
        checkLegalActionCommandKey(commandKey);
        if (!actions.containsKey(commandKey) || actions.get(commandKey) == null) {
            throw new ActionNotFoundException("No Action found for ActionID \"" + commandKey + "\".");
        }
        return actions.get(commandKey);
    }

    /**
     * Returns the VisusAction stored to the given actionID to the ActionBag
     * 
     * @param commandKey - the actionID
     * @return the VisusAction
     * @exception ActionNotFoundException if no action is stored for given ID
     */
    public VisusAction getActionNoCheck(String commandKey) throws ActionNotFoundException {
        // Key validation is skipped here. A blank key ends in ActionNotFoundException, and a null
        // key makes the TreeMap throw NullPointerException.
        if (!actions.containsKey(commandKey) || actions.get(commandKey) == null) {
            throw new ActionNotFoundException("No Action found for ActionID \"" + commandKey + "\".");
        }
        return actions.get(commandKey);
    }

    /**
     * Returns the VisusAction stored to the given actionID to the ActionBag
     * 
     * @param commandKey - the actionID
     * @return the VisusAction, or null if no action is stored for given ID
     */
    public VisusAction getActionNoCheckOrNull(String commandKey) throws ActionNotFoundException {
        // Returns null when the key is absent; a null key still throws NullPointerException from
        // the TreeMap.
        return actions.get(commandKey);
    }

    /**
     * changes the commandKey of an action
     * 
     * @param oldCommandKey the previous commandKey
     * @param newCommandKey the new commandKey
     * @throws ActionBagException
     */
    public void changeCommandKey(String oldCommandKey, String newCommandKey) throws ActionBagException {
        // The old key must exist and newCommandKey must be legal and free, or this throws before
        // anything changes.
        checkLegalActionCommandKey(newCommandKey);
        if (!newCommandKey.equals(oldCommandKey) && actions.get(newCommandKey) != null) {
            throw new ActionBagException("action " + newCommandKey + " already set. remove it first");
        }
        VisusAction action = removeAction(oldCommandKey);
        // The action's own key is rewritten only when it matched the old key. An action stored
        // under another key keeps its own.
        if (oldCommandKey.equals(action.getActionCommandKey())) {
            action.setActionCommandKey(newCommandKey);
        }
        addAction(newCommandKey, action);
    }

    /**
     * Removes the action of the given actionID to the ActionBag
     * 
     * @param commandKey - the actionID
     * @return the removed action
     * @exception ActionBagException if no action is stored for given ID
     */
    public VisusAction removeAction(String commandKey) throws ActionBagException {
        VisusAction action = getAction(commandKey);
        // Removal fires an event after the map change. The event carries the removed action.
        actions.remove(commandKey);
        fireActionBagListenerActionRemoved(new ActionBagEvent(this, commandKey, action));
        return action;
    }

    /**
     * removes all action
     */
    public void removeAllActions() {
        // The loop walks a copy of the keys, so removing entries inside it is fine. Failures are
        // printed and skipped, and clear() empties whatever is left.
        Iterator<String> iterator = getActionIDs();
        while (iterator.hasNext()) {
            try {
                removeAction(iterator.next());
            } catch (ActionBagException e) {
                e.printStackTrace();
            }
        }
        actions.clear();
    }

    /**
     * destroy an action
     * 
     * @param commandKey
     * @return action
     * @throws Exception
     */
    public VisusAction destroyAction(String commandKey) throws Exception {
        // The removal event is fired before destroy() runs. Only actions implementing
        // ActionDestructor are destroyed.
        VisusAction action = removeAction(commandKey);
        if (action instanceof ActionDestructor) {
            ((ActionDestructor) action).destroy();
        }
        return action;
    }

    /**
     * destroy all actions
     */
    public void destroyAllActions() {
        // The loop walks a copy of the keys. Each failure is printed, the loop moves on to the
        // next key, and clear() empties the rest.
        Iterator<String> it = getActionIDs();
        while (it.hasNext()) {
            try {
                destroyAction(it.next());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        actions.clear();
    }

    /**
     * This method confirm, if behind an given actionID has already been a stored an VisusAction.<BR>
     * So this check don't confirm, if the stored VisusAction is also usable.
     * 
     * @param commandKey - valid actionID
     * @return TRUE if behind this actionID an action is stored otherwise FALSE.
     */
    public boolean containsAction(String commandKey) {
        checkLegalActionCommandKey(commandKey);
        return (actions != null) ? actions.containsKey(commandKey) : false;
    }

    /**
     * This method confirm, if behind an given actionID has already been a stored an VisusAction.<BR>
     * So this check don't confirm, if the stored VisusAction is also usable.
     * 
     * @param commandKey - valid actionID
     * @return TRUE if behind this actionID an action is stored otherwise FALSE.
     */
    @Override
    public boolean isDefined(String commandKey) {
        return containsAction(commandKey);
    }

    /**
     * Check for the given actionID if it's a legal ID
     * 
     * @param commandKey - valid actionID (only an not empty String)
     * 
     * @exception IllegalArgumentException if actionID is not legal
     */
    private void checkLegalActionCommandKey(String commandKey) {
        // Whitespace-only keys such as "  " are rejected as well.
        if (commandKey == null || commandKey.trim().length() == 0) {
            throw new IllegalArgumentException("illegal actionname:" + commandKey);
        }
    }

    /**
     * checks a VisusAction object for null-values
     * 
     * @param action The VisusAction object to check
     * 
     * @throws IllegalArgumentException if the given action is null
     */
    private void checkLegalAction(VisusAction action) {
        if (action == null) {
            throw new IllegalArgumentException("" + "illegal actionnull");
        }
    }

    /**
     * Returns a list of all actionids of the stored actions
     * 
     */
    public List<String> getActionNames() {
        // Keys come in TreeMap order, i.e. natural String order. The result is an unmodifiable
        // copy, so later changes to the bag do not show in it.
        if (actions.isEmpty()) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(new ArrayList<>(actions.keySet()));
    }

    /**
     * Get an iterator over all ids of this ActionBag.
     * 
     * @return an iterator over all ids this ActionBag contain
     */
    public Iterator<String> getActionIDs() {
        // The iterator runs over a copy that cannot be modified, so its remove() throws
        // UnsupportedOperationException.
        return getActionNames().iterator();
    }

    /**
     * Get an iterator over all actions of this ActionBag.
     * 
     * @return an iterator over all actions this ActionBag contain
     */
    public Iterator<VisusAction> getActions() {
        // The values are in key order and copied, so this iterator is unaffected by later changes.
        if (actions.isEmpty()) {
            return Collections.<VisusAction> emptyList().iterator();
        }
        return Collections.unmodifiableList(new ArrayList<>(actions.values())).iterator();
    }

    /**
     * Adds an ActionBagListener object to the ActionBag to listen for any ActionBagEvent events that happen within the
     * ActionBag.
     * 
     * @param abl The ActionBagListener object.
     */
    public synchronized void addActionBagListener(ActionBagListener abl) {
        // The list is created lazily. Duplicates are allowed: a listener added twice is notified
        // twice, and each remove drops one entry.
        if (actionBagListenerList == null) {
            actionBagListenerList = new java.util.ArrayList<>();
        }
        actionBagListenerList.add(abl);
    }

    /**
     * Removes an ActionBagListener object from the ActionBag.
     * 
     * @param abl The ActionBagListener object.
     */
    public synchronized void removeActionBagListener(ActionBagListener abl) {
        if (actionBagListenerList != null) {
            actionBagListenerList.remove(abl);
        }
    }

    /**
     * Send the given ActionBagEvent to all ActionBagListener objects registered with the ActionBag.
     * 
     * @param event The ActionBagEvent to send.
     */
    private void fireActionBagListenerActionAdded(ActionBagEvent event) {
        java.util.List<ActionBagListener> targets;
        // The listeners are copied under the lock and called outside it. A listener may then add
        // or remove listeners, or call back into the bag, without blocking or breaking the loop.
        synchronized (this) {
            if (actionBagListenerList == null) {
                return;
            }
            targets = new java.util.ArrayList<>(actionBagListenerList);
        }

        for (int i = 0; i < targets.size(); i++) {
            targets.get(i).actionAdded(event);
        }
    }

    /**
     * Send the given ActionBagEvent to all ActionBagListener objects registered with the ActionBag.
     * 
     * @param event The ActionBagEvent to send.
     */
    private void fireActionBagListenerActionRemoved(ActionBagEvent event) {
        java.util.List<ActionBagListener> targets;
        // This is the same copy-then-notify pattern as for added actions.
        synchronized (this) {
            if (actionBagListenerList == null) {
                return;
            }
            targets = new java.util.ArrayList<>(actionBagListenerList);
        }

        for (int i = 0; i < targets.size(); i++) {
            targets.get(i).actionRemoved(event);
        }
    }

    /**
     * Adds a PropertyChangeListener object to the ActionBag.
     * 
     * @param l The PropertyChangeListener object.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
        listenerList.add(PropertyChangeListener.class, l);
    }

    /**
     * Removes an PropertyChangeListener object from the ActionBag.
     * 
     * @param l The PropertyChangeListener object.
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        if (listenerList != null) {
            listenerList.remove(PropertyChangeListener.class, l);
        }
    }

}
