package com.fenvonor.integration;

public interface ResultListener {
    /**
     * Receives the ViewerApi.ViewMode delivered as a result value.
     */
    void onResult(ViewerApi.ViewMode mode);
}
