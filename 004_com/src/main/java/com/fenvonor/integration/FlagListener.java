/*
 * Callback that receives a single boolean flag value.
 */
package com.fenvonor.integration;

public interface FlagListener {
    void onFlagChanged(boolean flag);
}
