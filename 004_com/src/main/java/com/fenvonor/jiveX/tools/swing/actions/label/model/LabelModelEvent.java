/*
 * Carries a label model and the key it is stored under from a LabelModelRegistry to its listeners;
 * the registry is kept as the event source, and every constructor argument must be non-null.
 */
package com.fenvonor.jiveX.tools.swing.actions.label.model;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;

import java.util.EventObject;

public class LabelModelEvent extends EventObject {
	com.fenvonor.jiveX.tools.swing.actions.label.LabelModel labelModel;
	String modelKey;

	public LabelModelEvent(LabelModelRegistry source,
                           String modelKey,
                           LabelModel labelModel ){
		super(source);
		if( source == null )
			throw new IllegalArgumentException("source=null");
		if( labelModel == null )
			throw new IllegalArgumentException("labelModel=null");
		if( modelKey == null )
			throw new IllegalArgumentException("modelKey=null");
		this.labelModel = labelModel;
		this.modelKey = modelKey;
    }

	public com.fenvonor.jiveX.tools.swing.actions.label.LabelModel getLabelModel(){
		return this.labelModel;
    }

	public LabelModelRegistry getRegistry(){
		// The cast cannot fail, since the constructor accepts only a LabelModelRegistry as the
		// source.
		return (LabelModelRegistry)getSource();
    }

	public String getModelKey(){
		return this.modelKey;
    }
}
