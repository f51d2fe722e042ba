/*
 * Lists the three kinds of change a comparison can report; toString yields the lowercase label
 * instead of the constant name.
 */
package com.fenvonor.jiveX.tools.database.compare;

enum ChangeAction {

    ADD ( "add"),
    CHANGE ( "change"),
    REMOVE ( "remove");

    private final String actionName;

    ChangeAction( String name ) {
        actionName = name;
    }


    // overridden methods
    @Override
    public String toString() {
        return actionName;
    } // method: toString()
}
