/*
 * Event object pairing a list of group rows with an integer index; the UI dispatcher shows the
 * rows, and the refresh scheduler shows the index as the total listener count.
 */
package com.fenvonor.jiveX.tools.analysis.model.event;

import com.fenvonor.jiveX.tools.tree.rows.NamedGroupRow;

import java.util.EventObject;
import java.util.List;

public class IndexedNodesEvent extends EventObject {
    private transient List<NamedGroupRow> nodes;
    private int index;

    public IndexedNodesEvent(Object source, List<NamedGroupRow> nodes, int index) {
        super(source);
        this.nodes = nodes;
        this.index = index;
    }

    public List<NamedGroupRow> getNodes() {
        return nodes;
    }

    public int getIndex() {
        return index;
    }
}
