/*
 * Filter modes for studies and series; NONE is the only one.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

public enum FilterMode {
    NONE;
}
