/*
 * Single-method callback that receives an AWT Cursor value.
 */
package com.fenvonor.jiveX.viewer.components.util;

import java.awt.Cursor;

public interface CursorChangeListener {
    public void onCursorChanged(Cursor cursor);
}
