/*
 * Gives each index's timestamp and its time since the first.
 */
package com.fenvonor.jiveX.viewer.components.chart.graph;

public interface TimestampSource {
    public long timestampAt(int index);
    public int elapsedAt(int index);
}
