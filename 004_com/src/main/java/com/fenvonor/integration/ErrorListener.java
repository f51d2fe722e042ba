/*
 * Callback that receives a Throwable describing an error.
 */
package com.fenvonor.integration;

public interface ErrorListener {
    void onError(Throwable e);
}
