/*
 * Sort orders that ViewSettings selects for studies and series.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

public enum SortMode {
    DATETIME,
    DATE,
    NONE,
}
