/*
 * Three display choices for registrations: only my own, all of them, or only others'.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration;

public enum RegistrationDisplayMode {
    // @formatter:off
    SHOW_MY_REGISTRATIONS,
    SHOW_ALL_REGISTRATIONS,
    SHOW_OTHER_REGISTRATIONS;
    //@formatter:on
}
