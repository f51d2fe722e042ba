/*
 * Single-method callback with no arguments, used to signal that something has completed.
 */
package com.fenvonor.integration;

public interface CompletionListener {
    void onCompleted();
}
