/*
 * Names the four status box kinds that BoxOverlay switches on.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

public enum BoxType {

    KEYIMAGEBOX,
    LINKEDBOX,
    LOCKEDBOX,
    SELECTEDBOX;
}
