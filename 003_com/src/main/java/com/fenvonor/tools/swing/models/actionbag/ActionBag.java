package com.fenvonor.tools.swing.models.actionbag;

import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.models.util.ActionDestructor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.event.EventListenerList;

/**
 * Holds VisusActions registered under their command keys.
 * Registered ActionBagListeners are notified whenever an action is added or removed,
 * registered PropertyChangeListeners whenever the user action properties change.
 */
public class ActionBag{

	/**
	 * Property name of the event fired by setUserActionProperties.
	 */
	public final static String PROP_USER_ACTION_PROPERTIES = "userActionProperties";

	/**
	 * The TreeMap keeps keys sorted, so getActionNames and getActions return actions in key order.
	 */
	private final Map<String, VisusAction> actions = new TreeMap<>();

	/**
	 * Created on the first registration. Null means no listeners, and the fire methods then return
	 * at once.
	 */
	private List<ActionBagListener> actionBagListenerList=null;
	private UserActionProperties userActionProperties;

	/**
	 * property change listeners, created on first registration
	 */
	private EventListenerList listenerList=null;

	public ActionBag() {
		super();
	}

	/**
	 * removes all ActionBagListeners and destroys all actions
	 */
	public synchronized void destructor() {
		// Listeners are dropped before the actions are destroyed, so no actionRemoved events are
		// sent here.
		if (actionBagListenerList!=null){
			actionBagListenerList.clear();
			actionBagListenerList=null;
		}

		destroyAllActions();
	}

	public void addAction(final VisusAction action) throws ActionBagException {
		checkLegalAction(action);
		// The action is registered under its own command key. A null or blank key throws
		// IllegalArgumentException.
		addAction(action.getActionCommandKey(),action);
	}

	public void addAction(final String commandKey,final VisusAction act) throws ActionBagException {
		checkLegalActionCommandKey(commandKey);
		checkLegalAction(act);
		// Duplicate keys are rejected. Replacing an action requires removeAction first.
		if (actions.get(commandKey) != null){
			throw new ActionBagException(
				"action "+commandKey+" already set. remove it first");
		}

		actions.put(commandKey,act);
		// Listeners are notified only after the map holds the new entry.
		fireActionBagListenerActionAdded(new ActionBagEvent(this,commandKey,act));
	}

	public VisusAction getAction(String commandKey) throws ActionNotFoundException {
		checkLegalActionCommandKey(commandKey);
		// A missing key and a null value are treated alike.
		if (!actions.containsKey(commandKey) || actions.get(commandKey)==null)
				throw new ActionNotFoundException("No Action found for ActionID "
						+ "\"" + commandKey + "\".");
		return actions.get(commandKey);
	}

	/**
	 * Like getAction(String), but the command key is not validated.
	 */
	public VisusAction getActionNoCheck(String commandKey) throws ActionNotFoundException {
		// A null key reaches TreeMap, which throws NullPointerException instead of
		// ActionNotFoundException.
		if (!actions.containsKey(commandKey) || actions.get(commandKey)==null)
				throw new ActionNotFoundException("No Action found for ActionID "
						+ "\"" + commandKey + "\".");
		return actions.get(commandKey);
	}

	/**
	 * Returns the action or null if none is registered; the command key is not validated.
	 */
	public VisusAction getActionNoCheckOrNull(String commandKey) throws ActionNotFoundException {
		return actions.get(commandKey);
	}

	public void changeCommandKey(String oldCommandKey, String newCommandKey)
		throws ActionBagException {

		// This fires actionRemoved, then actionAdded under the new key. The new key is checked
		// before anything is removed.
		checkLegalActionCommandKey(newCommandKey);
		if (!newCommandKey.equals(oldCommandKey) && actions.get(newCommandKey) != null){
			throw new ActionBagException(
				"action "+newCommandKey+" already set. remove it first");
		}
		VisusAction action = removeAction(oldCommandKey);
		// The action's own command key is rewritten only if it matched the old key.
		if (oldCommandKey.equals(action.getActionCommandKey())){
			action.setActionCommandKey(newCommandKey);
		}
		addAction(newCommandKey, action);
	}

	public VisusAction removeAction(String commandKey) throws ActionBagException {
		// Unknown keys throw before anything is removed or fired.
		VisusAction act = getAction(commandKey);
		actions.remove(commandKey);
		fireActionBagListenerActionRemoved(new ActionBagEvent(this,commandKey,act) );
		return act;
	}

	public void removeAllActions(){
		// Iterates a copy of the keys, so removing while iterating is allowed. A failure is
		// printed and the loop goes on.
		Iterator iterator = getActionIDs();
		while (iterator.hasNext()) {
			try {
				removeAction((String) iterator.next());
			} catch (ActionBagException e) {
				e.printStackTrace();
			}
		}
		actions.clear();
	}

	/**
	 * remove the action from the bag and call destroy() on it if needed
	 */
	public VisusAction destroyAction(String commandKey) throws Exception{
		VisusAction action =removeAction(commandKey);
		// destroy runs only for actions that implement ActionDestructor, and only after the
		// removal event.
		if (action instanceof ActionDestructor)
			((ActionDestructor)action).destroy();
		return action;
	}

	/**
	 * all actions will be removed from the actionbag and tried to destroy each of these actions.
	 */
	public void destroyAllActions(){
		// Iterates a copy of the keys. One failing action does not stop the others, and clear()
		// drops whatever is left.
		Iterator i = getActionIDs();
		while (i.hasNext()) {
			try {
				destroyAction((String)i.next());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		actions.clear();
	}

	public boolean containsAction(String commandKey){
		checkLegalActionCommandKey(commandKey);
		// actions is final and never null, so only the key check can throw.
		return actions != null ? actions.containsKey(commandKey) : false;
	}

	/**
	 * if the name has no content or is null, an IllegalArgumentException will be thrown.
	 */
	private void checkLegalActionCommandKey(String commandKey){
		// Blank means empty after trim, so " " is rejected like null.
		if (commandKey == null || commandKey.trim().length()==0)
			throw new IllegalArgumentException("illegal actionname:"+commandKey);
	}

	private void checkLegalAction(VisusAction action){
		if (action == null)
			throw new IllegalArgumentException("illegal action"+action);
	}

	public List<String> getActionNames() {
		if(actions.isEmpty()){
			return Collections.emptyList();
		}
		// This copy is taken once, so later changes to the bag do not show in the returned list.
		return Collections.unmodifiableList(
			new ArrayList<String>(actions.keySet()));
	}

	/**
	 * @return Iterator of Strings, each representing a registered
	 *   ActionBagID
	 */
	public Iterator<String> getActionIDs() {
		return getActionNames().iterator();
	}

	public Iterator<VisusAction> getActions() {
		if(actions.isEmpty()){
			return Collections.<VisusAction>emptyList().iterator();
		}
		return Collections.unmodifiableList(new ArrayList<>(actions.values()))
			.iterator();
	}


	/**
	 * Add a ActionBag-Listener
	 * @param listener the listener which listens on this ActionBag.
	 */
	public synchronized void addActionBagListener(ActionBagListener listener) {
		if (actionBagListenerList==null) actionBagListenerList=new ArrayList<ActionBagListener>();
		actionBagListenerList.add(listener);

	}

	/**
	 * Remove a ActionBag-Listener
	 *
	 * @param listener the listener which listens on this ActionBag.
	 */
	public synchronized void removeActionBagListener(ActionBagListener listener) {
		if (actionBagListenerList!=null) actionBagListenerList.remove( listener);

	}




	/**
	 * Notifies all registered listeners that an action has been added.
	 */
	private void fireActionBagListenerActionAdded(ActionBagEvent ev) {
		List<ActionBagListener> v;
		// Listeners are copied under the lock and called outside it. A listener may add or remove
		// listeners without disturbing the loop.
		synchronized (this) {
			if (actionBagListenerList == null)
				return;
			v = new ArrayList<ActionBagListener>(actionBagListenerList);
		}
		for(int i = 0; i<v.size(); i++){
			v.get(i).actionAdded(ev);
		}
	}

	/**
	 * Notifies all registered listeners that an action has been removed.
	 */
	private void fireActionBagListenerActionRemoved(ActionBagEvent ev) {
		List<ActionBagListener> v;
		synchronized (this) {
			if (actionBagListenerList == null)
				return;
			v = new ArrayList<ActionBagListener>(actionBagListenerList);
		}
		for(int i = 0; i<v.size(); i++){
			v.get(i).actionRemoved(ev);
		}
	}

	//----------------------------------------------------------------

	public UserActionProperties getUserActionProperties() {
		return userActionProperties;
	}

	public void setUserActionProperties(UserActionProperties userActionProperties) {
		// Compares by identity. Passing the same instance fires nothing; an equal but distinct
		// instance fires.
		if(this.userActionProperties == userActionProperties) {
			return;
		}
		UserActionProperties oldValue = this.userActionProperties;
		this.userActionProperties = userActionProperties;

		// Inform all listeners registered by addPropertyChangeListener().
		// The property name is "userActionProperties"
		// The oldValue is the old user properties
		// The newValue is the new user properties
		firePropertyChangeListenerPropertyChange(
				new PropertyChangeEvent(this, PROP_USER_ACTION_PROPERTIES, oldValue, userActionProperties));

	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		if (listenerList == null){
			listenerList=new EventListenerList();
		}
		listenerList.add(PropertyChangeListener.class,listener);
	}
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		if (listenerList != null){
			listenerList.remove(PropertyChangeListener.class,listener);
		}
	}
	/**
	 * Notifies all registered property change listeners
	 */
	private synchronized void firePropertyChangeListenerPropertyChange(PropertyChangeEvent ev) {

		// This method is synchronized, so property change listeners run while holding the bag's
		// lock.
		if (listenerList == null)
			return;
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();

		// Process the listeners last to first, notifying
		// those that are interested in this event

		for(int l=listeners.length-2;l>=0;l-=2){
			// The array holds pairs of class and listener. Stepping by 2 from the end notifies in
			// reverse registration order.
			if (listeners[l]==PropertyChangeListener.class){
				((PropertyChangeListener)listeners[l+1]).propertyChange(ev);
			}
		}
	}

}
