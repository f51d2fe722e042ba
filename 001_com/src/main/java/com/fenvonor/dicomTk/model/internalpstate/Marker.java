/*
 * Interface with no members, used only to tag implementing types.
 */
package com.fenvonor.dicomTk.model.internalpstate;

public interface Marker {

}
