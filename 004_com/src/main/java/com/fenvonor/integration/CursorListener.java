/*
 * Single-method callback that receives a cursor type together with a separate name string.
 */
package com.fenvonor.integration;

public interface CursorListener {
    void onCursorChanged(CursorType cursorType, String name);
}
