/*
 * Names the spine regions a position can belong to, with INVALID alongside cervical, thoracic,
 * lumbar and sacral.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

public enum SpineRegion {
    INVALID, CERVICAL, THORACIC, LUMBAR, SACRAL
}
