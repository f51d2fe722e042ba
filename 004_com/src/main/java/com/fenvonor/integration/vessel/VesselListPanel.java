/*
 * Shows the processed vessels from the PureWeb /Vessels tree in a single-selection table and keeps
 * the table selection in sync with a SelectedVesselIndex value under a caller-given base path.
 * Selecting a row writes that vessel's Index into the state and fires a property change. A
 * child-changed handler on /Vessels reloads the rows and reselects the row for the stored index on
 * the Swing event thread. The colour and name cell editors report to a listener that writes the
 * whole vessels tree back to the state. The table shares its selection model with the VesselModel,
 * whose row model holds the data.
 */
package com.fenvonor.integration.vessel;

import com.fenvonor.integration.VisusVesselAnalysisViewer;
import com.fenvonor.integration.AbstractImageView;
import com.fenvonor.integration.table.cell.AbstractElementTableModel;
import com.fenvonor.integration.table.cell.AutoCompleteCellEditor;
import com.fenvonor.integration.table.cell.ColorCellEditor;
import com.fenvonor.integration.table.cell.ColorRenderer;
import com.fenvonor.integration.table.cell.VesselNameRenderer;
import com.fenvonor.jiveX.tools.swing.text.autocomplete.VisusAutoCompleteTextfield;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselConstants;
import com.fenvonor.jiveX.viewer.model.vessel.ApplicationMode;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.tools.util.resource.BundleResource;

import java.awt.Dimension;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.jdom.Element;

import pureweb.client.Framework;
import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;
import pureweb.xml.XmlStateManager;
import pureweb.xml.XmlUtility;

/**
 * Vessel list panel showing the processed vessels in a table whose selection is kept in sync
 * with the selected vessel index in the PureWeb state.
 *
 */
public class VesselListPanel implements VesselConstants {

    BundleResource resources = new BundleResource(
            "com.fenvonor.jiveX.viewer.components.function.vessel.resources.VesselApplicationResources");
    // Path to the selected vessel (or -1 if none is selected) in the synchronized PureWeb state
    private String selectedIndexPath;
    private JScrollPane scrollPane;
    private XmlStateManager stateManager = null;
    private JTable table;
    private SelectionHandler selectionHandler;
    /**
     * Fires selected-index changes under the selectedIndexPath property name, carrying the old and
     * new index values.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private String basePath;
    private final VesselAnalysisManager viewerContext;

    /**
    * Registers a handler on the PureWeb state for updating the vessel list if any changes are made
    * to the vessels in the PureWeb state.
     */
    public void registerVesselsHandler()
    {
        // Each call adds a new handler; the constructor taking a VesselModel registers none
        // itself.
        getStateManager().addChildChangedHandler("/Vessels", new ViewerChangeHandler());

    }

    /**
     * @return the row model of the vessel model
     */
    public VesselRowModel getVessels()
    {
        return vesselModel.getVesselRowModel();
    }

    private XmlStateManager getStateManager()
    {
        return VesselAnalysisManager.getInstance().getStateManager();

    }

    private VisusVesselAnalysisViewer getViewerSession(){
        return VesselAnalysisManager.getInstance().getActiveConnection();
    }
    /**
     * Given to both cell editors; every state change it receives writes the row model's current
     * vessels tree back to /Vessels.
     */
    private class ChangeHandler implements ChangeListener {

        @Override
        public void stateChanged(final ChangeEvent event) {
            updateTree();
        }
    }
    /**
     * Only processed vessels become rows, so a row number can differ from the vessel's position in
     * the state tree.
     */
    public static class VesselRowModel extends AbstractElementTableModel {

        public VesselRowModel() {
            super("Color", "Name", "VolumeIndex");

        }

        @Override
        public boolean isCellEditable(final int rowIndex, final int columnIndex) {
            // Columns 0 and 1, colour and name, are editable; VolumeIndex is not.
            return columnIndex <= 1;
        }

        @Override
        protected List filterRows(final List allRows) {
            final List rows = new ArrayList(allRows.size());
            for (final Object oRow : allRows) {
                final Element row = (Element) oRow;
                // Vessels with no Processed value count as unprocessed; for example, three vessels
                // with one unprocessed give two rows.
                if (XmlUtility.getTextAs(Boolean.class, row, "/Processed", false)) {
                    rows.add(oRow);
                }
            }
            return rows;
        }

        /**
         * Must be set for getSelectedVessel to work; without it the selected vessel is null, the
         * name is empty and the centerline flag is false.
         */
        public void setSelectionModel(final ListSelectionModel selectionModel) {
            this.selectionModel = selectionModel;
        }

        private ListSelectionModel selectionModel;

        private Element currentVessel;

        /**
         * @return the vessels tree last taken from the state
         */
        public Element getCurrentVessel() {
            return currentVessel;
        }

        /**
         * @param currentVessel the vessels tree taken from the state
         */
        public void setCurrentVessel(final Element currentVessel) {
            this.currentVessel = currentVessel;
        }

        /**
         * @return the vessel name
         */
        public String getVesselName() {
            String name = "";

            final Element selectedVessel = getSelectedVessel();
            if (selectedVessel != null) {
                name = XmlUtility.getTextAs(String.class, selectedVessel, "/Name", "");
            }

            return name;
        }

        public Element getSelectedVessel() {
            if (selectionModel == null) {
                return null;
            }
            // The minimum index is -1 when the selection is empty.
            return getRowElement(selectionModel.getMinSelectionIndex());
        }

        /**
         * @return whether the centerline of the selected vessel is only a partial result
         */
        public boolean isCenterlinePartial() {
            boolean val = false;

            final Element selectedVessel = getSelectedVessel();
            if (selectedVessel != null) {
                val = XmlUtility.getTextAs(Boolean.class, selectedVessel, "/CenterlinePartialResult");
            }

            return val;
        }
    }

    /**
     * Pushes table selections into the state and updates the image views; it returns early when
     * the state already holds the selection, so reselection by the change handler does not write
     * the state again.
     */
    private class SelectionHandler implements ListSelectionListener {

        @Override
        public void valueChanged(final ListSelectionEvent e) {

            XmlStateManager stateManager2 = getStateManager();
            if (stateManager2 == null) {
                return;
            }
            int selectedRow = table.getSelectedRow();
            int stateIndex = stateManager2.getValueAs(Integer.class, selectedIndexPath, -1);
            // Compares the stored index with the selected vessel's Index, or with -1 when nothing
            // is selected; for example, row 1 holding Index 2 while the state holds 2 stops here.
            if (stateIndex == (selectedRow > -1 && selectedRow < getVessels().getRows().size()
                    ? XmlUtility.getTextAs(Integer.class, getVessels().getRowElement(selectedRow), "Index") : selectedRow)) {
                // selection already matches the state
                return;
            }
            // Clearing the selection leaves the stored index unchanged, since only a valid row is
            // written.
            if (selectedRow > -1 && selectedRow < getVessels().getRows().size()) {
                final Element vessel = getVessels().getRowElement(selectedRow);
                int index = XmlUtility.getTextAs(Integer.class, vessel, "Index");

                if (getStateManager() != null) {
                    // The old value is read before the write so that the property change can
                    // report both values.
                    final int oldValue = stateManager2.getValueAs(Integer.class,
                            selectedIndexPath, -1);
                    stateManager2.setValue(selectedIndexPath, index);
                    changeSupport.firePropertyChange(selectedIndexPath, oldValue, index);

                }

                // In the analysis and editor tabs, every image view's selected flag follows
                // whether the selected vessel's centerline is only partial.
                if(vesselModel.getSelectedVesselTab() == ApplicationMode.ANALYSIS || vesselModel.getSelectedVesselTab() == ApplicationMode.EDITOR) {
                    for (AbstractImageView imageView : getViewerSession().getVessels()) {
                        imageView.setSelected(getVessels().isCenterlinePartial());
                    }
                }
            }
        }
    }


    private class ViewerChangeHandler implements EventHandler<ValueChangedEventArgs>
    {

        @Override
        public void invoke(final Object sender, final ValueChangedEventArgs vargs)
        {
            // Change events can arrive off the Swing event thread; the table and selection updates
            // are then posted with invokeLater.
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        syncSelectionFromState();
                    }
                });
            } else {
                syncSelectionFromState();
            }
        }

        private void syncSelectionFromState() {
            // event comes when list of elements has been updated so we need to set tree once more:
            VesselListPanel.this.getVessels().setCurrentVessel(getStateManager().getTree("/Vessels"));
            VesselListPanel.this.getVessels().setRootElement(VesselListPanel.this.getVessels().getCurrentVessel());

            // then restore the selected index stored in the state
            final int selectedIndex = getStateManager().getValueAs(Integer.class, selectedIndexPath, -1);
            if (selectedIndex >= 0) {
                // The stored index is used as a position among all vessel children and then mapped
                // to a row; for example, children A, unprocessed B and C with index 2 select row
                // 1, while an unprocessed vessel gives -1 and no selection.
                final Element vessel = (Element)VesselListPanel.this.getVessels().getCurrentVessel().getChildren().get(selectedIndex);
                final int rowIndex = VesselListPanel.this.getVessels().getRows().indexOf(vessel);
                if (rowIndex >= 0) {
                    table.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
                    // -1 is always reported as the old value, whatever was selected before.
                    changeSupport.firePropertyChange(selectedIndexPath, -1, selectedIndex);
                }
            }
        }
    }

    /**
     * @param state the framework providing the state manager
     * @param basePath base path of the selected vessel index in the state
     */
    public VesselListPanel(final Framework state, final String basePath) {
        // Takes the state manager from the framework and registers for vessel changes at once; no
        // VesselAnalysisManager is supplied here.
        viewerContext = null;
        this.stateManager = state.getState().getStateManager();
        this.basePath = basePath;
        initComponents();
        stateManager.addChildChangedHandler("/Vessels", new ViewerChangeHandler());
    }

    private VesselModel vesselModel;

    public VesselListPanel(final VesselModel vesselModel, final String basePath, final VesselAnalysisManager viewerContext) {
        this.vesselModel = vesselModel;
        this.basePath = basePath;
        // Handler registration is left to registerVesselsHandler.
        this.viewerContext = viewerContext;
        initComponents();
    }

    private void initComponents() {
        // For example, base path /Viewer gives /Viewer/SelectedVesselIndex.
        selectedIndexPath = basePath + "/SelectedVesselIndex";
        selectionHandler = new SelectionHandler();

        table = new JTable();

        table.setModel(getVessels());
        // setting the selection model
        table.setSelectionModel(vesselModel.getSelectionModel());
        // Keeps the two columns defined below instead of the model's three.
        table.setAutoCreateColumnsFromModel(false);
        // Mode and listener are applied after the swap, so they act on the selection model shared
        // with the VesselModel.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(selectionHandler);

        table.setFocusable(false);

        ChangeHandler changeHandler = new ChangeHandler();

        DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
        final VisusAutoCompleteTextfield textField = new VisusAutoCompleteTextfield("", 10, true, new VesselNameCompleter());
        // Column 0 is a 4-pixel colour swatch and column 1 the name with an auto-complete editor;
        // VolumeIndex (model column 2) gets no view column.
        columnModel.addColumn(new TableColumn(0, 4, new ColorRenderer(), new ColorCellEditor(changeHandler, viewerContext.getViewerPanel(), table)));
        columnModel.addColumn(new TableColumn(1, 80, new VesselNameRenderer(), new AutoCompleteCellEditor(changeHandler, textField, viewerContext.getViewerPanel())));
        columnModel.getColumn(1).setHeaderValue(resources.getResourceString("vessel.name"));

        table.setColumnModel(columnModel);

        scrollPane = new JScrollPane(table);
        scrollPane.setFocusable(false);
        // Height is fixed at 150 pixels; the width is the table's, which is 0 before layout.
        scrollPane.setMinimumSize(new Dimension(table.getWidth(), 150));
        scrollPane.setPreferredSize(new Dimension(table.getWidth(), 150));
    }

    /**
     * @return the component
     */
    public JComponent getComponent() {
        return scrollPane;
    }

    public JTable getTable() {
        return table;
    }

    private void updateTree() {
         // Writes the tree stored at the last sync back to /Vessels.
         getStateManager().setTree("/Vessels", this.getVessels().getCurrentVessel());

    }

    public void clearTable() {
        // The listener is removed from the shared selection model first, so later selection
        // changes there stop writing the state; the table then gets empty replacements for its
        // model and selection model.
        table.getSelectionModel().removeListSelectionListener(selectionHandler);
        table.setModel(new DefaultTableModel());
        table.setSelectionModel(new DefaultListSelectionModel());
    }
}
