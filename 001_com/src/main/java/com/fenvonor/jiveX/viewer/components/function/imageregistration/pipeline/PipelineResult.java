/*
 * Holds the registration graph that the steps build during one run; it starts as a new empty
 * graph, and toString delegates to the graph's text dump.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline;

import com.fenvonor.jiveX.viewer.components.function.imageregistration.graph.RegistrationGraph;

public class PipelineResult {
    private RegistrationGraph graph = new RegistrationGraph();

    public RegistrationGraph getGraph() {
        return graph;
    }

    public void setGraph(RegistrationGraph graph) {
        this.graph = graph;
    }

    @Override
    public String toString() {
        return graph.toString();
    }
}
