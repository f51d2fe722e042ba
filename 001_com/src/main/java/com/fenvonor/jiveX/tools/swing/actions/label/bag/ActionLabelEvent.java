package com.fenvonor.jiveX.tools.swing.actions.label.bag;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;

import java.util.EventObject;

/**
 * Event about one label model in a LabelModelBag. The bag is the source; none of the three values
 * may be null.
 */
public class ActionLabelEvent extends EventObject {
    LabelModel labelModel;
    String modelKey;

    // ActionGroup source, LabelModel itm
    public ActionLabelEvent(LabelModelBag aActionGroup, String modeLKey, LabelModel labelModel) {
        super(aActionGroup);
        if (aActionGroup == null)
            throw new IllegalArgumentException("source=null");
        if (labelModel == null)
            throw new IllegalArgumentException("labelModel=null");
        if (modeLKey == null)
            throw new IllegalArgumentException("modelKey=null");

        this.labelModel = labelModel;
        this.modelKey = modeLKey;
    }

    /**
     * returns the LabelModel if the event is fired
     * 
     * @return the model
     */
    public LabelModel getLabelModel() {
        return labelModel;
    }

    /**
     * returns the labelBag if the event is fired
     * 
     * @return the model
     */
    public LabelModelBag getActionGroup() {
        // The source is always the bag passed to the constructor, so this cast holds.
        return (LabelModelBag) getSource();
    }

    /**
     * returns the model key of the event
     * 
     * @return the model key
     */
    public String getModelKey() {
        return modelKey;
    }
}
