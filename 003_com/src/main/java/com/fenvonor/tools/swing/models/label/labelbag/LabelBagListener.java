/*
 * Callbacks a LabelBag calls after a model is added to it or removed from it.
 */
package com.fenvonor.tools.swing.models.label.labelbag;

import java.util.EventListener;

public interface LabelBagListener extends EventListener {
    public void labelModelAdded(LabelBagEvent event);
    
    public void labelModelRemoved(LabelBagEvent event);
}
