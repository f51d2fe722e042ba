package com.fenvonor.jiveX.tools.swing.actions.label.model;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 *	Bag of labels.
 * A static instance of this label should be used to bind all labels within
 *	an application to their corresponding resources.<br><br>
 * You will typically create labels in your ActionFactory using
 *	the {@link com.fenvonor.jiveX.tools.swing.actions.label.model.LabelFactory#createLabel(String)} methods
 *	of LabelFactory.
 */
@Deprecated
public class LabelModelRegistry {
    // Iterator used for EmptyList
    private static Iterator EMPTY_ITERATOR = new Vector(0).iterator();

    // Map of LabelModelIDs to actual LabelModels.
    private Map labelModels = null;

    // Registered listeners.
    private transient ArrayList listeners;


    /**
     *	Call it when you are done with this LabelModelRegistry.
     */
    public void dispose(){
        // Disposes every model and empties the registry. The registry stays usable afterwards,
        // because addLabelModel creates a new map.
        disposeAll();
    }

    /**
     *	Add a new LabelModel to this registry.
     * @param newLabelModel LabelModel to add. Give the ID with getKey().
     * @throws NoSuchElementException if labelModel with same ID already exists.
     */
    public void addLabelModel(LabelModel newLabelModel) throws NoSuchElementException{
        // The map is created lazily. Every method treats a null map as an empty registry.
        if (labelModels==null)
            labelModels = new HashMap();

        final String key = newLabelModel.getKey();
        // A second model under an existing key is rejected, never replaced, and the error is
        // reported as NoSuchElementException.
        if( labelModels.get(key) != null )
            throw new NoSuchElementException(
                    "LabelModel " + key + " already set. remove it first");

        labelModels.put( key, newLabelModel );

        // The event fires only after the put, so listeners already find the model in the registry.
        fireModelAdded(new LabelModelEvent(this, key, newLabelModel));
    }

    /**
     *	Get the LabelModel with the given key.
     * @param key The String ID of the LabelModel you are looking for.
     * @throws NoSuchElementException if labelModel cannot be found.
     */
    public LabelModel getLabelModel( String key )throws NoSuchElementException {
        LabelModel labelModel = null;

        if( labelModels != null )
            labelModel = (LabelModel) labelModels.get( key );

        // Unknown keys and an empty registry both end in the exception, never in a null return.
        if( labelModel == null )
            throw new NoSuchElementException(
                    "No LabelModel found for LabelModelID \"" + key + "\".");

        return labelModel;
    }

    /**
     * Try to get the labelModel for the given key. If none is found,
     * a new one is created.
     * @param key
     * @return a labelModel, either newly created or from the internal registry.
     */
    public LabelModel getOrCreateLabelModel( String key ){
        LabelModel labelModel = null;

        if( labelModels != null )
            labelModel = (LabelModel) labelModels.get( key );

        if( labelModel == null ){
            labelModel = new LabelModel( key );
            // New models go through addLabelModel so that listeners receive the add event. A
            // registered binder fills in the model's resources during that event, before it is
            // returned here.
            addLabelModel( labelModel );
        }

        return labelModel;
    }

    /**
     *	Remove labelModel with given ID.
     * @param key
     * @return The labelModel we just removed.
     * @throws NoSuchElementException if labelModel cannot be found.
     */
    public LabelModel removeLabelModel( String key ) throws NoSuchElementException{
        // Throws for an unknown key, so a removal event is only fired for a model that was
        // registered.
        final LabelModel labelModel = getLabelModel( key );

        if( (labelModels != null) && (labelModel != null) ){
            labelModels.remove( key );
            fireModelRemoved(new LabelModelEvent(this, key, labelModel));
        }

        return labelModel;
    }

    /**
     * Clears this registry.<br>
     * Note: This does <b>NOT</b> call LabelModel.dispose()!
     * 		  Use {@link #disposeAll()} for that.
     */
    public void clear() {
        if( labelModels != null ){
            // keys() returns a copy, so removing entries inside this loop cannot disturb the
            // iteration.
            Iterator iter = keys();
            while( iter.hasNext() )
                try{
                    // Each removal fires its own event. A failure is printed and the loop goes on
                    // with the next key.
                    removeLabelModel( (String)iter.next() );
                }
                catch( NoSuchElementException labelNotFound ) {
                    labelNotFound.printStackTrace();
                }

            labelModels = null;
        }
    }

    /**
     * 	Remove labelModel with given ID and call its dispose() method.
     * @param key ID of labelModel we are looking for
     * @return The labelModel we just disposed
     * @throws Exception if labelModel cannot be found and removed.
     */
    public LabelModel disposeLabelModel( String key ) throws Exception{
        LabelModel labelModel = removeLabelModel( key );
        // The model is disposed only after it has left the map and listeners have been told.
        labelModel.dispose();
        return labelModel;
    }

    /**
     * 	Calls disposeLabelModel() for all registered LabelModels.
     * @see #disposeLabelModel(String)
     */
    public void disposeAll(){
        if( labelModels != null ){
            final Iterator iterator = keys();
            while( iterator.hasNext() )
                try{
                    // Any failure is printed and the remaining models are still disposed.
                    disposeLabelModel( (String)iterator.next() );
                }
                catch( Exception ex ) {
                    ex.printStackTrace();
                }
            labelModels = null;
        }
    }

    /**
     * Checks if the given key exists in this LabelModelRegistry.
     * @param key	ID of LabelModel we are looking for.
     * @return <code>true</code> if a LabelModel with that ID was found,
     *  <code>false</code> otherwise.
     */
    public boolean containsLabelModel(String key) {
        if (labelModels != null)
            return labelModels.containsKey(key);
        else
            return false;
    }

    /**
     * Returns iterator for all registered LabelModel ID's.
     *
     * @return Iterator containing LabelModel IDs of all registered labelModels
     */
    public Iterator keys() {
        // Each call returns a fresh snapshot. Later changes to the registry do not show through
        // it, and it cannot modify the map.
        return labelModels == null
                ? EMPTY_ITERATOR
            : new ArrayList(labelModels.keySet()).iterator();
    }

    /**
     * Returns iterator for all registered LabelModels
     *
     * @return Iterator containing all registered labelModels
     */
    public Iterator values() {
        return labelModels == null
                ? EMPTY_ITERATOR
            : new ArrayList(labelModels.values()).iterator();
    }

    /**
     * Returns iterator for all registered LabelModel Entries
     *
     * @return Iterator containing all registered labelModel entries
     */
    public Iterator entries() {
        return labelModels == null
                ? EMPTY_ITERATOR
            : new ArrayList(labelModels.entrySet()).iterator();
    }

	/**
	 * Adds a listener that will be notified when label models are added or removed.
	 */
	public synchronized void addListener(LabelModelListener l) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		listeners.add(l);
    }

	/**
	 * Removes a listener previously added with <code>addListener()</code>.
	 * @see #addListener(LabelModelListener)
	 */
	public synchronized void removeListener(LabelModelListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }

	/**
	 * Announce to the listeners that a model was added.
	 */
	private void fireModelAdded(LabelModelEvent e) {
		ArrayList variableList;
		// The list is copied under the lock and callbacks run outside it. A listener may then add
		// or remove listeners while being notified; the change takes effect from the next event.
		synchronized (this) {
			if (listeners == null) {
				return;
			}
			variableList = (ArrayList) listeners.clone();
        }

		for (int i=0; i < variableList.size(); i++) {
			LabelModelListener l = (LabelModelListener) variableList.get(i);
			l.modelAdded(e);
        }
    }

	/**
	 * Announce to the listeners that a model was removed.
	 */
	private void fireModelRemoved(LabelModelEvent e) {
		ArrayList variableList;
		synchronized (this) {
			if (listeners == null) {
				return;
			}
			variableList = (ArrayList) listeners.clone();
        }

		for (int i=0; i < variableList.size(); i++) {
			LabelModelListener l = (LabelModelListener) variableList.get(i);
			l.modelRemoved(e);
        }
    }
}
