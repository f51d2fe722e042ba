/*
 * Event object carrying listener rows to listeners; the UI dispatcher passes them to the panel as
 * its group rows.
 */
package com.fenvonor.jiveX.tools.analysis.model.event;

import com.fenvonor.jiveX.tools.tree.rows.nodes.ListenerRow;

import java.util.EventObject;
import java.util.List;

public class NodesEvent extends EventObject {
    private transient List<ListenerRow> nodes;

    public NodesEvent(Object source, List<ListenerRow> nodes) {
        super(source);
        this.nodes = nodes;
    }

    public List<ListenerRow> getNodes() {
        return nodes;
    }
}
