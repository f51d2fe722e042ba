/*
 * Unchecked exception for action bag errors, such as adding a command key that is already in use.
 */
package com.fenvonor.jiveX.tools.swing.actions.actionbag;

public class ActionBagException extends RuntimeException {

    private static final long serialVersionUID = 1348711192510748196L;

    /**
     * The package-private constructor means only classes in this package can create it.
     */
    ActionBagException(String msg) {
        super(msg);
    }

}
