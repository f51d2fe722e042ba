/*
 * Declares the access contract that ModelViewAccess implements. It groups action-bag access for
 * buttons and menu items and keystroke binding, label-bag access for labels, resource lookup, and
 * a refresh of every label and button in a container. Callers can depend on this type instead of
 * the concrete class.
 */
package com.fenvonor.jiveX.tools.swing.actions.all;

import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBag;
import com.fenvonor.tools.swing.models.actionbag.ActionBagGUIFactory;
import com.fenvonor.jiveX.tools.swing.actions.label.labelbag.LabelBag;
import com.fenvonor.jiveX.tools.swing.actions.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Container;

import javax.swing.JComponent;

//##########################################################################
//##########################################################################

@Deprecated
public interface ModelViewAccessInterface {
    
//##########################################################################
// to connect Action-Bag to Button, MenuItem and so on
//##########################################################################

    public ActionBag getActionBag();
    /**
     * Gives the factory that binds the action bag to buttons; updateView in ModelViewAccess uses
     * it.
     */
    public ActionBagGUIFactory getActionBagGUIFactory();
    /**
     * In ModelViewAccess, a null component is ignored until an accelerator has been created.
     */
    public void setKeyStrokeAcceleratorComponent( JComponent c );
    
//##########################################################################
// to connect Label-Bag to Label
//##########################################################################

    public LabelBag getLabelBag();
    /**
     * The label-side counterpart to getActionBagGUIFactory; updateView uses it for VisusLabel
     * components.
     */
    public LabelBagGUIFactory getLabelBagGUIFactory();

//##########################################################################
// Resources
//##########################################################################

    public ResourceInterface getResourceInterface();
    /**
     * ModelViewAccess returns a bracketed marker instead of null for keys it cannot find.
     */
    public String getResourceString( String resourceKey );
    
//##########################################################################
// all labels and buttons in the container are updated
//##########################################################################
    
    public void updateView( Container c );

//##########################################################################
}

//##########################################################################
//##########################################################################
