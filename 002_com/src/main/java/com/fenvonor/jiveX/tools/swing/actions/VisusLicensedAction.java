/*
 * Base for actions that depend on a license: isVisible and isEnabled are combined with
 * isLicenseValid, so an invalid license hides and disables the action whatever its stored flags
 * are. toString adds the license state, and equals also requires the same license result.
 */
package com.fenvonor.jiveX.tools.swing.actions;

/**
 * base class for all actions that depends on a valid license
 *
 */
public abstract class VisusLicensedAction extends VisusAction implements VisusLicensedActionInterface {

    private static final long serialVersionUID = 7717076115456582139L;

    public VisusLicensedAction(String actionCommandKey) {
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
        if (_action instanceof VisusLicensedAction) {
            VisusLicensedAction action = (VisusLicensedAction) _action;
            return action.isLicenseValid() == this.isLicenseValid() && super.equals(action);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash comes from toString, which includes the license result, so the hash changes
        // whenever license validity changes.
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

}
