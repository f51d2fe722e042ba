/*
 * Event object that carries a list of column groups to listeners; the UI dispatcher passes them to
 * the panel as event type rows.
 */
package com.fenvonor.jiveX.tools.analysis.model.event;

import com.fenvonor.jiveX.tools.analysis.model.tree.column.ColumnGroup;

import java.util.EventObject;
import java.util.List;

public class ColumnsEvent extends EventObject {
    private transient List<ColumnGroup> columns;

    public ColumnsEvent(Object source, List<ColumnGroup> columns) {
        super(source);
        this.columns = columns;
    }

    public List<ColumnGroup> getColumns() {
        return columns;
    }
}
