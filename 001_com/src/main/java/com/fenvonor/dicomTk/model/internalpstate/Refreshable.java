/*
 * Lets an implementer react to refresh calls; the default does nothing.
 */
package com.fenvonor.dicomTk.model.internalpstate;

public interface Refreshable {

    default void refresh () {
    }
}
