package com.fenvonor.integration;

public interface ScalarChangeListener {
    /**
     * Receives a changed double value; same signature as ScalarListener.
     */
    void onScalar(double value);
}
