/*
 * Declares the six callbacks a tree listener receives, each taking a different analysis event
 * class; extending EventListener marks it as a standard Java event listener. Callbacks pair with
 * events only as declared here: for example, onCategoryEvent receives an IndexedNodesEvent and
 * onSourceEvent a CategoriesEvent.
 */
package com.fenvonor.jiveX.tools.ad.af.quantification;

import com.fenvonor.jiveX.tools.analysis.model.event.CategoriesEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.ColumnsEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.IndexedNodesEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.IndexedRecordsEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.ItemsEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.NodesEvent;

import java.util.EventListener;

public interface TreeListener extends EventListener {
    public void onCategoryEvent(IndexedNodesEvent e);

    public void onTypeEvent(IndexedRecordsEvent e);

    public void onGroupEvent(ItemsEvent e);

    public void onSourceEvent(CategoriesEvent e);

    public void onListenerEvent(ColumnsEvent e);

    public void onNodeEvent(NodesEvent e);

}
