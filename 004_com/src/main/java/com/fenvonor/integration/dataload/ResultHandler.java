/*
 * Callback that receives one value of type T, such as a finished task's result map.
 */
package com.fenvonor.integration.dataload;

public interface ResultHandler<T> {
    void handle( T taskResult );
}
