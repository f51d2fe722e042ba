package com.fenvonor.jiveX.tools.swing.actions.label.bag;

import java.util.EventListener;

/**
 * Listener for LabelModels added to or removed from a LabelModelBag
 */
public interface LabelModelListener extends EventListener {

    /**
     * Called after the model is in the bag, outside the bag's lock.
     */
    public void labelAdded(ActionLabelEvent e);

     /**
      * Called after the model has left the bag, before it is disposed.
      */
     public void labelRemoved(ActionLabelEvent e);

}
