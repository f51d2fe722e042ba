/*
 * Event object carrying categorized rows to listeners; the UI dispatcher passes them to the panel
 * as its RV event rows.
 */
package com.fenvonor.jiveX.tools.analysis.model.event;

import com.fenvonor.jiveX.tools.tree.rows.CategorizedRow;

import java.util.EventObject;
import java.util.List;

public class ItemsEvent extends EventObject {
    private transient List<CategorizedRow> items;

    public ItemsEvent(Object source, List<CategorizedRow> items) {
        super(source);
        this.items = items;
    }

    public List<CategorizedRow> getItems() {
        return items;
    }
}
