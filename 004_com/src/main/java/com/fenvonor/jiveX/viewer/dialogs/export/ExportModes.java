/*
 * Names the four export mode numbers, 0 to 3, passed as mode to export.
 */
package com.fenvonor.jiveX.viewer.dialogs.export;

public interface ExportModes
{
    int MODE_FIRST = 0;
    int MODE_SECOND = 1;
    int MODE_THIRD = 2;
    int MODE_FOURTH = 3;
}
