/*
 * Empty marker type; AccessManager returns its Web Start or local implementation.
 */
package com.fenvonor.security.access;

public interface AccessMarker {
}
