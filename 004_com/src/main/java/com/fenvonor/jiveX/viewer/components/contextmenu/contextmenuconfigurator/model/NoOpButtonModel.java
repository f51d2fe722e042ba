package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import javax.swing.DefaultButtonModel;

/**
 * Button model that ignores <code>setArmed()</code> and <code>setPressed()</code>,
 * so the button keeps its released state.
 */
public class NoOpButtonModel extends DefaultButtonModel {

    /**
     * Constructor.
     */
    public NoOpButtonModel() {
        // Armed and pressed never change, so a click neither draws a pressed state nor fires the
        // action event that DefaultButtonModel raises from setPressed.
        super();
    }


    /* (non-Javadoc)
     * @see javax.swing.DefaultButtonModel#setArmed(boolean)
     */
    @Override
    public void setArmed(final boolean b) {
    }


    /* (non-Javadoc)
     * @see javax.swing.DefaultButtonModel#setPressed(boolean)
     */
    @Override
    public void setPressed(final boolean b) {
    }
}
