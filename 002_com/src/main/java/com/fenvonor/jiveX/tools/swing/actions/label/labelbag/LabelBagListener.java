package com.fenvonor.jiveX.tools.swing.actions.label.labelbag;

import java.util.EventListener;

/**
 * Called synchronously by LabelBag after its map has changed.
 */
public interface LabelBagListener extends EventListener
{
 /** occurs by adding of a new LabelModel
  */
public void labelModelAdded( LabelBagEvent event );

/**
 * For a destroyed model this arrives before the model's destructor runs.
 */
public void labelModelRemoved( LabelBagEvent event );
}
