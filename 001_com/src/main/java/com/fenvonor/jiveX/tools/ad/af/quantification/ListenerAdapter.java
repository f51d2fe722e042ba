/*
 * Supplies an empty body for every TreeListener callback. A listener can extend this class,
 * override only the events it handles, and have all other events silently dropped.
 */
package com.fenvonor.jiveX.tools.ad.af.quantification;

import com.fenvonor.jiveX.tools.analysis.model.event.CategoriesEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.ColumnsEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.IndexedNodesEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.IndexedRecordsEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.ItemsEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.NodesEvent;

/**
 * Declared abstract although it implements every callback, so it cannot be instantiated directly
 * and must be subclassed.
 */
public abstract class ListenerAdapter implements TreeListener {

    @Override
    public void onCategoryEvent(IndexedNodesEvent e) {

    }

    @Override
    public void onTypeEvent(IndexedRecordsEvent e) {

    }

    @Override
    public void onGroupEvent(ItemsEvent e) {

    }

    @Override
    public void onSourceEvent(CategoriesEvent e) {

    }

    @Override
    public void onListenerEvent(ColumnsEvent e) {

    }

    @Override
    public void onNodeEvent(NodesEvent e) {

    }

}
