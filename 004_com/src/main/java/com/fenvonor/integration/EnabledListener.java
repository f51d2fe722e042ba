/*
 * Callback that receives the new boolean enabled state.
 */
package com.fenvonor.integration;

public interface EnabledListener {
    void onEnabledChanged(boolean enabled);
}
