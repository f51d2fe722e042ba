/*
 * Keeps LabelModels in a map keyed by each model's own key and tells registered LabelBagListeners
 * when a model is added or removed. The map is created on the first add and set back to null by
 * the bulk remove and destroy methods, so every reader treats a null map as an empty bag. Models
 * enter through addLabelModel, which rejects a key already present, or through
 * getOrCreateLabelModel, which builds a model for an unknown key and adds it; both paths fire the
 * added event. The iterators returned by the getters run over copies, so callers may add or remove
 * models while iterating.
 */
package com.fenvonor.tools.swing.models.label.labelbag;

import com.fenvonor.tools.swing.models.label.LabelModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Administers collection of LabelModels.
 */
public class LabelBag {
	
    /**
     * Iterator over an empty Vector, so hasNext is always false; one shared instance is handed out
     * whenever the map is null.
     */
    private static Iterator empty_iterator = new Vector(0).iterator();

	private Map labelModels = null;

	/**
	 * Marked transient and created on the first listener registration, so a bag without listeners
	 * holds null here.
	 */
	private transient ArrayList labelBagListenerList;

    public void destructor() {
    	// Does the same work as destroyAllLabelModels: each model is removed, a removed event is
    	// fired for it, and its destructor is called.
    	destroyAllLabelModels();
    }
    
	/**
	 * Adds a new labelModel to the bag.
	 * Throws NoSuchElementException if the labelModel is already set.
	 * @param newLabelModel
	 * @throws NoSuchElementException
	 */
    public void addLabelModel(LabelModel newLabelModel) throws NoSuchElementException {    	
    	
    	if (labelModels == null) {
    		labelModels = new HashMap();
    	}
    	
    	String newModelKey = newLabelModel.getModelKey();
    	
    	// A key already present, even one mapped to the same instance, raises the exception and
    	// fires nothing, so the existing entry stays untouched.
    	if (labelModels.get(newModelKey) != null) {
            throw new NoSuchElementException("LabelModel "+newModelKey+" already set. remove it first");
        } else {
            labelModels.put(newModelKey, newLabelModel);
            
            // Fired only after the put, so listeners already find the new model in the bag.
            fireLabelBagListenerLabelModelAdded(new LabelBagEvent(this, newModelKey, newLabelModel));            
        }
    }

    /**
     * Returns the labelModel mapped to <code>labelModelID</code>.
     * Never returns null.
     * @throws NoSuchElementException when no LabelModel mapped to <code>labelModelID</code> is found.
     */
    public LabelModel getLabelModel(String labelModelID) throws NoSuchElementException {
        LabelModel labelModel = null;
        if (labelModels != null) {
        	labelModel = (LabelModel) labelModels.get(labelModelID);
        }
        
        if (labelModel == null) {
        	throw new NoSuchElementException("No LabelModel found for LabelModelID \"" + labelModelID + "\".");
        }

    	return labelModel;
    }
    
    
    /**
     * Returns the labelModel mapped to <code>labelModelID</code>.
     * If no labelModel is found for <code>labelModelID</code> it creates and adds a new LabelModel which will
     * be returned.
     * Never returns null.
     */
    public LabelModel getOrCreateLabelModel(String labelModelID) {
    	LabelModel labelModel = null;
        if (labelModels != null) {
        	labelModel = (LabelModel) labelModels.get(labelModelID);
        }
        // For an unknown ID the model is created with that ID and added, which fires the added
        // event; when a LabelBagLocalizer listens, its handler fills text, icon and tooltip before
        // this method returns.
        if (labelModel == null) {
        	labelModel = new LabelModel(labelModelID);
        	addLabelModel(labelModel);
        }
    	return labelModel;
    } // end getOrCreateLabelModel
    
    
    public LabelModel removeLabelModel(String modelKey) throws NoSuchElementException {
        // An unknown key raises NoSuchElementException here, before anything is removed or fired.
        LabelModel labelModel = getLabelModel(modelKey); 
        if (labelModels != null && labelModel != null) {
            labelModels.remove(modelKey);
            
            fireLabelBagListenerLabelModelRemoved(new LabelBagEvent(this, modelKey, labelModel));
        }
        return labelModel;
    }
    
    public void removeAllLabelModels() {
        if (labelModels != null) {
            // getLabelModelNames iterates a copy of the key set, so removing entries inside this
            // loop does not disturb the iteration.
            for (Iterator it = getLabelModelNames(); it.hasNext(); ) {
                try {
					removeLabelModel((String) it.next());
				} catch (NoSuchElementException e) {
					e.printStackTrace();
				}
            }
        	// Returns the bag to its state before the first add, where readers see null and return
        	// empty results.
        	labelModels = null;            
        }
    }
    
    public LabelModel destroyLabelModel(String modelKey) throws Exception {
        // The model is taken out and its removed event fired before its destructor runs; an
        // unknown key throws and nothing is destroyed.
        LabelModel labelModel = removeLabelModel(modelKey); 
        labelModel.destructor();
        return labelModel;
    }
    
    public void destroyAllLabelModels() {
        if (labelModels != null) {
        	for (Iterator it = getLabelModelNames(); it.hasNext(); ) {                
                try {
					// An exception from one model is printed and the loop goes on with the next
					// key.
					destroyLabelModel((String) it.next());
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        	labelModels = null;
        }
    }
    
    public boolean containsLabelModel(String modelKey) {
        if (labelModels != null) {
            return labelModels.containsKey(modelKey);    
        }
        return false;
    }
    
    
    public Iterator getLabelModelNames() {
        if (labelModels == null) {
            return empty_iterator;
        }
        // Copies the keys so the returned iterator does not depend on later changes to the map.
        return new ArrayList(labelModels.keySet()).iterator();
    }

    public Iterator getLabelModels() {
        if (labelModels == null) {
            return empty_iterator;
        }
        return new ArrayList(labelModels.values()).iterator();
    }
        
    public Iterator getEntries() {
    	if (labelModels == null) {
    		return empty_iterator;
    	}
    	return new ArrayList(labelModels.entrySet()).iterator();
    }
    
    
    /*
     *  Listener Management
     */
    
    public synchronized void addLabelBagListener(LabelBagListener l) {
        if (labelBagListenerList == null) {
        	labelBagListenerList = new ArrayList();
        }
        labelBagListenerList.add(l);
    }
    
    public synchronized void removeLabelBagListener(LabelBagListener l) {
        if (labelBagListenerList == null) {
            return;
        }
        labelBagListenerList.remove(l);
    }
    
    private void fireLabelBagListenerLabelModelAdded(LabelBagEvent evt) {
    	ArrayList currentListeners;
        // Only the snapshot is taken under the lock; listeners are called afterwards on the copy,
        // so a listener may add or remove listeners during its callback without affecting the
        // current round.
        synchronized (this) {
            if (labelBagListenerList == null) {
                return;
            }
            currentListeners = (ArrayList) labelBagListenerList.clone();
        }
        for (int i = 0; i < currentListeners.size(); i++) {
            ((LabelBagListener) currentListeners.get(i)).labelModelAdded(evt);
        }
    }
    
    private void fireLabelBagListenerLabelModelRemoved(LabelBagEvent evt) {
    	ArrayList currentListeners;
        synchronized (this) {
            if (labelBagListenerList == null) {
                return;
            }
            currentListeners = (ArrayList) labelBagListenerList.clone();
        }
        for (int i = 0; i < currentListeners.size(); i++) {
            ((LabelBagListener) currentListeners.get(i)).labelModelRemoved(evt);
        }
    }

}
