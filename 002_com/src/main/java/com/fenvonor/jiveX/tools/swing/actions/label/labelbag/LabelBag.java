package com.fenvonor.jiveX.tools.swing.actions.label.labelbag;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

/** implements a bag of LabelModels. Each LebelModel gets fetched trough its label name
 * (LabelModel.getModelKey()).
 *
 * Before usage of this Class be sure that You have considered using <code>{@link javax.swing.Action}</code>'s
 */
@Deprecated
public class LabelBag
{
/**
 * One empty iterator shared by every bag, returned by the getters while no map exists.
 */
private static Iterator empty_iterator=new Vector(0).iterator();
/**
 * Stays null until the first add and is set back to null by removeAllLabelModels and
 * destroyAllLabelModels, so every reader checks for null first.
 */
private Map labelModels= null;
/**
 * Created on the first listener. Being transient, listeners are not serialized with the bag.
 */
private transient ArrayList labelBagListenerList;

 /** clears this LabelModelBag and destroys all contained LabelModels.
  */
public void destructor(){
    destroyAllLabelModels();
}
 /** adds a LabelModel under its model key and notifies the listeners.
  * @throws NoSuchElementException if a LabelModel with the same key is already set
	*/
public void addLabelModel(LabelModel newLabel) throws NoSuchElementException{
	if(labelModels== null)labelModels= new HashMap();
	String modelKey=newLabel.getModelKey();
  	// A key can be added only once; re-adding the same key throws instead of replacing the model.
  	if(labelModels.get(modelKey)== null){
      labelModels.put(modelKey, newLabel);
      // Fired after the put, so listeners already find the new model in the bag.
      fireLabelBagListenerLabelModelAdded(new LabelBagEvent(this, modelKey, newLabel));
    }
    else throw new NoSuchElementException( "LabelModel "+modelKey+" already set. remove it first");
}

/** returns the LabelModel with the given key
 * @throws NoSuchElementException if no LabelModel is set for the key
 */
public LabelModel getLabelModel(String labelID) throws NoSuchElementException{
	LabelModel result=null;
	if(labelModels != null)result=(LabelModel) labelModels.get(labelID);
	// Also thrown while the bag has never held a model.
	if(result == null)throw new NoSuchElementException("No LabelModel found for LabelModelID \""+labelID+"\".");
    return result;
}

/** gets a (new) LabelModel or creates a new LabelModel with the key of <code>labelKey</code>
 */
public LabelModel getOrCreateLabelModel(String labelKey) {
    LabelModel labelModel=null;
    if(labelModels != null) {
        labelModel = (LabelModel)labelModels.get(labelKey);
    }
    if(labelModel== null) {
        labelModel = new LabelModel(labelKey);
        // The add fires labelModelAdded, so a listening localizer fills in the new model before it
        // is returned here.
        addLabelModel(labelModel);
    }
    return labelModel;
}

 /** removes a LabelModel form this LabelBag
  */
public LabelModel removeLabelModel(String labelID) throws NoSuchElementException{
	LabelModel result=getLabelModel(labelID);
	if((labelModels != null) && (result != null)){
		labelModels.remove( labelID );
        fireLabelBagListenerLabelModelRemoved(new LabelBagEvent(this, labelID, result));
    }
    return result;
}

 /** removes all LabelModel form this LabelBag and makes labelModels=null again
  */
public void removeAllLabelModels(){
if(labelModels != null ){
	// Runs over a copy of the keys, because removeLabelModel changes the map while the loop is
	// running.
	Iterator it = getLabelModelNames();
    while(it.hasNext()) {
    	try{
            removeLabelModel((String)it.next());
        }
        catch( NoSuchElementException e ){
            e.printStackTrace();
        }
 	}
 	labelModels= null;
  }
}

 /** destroys a LabelModel form this LabelBag
  */
public LabelModel destroyLabelModel(String labelID) throws Exception{
	// Removal fires labelModelRemoved before the model's destructor runs.
	LabelModel result=removeLabelModel(labelID);
	result.destructor();
	return result;
}

 /** destroy removes all LabelModels form this LabelBag
  */
public void destroyAllLabelModels(){
    if(labelModels != null ){
        Iterator it=getLabelModelNames();
        while(it.hasNext()){
            try{
                // A failure on one model is printed, and the loop goes on with the remaining keys.
                destroyLabelModel((String)it.next());
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        labelModels=null;
    }
}

 /** returns true if a LabelModel is set for the given key
  */
public boolean containsLabelModel(String labelID){
    boolean result=false;
    if(labelModels != null)
    result=labelModels.containsKey(labelID);
    return result;
}

 /** returns a <code>Iterator</code> over a copy of the keys of this bag
  */
public Iterator getLabelModelNames(){
    // All three getters return snapshots, so later changes to the bag do not affect an iterator
    // already handed out.
    if(labelModels== null)return empty_iterator;
    List labelModels_List=new ArrayList(labelModels.keySet());
    Iterator result=labelModels_List.iterator();
    return result;
}

 /** returns a <code>Iterator</code> over a copy of the LabelModels of this bag
  */
public Iterator getLabelModels(){
if(labelModels== null)
    return empty_iterator;
    List labelModels_List=new ArrayList(labelModels.values());
    Iterator result=labelModels_List.iterator();
    return result;
}

 /** returns a <code>Iterator</code> with the (<code>String</code>labelModelName, <code>LabelModel</code>labelModel)
  * entries of this bag
  */
public Iterator getEntries(){
	if(labelModels== null)
    return empty_iterator;
    List labelModels_List=new ArrayList(labelModels.entrySet());
    Iterator result=labelModels_List.iterator();
    return result;
}

/** implements the Listener (Publisher) Pattern
 * Event "labelModelAdded" occurs by adding of a new LabelModel
 */
public synchronized void addLabelBagListener( LabelBagListener l ){
// Duplicates are not checked; a listener added twice is notified twice.
if ( labelBagListenerList == null )labelBagListenerList = new ArrayList();
labelBagListenerList.add(l);
}

/** implements the Listener (Publisher) Pattern
 * Event "labelModelAdded" occurs by adding of a new LabelModel
 */
public synchronized void removeLabelBagListener( LabelBagListener l ){
if ( labelBagListenerList != null ){
	labelBagListenerList.remove(l);
    }
}

private void fireLabelBagListenerLabelModelAdded( LabelBagEvent event ){
  ArrayList listeners;
  int index;
  synchronized ( this ){
    if ( labelBagListenerList == null )
       return ;
    // The list is copied under the lock, so a listener may add or remove listeners during
    // notification. Callbacks run outside the lock, on the caller's thread, in registration order.
    listeners = (ArrayList)(labelBagListenerList.clone());
  }
  for ( index = 0; index < listeners.size(); index++ ){
    ((LabelBagListener) listeners.get( index )).labelModelAdded(event);
    }
  }

private void fireLabelBagListenerLabelModelRemoved( LabelBagEvent event ){
  ArrayList listeners;
  int index;
  synchronized ( this ){
    if ( labelBagListenerList == null )
       return ;
    listeners = (ArrayList)(labelBagListenerList.clone());
  }
  for ( index = 0; index < listeners.size(); index++ ){
    ((LabelBagListener) listeners.get( index )).labelModelRemoved(event);
    }
  }

}
