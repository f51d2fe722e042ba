/*
 * Base for on/off state actions that depend on a license. The getters are combined with
 * isLicenseValid, and so are the setters, so a true value is stored only while the license is
 * valid.
 */
package com.fenvonor.jiveX.tools.swing.actions;

import com.fenvonor.jiveX.tools.resources.actions.VisusStateAction;

/**
 * base class for all actions that can be on or off and depends on a valid license
 *
 */
public abstract class VisusLicensedStateAction extends VisusStateAction implements VisusLicensedActionInterface {

    public VisusLicensedStateAction(String actionCommandKey) {
        super(actionCommandKey);
    }

    @Override
    public String toString() {
        String s = super.toString();
        s += ("\nLICENSE    = " + isLicenseValid());
        return s;
    }

    @Override
    public boolean equals(Object _action) {
        if (_action == null) {
            return false;
        }
        if (_action instanceof VisusLicensedStateAction) {
            VisusLicensedStateAction action = (VisusLicensedStateAction) _action;
            // Because this check is on VisusLicensedStateAction, a VisusLicensedAction is never
            // equal to an instance of this class.
            return action.isLicenseValid() == this.isLicenseValid() && super.equals(action);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean isVisible() {
        return super.isVisible() && isLicenseValid();
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && isLicenseValid();
    }

    @Override
    public void setEnabled(boolean b) {
        // Example: setEnabled(true) while the license is invalid stores false, and the action
        // stays disabled after the license becomes valid until setEnabled(true) is called again.
        super.setEnabled(b && isLicenseValid());
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b && isLicenseValid());
    }

}
