/*
 * Builds the vessel editor side panel, which holds only a vessel list bound to the
 * /VesselEditorView state. A VIEWER_CONNECTED listener re-registers the list's vessels handler for
 * each connected viewer. unregisterListener removes that listener again and clears the list.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.integration.vessel.VesselListPanel;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.SortArrowHeaderRenderer;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.beans.PropertyChangeListener;

import javax.swing.JTable;

public class VesselEditorPanel extends AbstractVesselPanel {
    /**
     * Public, and read by EditorTableRefreshListener.
     */
    public VesselListPanel editorTable;

    private PropertyChangeListener viewerConnectedListener;

    public VesselEditorPanel() {
        super();
		this.setName("VesselEditorPanel");
    }

	@Override
    void initComponents() {
        setLayout(new CezanneMigLayout("center, fillx, wrap 1, insets 0, hidemode 3"));

        // vesselModel is the inherited model field; columns 0 and 1 start at 16 and 129 pixels,
        // and resizing only trades width with the next column.
        editorTable = new VesselListPanel(vesselModel, "/VesselEditorView", getSessionModel());
        editorTable.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        editorTable.getTable().getColumnModel().getColumn(0).setPreferredWidth(16);
        editorTable.getTable().getColumnModel().getColumn(1).setPreferredWidth(129);
        editorTable.getTable().setRowHeight(18);
        editorTable.getTable().getTableHeader().setDefaultRenderer(new SortArrowHeaderRenderer());

        this.add(editorTable.getComponent(), "growx");

        viewerConnectedListener = new EditorTableRefreshListener(this);
        getSessionModel().addPropertyChangeListener("VIEWER_CONNECTED", viewerConnectedListener);
    }

    /**
     * Does nothing; this panel has no measurement fields or tool selection to clear.
     */
    @Override
    void refresh() {}

    @Override
    public void unregisterListener() {
        // Undoes the focus-group membership and the VIEWER_CONNECTED listener, clears the list,
        // then removes all child components.
        EventRegistry.unregister(RVEventGroup.VB_Focus,this);
        getSessionModel().removePropertyChangeListener("VIEWER_CONNECTED", viewerConnectedListener);
        editorTable.clearTable();
		this.removeAll();
    }
}
