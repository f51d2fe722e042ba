package com.fenvonor.integration;

public interface ScalarListener {
    /**
     * Receives a single double value from the notifying side.
     */
    void onScalar(double value);
}
