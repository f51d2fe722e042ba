/*
 * Keeps BaseAction instances in a TreeMap keyed by name and tells ActionBagListeners about each
 * add and removal. putAction rejects blank keys, null actions and keys already present.
 * removeAction and runAction take an action out and fire a removal event, and runAction then runs
 * the action if it is a ThrowingRunnable. The listener list is created lazily under the bag's lock
 * and copied before each notification. clearAll drops the listeners before calling runAll, so
 * actions run then without any removal events reaching listeners.
 */
package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import com.fenvonor.jiveX.tools.swing.actions.ActionLookup;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.keys.ThrowingRunnable;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.event.EventListenerList;

@Deprecated
public class ActionBag implements ActionLookup {

	/**
	 * TreeMap keeps keys in natural String order, so getActionNames and both iterators return
	 * actions sorted by key.
	 */
	private final Map<String, BaseAction> actions;
	/**
	 * Null until the first addListener; the fire methods treat null as having no listeners.
	 */
	private List<ActionBagListener> listeners;

	public static final String USER_ACTION_PROPERTIES = "userActionProperties";

	/**
	 * Created lazily by addPropertyChangeListener.
	 */
	private EventListenerList propertyListeners;

	// PUBLIC METHODS
	public ActionBag() {
		actions = new TreeMap<String, BaseAction>();
	}

	public synchronized void clearAll() {
		if (listeners != null) {
			listeners.clear();
			listeners = null;
		}

		// Listeners are already null here, so the removals done by runAll fire no events.
		runAll();
	}

	public void addAction(BaseAction action) throws ActionBagException {
		validateAction(action);
		// The key comes from the action's command key, so a blank command key makes putAction
		// throw IllegalArgumentException.
		putAction(action.getActionCommandKey(), action);
	}

	public void putAction(String key, BaseAction action)
			throws ActionBagException {
		validateName(key);
		validateAction(action);

		// A key already present is rejected, not replaced; callers must remove it first or use
		// renameAction.
		if (actions.get(key) != null)
			throw new ActionBagException("action " + key
					+ " already set. remove it first");

		actions.put(key, action);

		// Fired after the map update, so listeners already find the new action in the bag.
		fireAdded(new ActionBagEvent(this, key, action));
	}

	/**
	 * @see com.fenvonor.jiveX.tools.swing.actions.ActionLookup#getAction(java.lang.String)
	 */
	@Override
	public BaseAction getAction(String key) throws ActionNotFoundException {
		validateName(key);

		if (actions.containsKey(key) && actions.get(key) != null)
			return actions.get(key);
		else
			throw new ActionNotFoundException(
					"No Action found for ActionID \"" + key + "\".");
	}

	public BaseAction findAction(String key) throws ActionNotFoundException {
		if (actions.containsKey(key) && actions.get(key) != null)
			return actions.get(key);
		else
			throw new ActionNotFoundException(
					"No Action found for ActionID \"" + key + "\".");
	}

	public BaseAction getActionOrNull(String key)
			throws ActionNotFoundException {
		return actions.get(key);
	}

	public void renameAction(String oldActionName, String newName)
			throws ActionBagException {
		validateName(newName);
		// Checked before anything is removed, so a taken name leaves the bag unchanged; renaming
		// to the same name still removes and re-adds, firing both events.
		if (!newName.equals(oldActionName) && actions.get(newName) != null)
			throw new ActionBagException("action " + newName
					+ " already set. remove it first");
		BaseAction action = removeAction(oldActionName);
		// The command key is rewritten only when it matched the old key; an action stored under
		// another key keeps its own command key.
		if (oldActionName.equals(action.getActionCommandKey()))
			action.setActionCommandKey(newName);
		putAction(newName, action);
	}

	public BaseAction removeAction(String key) throws ActionBagException {
		BaseAction action = getAction(key);
		actions.remove(key);
		fireRemoved(new ActionBagEvent(this, key, action));
		return action;
	}

	/**
	 * removes and fires all actions processed in the bag. The bag will be
	 * reinitialized and the slots will be deleted.
	 */
	public void removeAll() {
		// Iterates over a copied name list, so removing entries does not disturb the loop.
		Iterator<String> iter = actionNameIterator();
		while (iter.hasNext()) {
			try {
				removeAction(iter.next());
			} catch (ActionBagException e) {
				e.printStackTrace();
			}
		}
		// Entries whose removal threw are still dropped here, without an event.
		actions.clear();
	}

	/**
	 * Removes and runs the associated action if possible.
	 * 
	 * @param key
	 */
	public BaseAction runAction(String key) throws Exception {
		// Removed before running, so an action that throws is already out of the bag when the
		// exception reaches the caller.
		BaseAction action = removeAction(key);
		if (action instanceof ThrowingRunnable)
			((ThrowingRunnable) action).run();
		return action;
	}

	/**
	 * Removes and runs all actions processed in the bag. The bag will be
	 * reinitialized and the slots will be deleted.
	 */
	public void runAll() {
		Iterator<String> iter = actionNameIterator();
		while (iter.hasNext()) {
			try {
				// A failure is printed and the loop goes on with the next key.
				runAction(iter.next());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		actions.clear();
	}

	public boolean containsAction(String key) {
		// Validation comes first, so a blank key throws instead of returning false.
		validateName(key);
		return (actions == null ? false : actions.containsKey(key));
	}

	/**
	 * Check if a specified action name is known here.
	 * 
	 * @param key
	 *            the String to check
	 * @return yes if known, otherwise false.
	 */
	@Override
	public boolean hasAction(String key) {
		return containsAction(key);
	}

	private void validateName(String key) {
		// The trim makes whitespace-only keys such as "  " illegal too.
		if (key == null || key.trim().length() == 0) {
			throw new IllegalArgumentException("" + "illegal actionname:" + key);
		}
	}

	private void validateAction(BaseAction action) {
		if (action == null) {
			throw new IllegalArgumentException("" + "illegal actionnull");
		}
	}

	public List<String> getActionNames() {
		if (actions.isEmpty())
			return Collections.emptyList();

		// Copied so later changes to the bag do not show through; the returned list cannot be
		// modified.
		List<String> keys = new ArrayList<String>();
		keys.addAll(actions.keySet());
		return Collections.unmodifiableList(keys);
	}

	public Iterator<String> actionNameIterator() {
		return getActionNames().iterator();
	}

	public Iterator<BaseAction> actionIterator() {
		if (actions.isEmpty())
			return Collections.<BaseAction> emptyList().iterator();

		// Values follow key order, the same order as getActionNames.
		List<BaseAction> keys = new ArrayList<BaseAction>();
		keys.addAll(actions.values());
		return Collections.unmodifiableList(keys).iterator();
	}

	public synchronized void addListener(ActionBagListener l) {
		if (listeners == null) {
			listeners = new ArrayList<ActionBagListener>();
		}
		listeners.add(l);
	}

	public synchronized void removeListener(ActionBagListener l) {
		if (listeners != null)
			listeners.remove(l);
	}

	private void fireAdded(ActionBagEvent abe) {
		List<ActionBagListener> al = null;
		synchronized (this) {
			if (listeners == null) {
				return;
			}
			// Copied under the lock and notified outside it, so a listener may add or remove
			// listeners during the callback.
			al = new ArrayList<ActionBagListener>(listeners);
		}

		for (int i = 0; i < al.size(); i++)
			al.get(i).actionAdded(abe);
	}

	private void fireRemoved(ActionBagEvent abe) {
		List<ActionBagListener> al = null;
		synchronized (this) {
			if (listeners == null) {
				return;
			}
			al = new ArrayList<ActionBagListener>(listeners);
		}

		for (int i = 0; i < al.size(); i++)
			al.get(i).actionRemoved(abe);
	}

	/**
	 * Adds a property change listener
	 * java.beans.PropertyChangeListener listener
	 * */
	public synchronized void addPropertyChangeListener(
			PropertyChangeListener listener) {
		if (propertyListeners == null)
			propertyListeners = new EventListenerList();

		propertyListeners.add(PropertyChangeListener.class, listener);
	}

	/**
	 * Removes a property change listener
	 * java.beans.PropertyChangeListener listener
	 * */
	public synchronized void removePropertyChangeListener(
			PropertyChangeListener listener) {
		if (propertyListeners != null)
			propertyListeners.remove(PropertyChangeListener.class, listener);

	}

}
