/*
 * A toggle button whose selection and visibility follow its action, with user toggles sent back to
 * a VisusAction.
 */
package com.fenvonor.jiveX.tools.resources.components;

import javax.swing.Action;
import javax.swing.JToggleButton;

public class VisusToggleButton extends JToggleButton {

    private static final long serialVersionUID = 1L;

    public VisusToggleButton(Action aa) {
        super(aa);		
        // Pushes each user toggle into the VisusAction's selected state.
        VisusEventUtils.addSelectionItemListener(this);
       
    }

    /*
     * Sets the Visibility of the component when the visible-property is changed
     * 
     * @see
     * javax.swing.AbstractButton#actionPropertyChanged(javax.swing.Action,
     * java.lang.String)
     */
    @Override
    protected void actionPropertyChanged(Action action, String propertyName) {
        // Swing's own handling of the property runs first; then visibility and SwingSelectedKey
        // selection are applied.
        super.actionPropertyChanged(action, propertyName);
        VisusEventUtils.updateVisibility(this, action, propertyName);
        VisusEventUtils.updateSelection(this, action, propertyName);
    }

}
