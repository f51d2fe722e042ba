/*
 * Supplies the filters with the current search pattern and auto-use mode, read on every test.
 */
package com.fenvonor.jiveX.viewer.components.hanging.filter;

public interface ProtocolFilterSource {
    String getPattern();
    int getMode();
}
