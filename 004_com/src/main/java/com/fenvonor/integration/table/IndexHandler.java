/*
 * Callback that receives a single int index.
 */
package com.fenvonor.integration.table;

public interface IndexHandler {
    void handle(int index);
}
