/*
 * Keeps label models in a map keyed by each model's own key; the map is created on the first add
 * and set back to null by removeAll and disposeAll. Additions and removals are announced to
 * registered LabelModelListeners. The listener list is copied under the bag's lock, and the
 * listeners are called outside it. Lookup comes in a throwing form, a creating form and a boolean
 * check, and all three iterators walk snapshots. Only the listener handling is synchronized; the
 * map is not.
 */
package com.fenvonor.jiveX.tools.swing.actions.label.bag;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Manage a set of LabelModel instances.
 * Use a ResourceBinder to apply Resources to this bag.
 *
 * @deprecated
 * 
 */
@Deprecated
public class LabelModelBag {

    /** Default instance of empty iterator */
    private static Iterator EMPTY_ITERATOR = new Vector(0).iterator();

    /** Contains all the named labels */
    private Map labelModels = null;

    /**
     * Null until the first addListener.
     */
    private transient ArrayList listeners;

    /** disposes all labels */
    public void dispose() {
        disposeAll();
    }

    /** Append the given Label to the bag. */
    public void addLabelModel(LabelModel action) throws NoSuchElementException {
        // Also recreates the map after removeAll or disposeAll have set it back to null.
        if (labelModels == null) {
            labelModels = new HashMap();
        }
        String actionId = action.getModelKey();
        // A duplicate key throws and leaves the existing model in place; a null model throws
        // NullPointerException when its key is read.
        if (labelModels.get(actionId) != null) {
            throw new NoSuchElementException("LabelModel " + actionId + " already set. remove it first");
        }
        labelModels.put(actionId, action);
        // Listeners hear of the model only after it is in the map, so they can already look it up.
        fireAdded(new ActionLabelEvent(this, actionId, action));
    }

    /** Find the LabelModel for this LabelModelID */
    public LabelModel getLabelModel(String labelModelID) throws NoSuchElementException {
        LabelModel action = null;
        if (labelModels != null) {
            action = (LabelModel) labelModels.get(labelModelID);
        }
        if (action != null) {
            return action;
        } else {
            throw new NoSuchElementException("No LabelModel found for LabelModelID \"" + labelModelID + "\".");
        }
    }

    /**
     * Never returns null: a missing ID yields a new empty model that is added and announced before
     * it is returned. Example: the first call with 'save' creates and stores a model, and a second
     * call returns that same instance.
     */
    public LabelModel getOrCreateLabelModel(String labelModelID) {
        LabelModel action = null;
        if (labelModels != null) {
            action = (LabelModel) labelModels.get(labelModelID);
        }
        if (action == null) {
            action = new LabelModel(labelModelID);
            addLabelModel(action);
        }
        return action;
    }

    /** Get a LabelModel by its key from the bag and remove it from the bag. */
    public LabelModel removeLabelModel(String seachedKey) throws NoSuchElementException {
        // getLabelModel throws for an unknown key, so removing a missing key is an error, not a
        // no-op.
        LabelModel action = getLabelModel(seachedKey);
        if (labelModels != null && action != null) {
            labelModels.remove(seachedKey);
            fireRemoved(new ActionLabelEvent(this, seachedKey, action));
        }
        return action;
    }

    /** Remove all LabelModels from the bag. */
    public void removeAll() {
        if (labelModels != null) {
            // Walks a snapshot of the keys, so removing entries inside the loop cannot break the
            // iteration; each removal fires labelRemoved.
            for (Iterator i = getKeyIterator(); i.hasNext();) {
                try {
                    removeLabelModel((String) i.next());
                } catch (NoSuchElementException e) {
                    e.printStackTrace();
                }
            }
            // Returns the bag to its initial state; the next add creates a fresh map.
            labelModels = null;
        }
    }

    /** Delete this label and dispose the disposable value */
    public LabelModel disposeLabelModel(String seachedKey) throws Exception {
        LabelModel action = removeLabelModel(seachedKey);
        action.destructor();
        return action;
    }

    public void disposeAll() {
        if (labelModels != null) {
            // Errors from one model are printed and the loop moves on, so a failing dispose does
            // not stop the rest.
            for (Iterator i = getKeyIterator(); i.hasNext();) {
                try {
                    disposeLabelModel((String) i.next());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            labelModels = null;
        }
    }

    public boolean hasLabelModel(String key) {
        if (labelModels != null) {
            boolean found = labelModels.containsKey(key);
            return found;
        }
        return false;
    }

    //---------------------------------------------------
    // iterators
    //---------------------------------------------------

    /** iterate the Keys of the container */
    public Iterator getKeyIterator() {
        // EMPTY_ITERATOR is static, so one instance is shared by all bags and all three iterator
        // methods. Copying into an ArrayList detaches the iterator from the map, so its remove
        // affects only the copy.
        if (labelModels == null) {
            return EMPTY_ITERATOR;
        }
        ArrayList list = new ArrayList(labelModels.keySet());
        return list.iterator();
    }

    /** iterate the LabelModel values of the container */
    public Iterator getLabelModelIterator() {
        if (labelModels == null) {
            return EMPTY_ITERATOR;
        }
        ArrayList list = new ArrayList(labelModels.values());
        return list.iterator();
    }

    /** iterate the Entries of the container */
    public Iterator getEntryIterator() {
        if (labelModels == null) {
            return EMPTY_ITERATOR;
        }
        ArrayList list = new ArrayList(labelModels.entrySet());
        return list.iterator();
    }

    //---------------------------------------------------
    // listeners
    //---------------------------------------------------

    public synchronized void addListener(LabelModelListener extListener)
    {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        // Adding the same listener twice registers it twice, so it is notified twice;
        // removeListener drops only one occurrence.
        listeners.add(extListener);
    }

    public synchronized void removeListener(LabelModelListener extListener)
    {
        if (listeners == null) {
            return;
        }
        listeners.remove(extListener);
    }

    private void fireAdded(ActionLabelEvent e) {
        ArrayList targets;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            // The clone lets listeners add or remove listeners during notification without
            // changing this round, and keeps the lock released while they run.
            targets = (ArrayList)listeners.clone();
        }
        for (int i =0; i < targets.size(); i++) {
            LabelModelListener listener = (LabelModelListener)targets.get(i);
            listener.labelAdded(e);
        }
    }

    private void fireRemoved(ActionLabelEvent e) {
        ArrayList targets;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            // Same snapshot scheme as fireAdded.
            targets = (ArrayList) listeners.clone();
        }
        for (int i = 0; i < targets.size(); i++) {
            LabelModelListener listener = (LabelModelListener) targets.get(i);
            listener.labelRemoved(e);
        }
    }


}
