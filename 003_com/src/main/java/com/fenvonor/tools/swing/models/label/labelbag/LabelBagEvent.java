/*
 * Carries the bag that fired it, plus the key and model involved in one add or remove, and
 * requires all three to be non-null.
 */
package com.fenvonor.tools.swing.models.label.labelbag;

import com.fenvonor.tools.swing.models.label.LabelModel;

import java.util.EventObject;

/**
 * The event used by LabelBagListener
 */

public class LabelBagEvent extends EventObject {

    /**
     * Package-private fields, set once in the constructor and only read afterwards.
     */
    LabelModel labelModel;
	String modelKey;
    
    public LabelBagEvent(LabelBag source, String modelKey, LabelModel labelModel) {
        super(source);
        if (source == null) {
            throw new IllegalArgumentException("source=null");
        }
        if (labelModel == null) {
            throw new IllegalArgumentException("labelModel=null");
        }
        if (modelKey == null) {
            throw new IllegalArgumentException("modelKey=null");
        }
        
        this.labelModel = labelModel;
        this.modelKey = modelKey;
    }
    
    public LabelModel getLabelModel() {
        return labelModel;
    }

    /**
     * Casts the event source back to LabelBag, which the constructor's parameter type guarantees.
     */
    public LabelBag getLabelModelBag() {
        return (LabelBag) getSource();
    }
    
    public String getLabelModelID() {
        return modelKey;
    }
}
