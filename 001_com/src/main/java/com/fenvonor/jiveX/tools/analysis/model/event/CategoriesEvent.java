/*
 * Event object that carries a list of category nodes to listeners; the UI dispatcher passes them
 * to the panel as its source rows.
 */
package com.fenvonor.jiveX.tools.analysis.model.event;

import com.fenvonor.jiveX.tools.analysis.model.tree.category.CategoryNode;

import java.util.EventObject;
import java.util.List;

public class CategoriesEvent extends EventObject {
    private transient List<CategoryNode> categories;

    public CategoriesEvent(Object source, List<CategoryNode> categories) {
        super(source);
        this.categories = categories;
    }

    public List<CategoryNode> getCategories() {
        return categories;
    }
}
