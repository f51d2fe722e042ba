/*
 * Builds the vessel analysis side panel as one column of sections: a vessel list bound to the
 * /AnalysisView state, general measuring tools, contour editing, aneurysm tools, and a stenosis
 * block with measurement fields, a table and buttons. Package-level fields are shared with the
 * listener and handler classes of this package. Those classes fill the fields, re-register
 * handlers when a viewer connects, and reset the interaction mode when contour editing is cleared.
 * unregisterListener undoes the registrations made while building.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.integration.vessel.StenosisTablePanel;
import com.fenvonor.integration.vessel.ToolMode;
import com.fenvonor.integration.vessel.VesselListPanel;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.NotifyingButtonGroup;
import com.fenvonor.jiveX.tools.swing.SortArrowHeaderRenderer;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.tools.awt.Palette;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;

import pureweb.xml.XmlStateManager;

public class VesselAnalysisPanel extends AbstractVesselPanel {
    private JPanel analysisTablePanel;
    /**
     * Read by AnalysisTableRefreshListener to re-register the vessels handler.
     */
    VesselListPanel analysisTable;

    private JPanel stenosisTablePanel;
    /**
     * The three measurement fields are written by the value-changed handlers, their runnables and
     * StenosisSelectionListener, and emptied by refresh.
     */
    JTextField stenosisField;
    JTextField normalField;
    JTextField percentField;
    StenosisTablePanel stenosisTable;

    /**
     * Holds the freehand and puck contour tools as mutually exclusive choices; its cleared
     * listener resets the interaction mode.
     */
    private NotifyingButtonGroup contourEditingGroup;

    /**
     * The listener instances are kept so unregisterListener can remove exactly the objects that
     * were added.
     */
    private PropertyChangeListener stenosisTableListener;
    private PropertyChangeListener contourModeListener;
    private PropertyChangeListener analysisTableListener;
    private ListSelectionListener stenosisSelectionListener;

    private JPanel generalPanel;

    public VesselAnalysisPanel() {
        super();
        this.setName("VesselAnalysisPanel");
    }

	@Override
    void initComponents() {
        // The wrap 1 layout stacks the sections in the order they are added, each stretched to
        // full width.
        setLayout(new CezanneMigLayout("center, fillx, wrap 1, insets 0, hidemode 3"));

        this.add(createAnalysisTablePanel(), "growx");
        this.add(createGeneralPanel(),"growx");
        this.add(createContourPanel(), "growx");
        this.add(createAneurysmPanel(), "growx");
        this.add(createStenosisPanel(), "growx");
    }

    /**
     * Built at most once; later calls return the cached panel without adding a second
     * VIEWER_CONNECTED listener. The vessel model is reached through the session's viewer
     * functions and panel model.
     */
    private JPanel createAnalysisTablePanel() {
        if (analysisTablePanel == null) {
            VesselModel vesselModel = getSessionModel().getViewerPanel().getMainAccessor().getViewerFunctions().getPanelModel().getVesselModel();
            analysisTable = new VesselListPanel(vesselModel, "/AnalysisView", getSessionModel());
            // With AUTO_RESIZE_NEXT_COLUMN, dragging a column border only trades width with the
            // neighbouring column; columns 0 and 1 start at 16 and 129 pixels.
            analysisTable.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
            analysisTable.getTable().getColumnModel().getColumn(0).setPreferredWidth(16);
            analysisTable.getTable().getColumnModel().getColumn(1).setPreferredWidth(129);
            analysisTable.getTable().setRowHeight(18);
            analysisTable.getTable().getTableHeader().setDefaultRenderer(new SortArrowHeaderRenderer());

            analysisTablePanel = new JPanel(new CezanneMigLayout("center, fillx, wrap 1, insets 0, hidemode 3"));
            analysisTablePanel.add(analysisTable.getComponent(), "growx");

            // Each VIEWER_CONNECTED event makes the list register its vessels handler again.
            analysisTableListener = new AnalysisTableRefreshListener(this);
            getSessionModel().addPropertyChangeListener("VIEWER_CONNECTED", analysisTableListener);
        }

        return analysisTablePanel;
    }

    private JPanel createGeneralPanel() {
        // Also cached, so the three tool toggles are created only once.
        if (generalPanel == null) {
            JToggleButton crossSectionButton = resources.createToggleButton("CMD_TOOL_VESSEL_CROSS_SECTION");
            JToggleButton lengthButton = resources.createToggleButton("CMD_TOOL_VESSEL_LENGTH_MEASURE");
            JToggleButton angleButton = resources.createToggleButton("CMD_TOOL_VESSEL_ANGLE_MEASURE");

            JPanel buttons = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
            buttons.add(crossSectionButton);
            buttons.add(lengthButton);
            buttons.add(angleButton);

            generalPanel = resources.createTitledPanel("LABEL_VESSEL_ANALYSIS_GENERAL", buttons);
        }
        return generalPanel;
    }

    /**
     * Not cached: each call creates new buttons, a new group and a new listener and replaces the
     * fields; initComponents calls it once.
     */
    private JPanel createContourPanel() {
        JToggleButton freehandButton = resources.createToggleButton("CMD_TOOL_VESSEL_CONTOUR_EDITING_FREEHAND");
        JToggleButton puckButton = resources.createToggleButton("CMD_TOOL_VESSEL_CONTOUR_EDITING_PUCK");
        JToggleButton centerlineButton = resources.createToggleButton("CMD_SHOW_CENTERLINE");

        JPanel buttons = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
        buttons.add(freehandButton);
        buttons.add(puckButton);
        buttons.add(centerlineButton);

        // Only freehand and puck join the group, so the centreline toggle switches independently
        // of the editing tools.
        contourEditingGroup = new NotifyingButtonGroup("AnalysisPanel.ContourEditing");
        contourEditingGroup.add(freehandButton);
        contourEditingGroup.add(puckButton);

        // When the group reports a cleared selection, the listener puts the analysis view back
        // into navigate mode.
        contourModeListener = new ContourModeResetListener(this);
        contourEditingGroup.addClearedListener(contourModeListener);

        return resources.createTitledPanel("LABEL_VESSEL_ANALYSIS_CONTOUR", buttons);
    }

    private JPanel createAneurysmPanel() {
        JPanel panel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
        panel.setBorder(CezanneBorderFactory.createTitledBorder(resources.getResourceManager().getResourceString("LABEL_VESSEL_ANALYSIS_ANEURYSM")));
        JButton autoMeasureButton = resources.createButton("CMD_TOOL_VESSEL_AUTO_MEASURE_ANEURYSM");
        // Not focusable, so clicking it leaves keyboard focus where it was.
        autoMeasureButton.setFocusable(false);
        JToggleButton measureButton = resources.createToggleButton("CMD_MEASURE_MAXIMUM_ANEURYSM_DIAMETER");
        JButton saveButton = resources.createButton("CMD_SAVE_MAXIMUM_ANEURYSM_DIAMETER");
        JButton removeButton = resources.createButton("CMD_REMOVE_MAXIMUM_ANEURYSM_DIAMETER");
        panel.add(autoMeasureButton);
        panel.add(measureButton);
        panel.add(saveButton);
        panel.add(removeButton);
        return resources.createTitledPanel("LABEL_VESSEL_ANALYSIS_ANEURYSM", panel);
    }

    private JPanel createStenosisPanel() {
        return resources.createTitledPanel("LABEL_VESSEL_ANALYSIS_STENOSIS", createStenosisMeasurementPanel());
    }

    private JPanel createStenosisMeasurementPanel() {
        // The stenosis field is created first because the percent field copies its preferred
        // height; the percent field is then narrowed to 42 pixels, against 54 for the others.
        stenosisField = createMeasurementField();
        normalField = createMeasurementField();
        percentField = createMeasurementField();
        percentField.setPreferredSize(new Dimension(42, stenosisField.getPreferredSize().height));

        // The grid reads as a fraction: stenosis above normal in column 1, then an equals sign,
        // the percent field and the percent label, each of the last three spanning both rows.
        JPanel fieldPanel = new JPanel(new CezanneMigLayout("wrap 4, center, fillx, insets 0, gap 0"));
        fieldPanel.add(stenosisField, "cell 1 0");
        fieldPanel.add(normalField, "cell 1 1");
        fieldPanel.add(new JLabel("="), "cell 2 0 1 2, aligny center");
        fieldPanel.add(percentField, "cell 3 0 1 2, aligny center, growprio 50");
        fieldPanel.add(new JLabel(resources.getResourceManager().getResourceString("percent")), "cell 4 0 1 2, aligny center, growprio 25");

        // The fields take rows 0 and 1 across three columns, a separator fills row 2, the table
        // fills row 3, and the buttons follow.
        JPanel root = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
        root.add(fieldPanel, "cell 0 0 3 2, growx");
        root.add(new JSeparator(SwingConstants.HORIZONTAL), "cell 0 2 3 1, growx");
        root.add(createStenosisTablePanel(), "cell 0 3 3 1, growx");

        JPanel buttonPanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
        buttonPanel.add(resources.createToggleButton("CMD_TOOL_VESSEL_AUTO_MEASURE_STENOSIS"));
        // CMD_SAVE_STENOSIS is enabled by the percent handlers and CMD_REMOVE_STENOSIS by the
        // table selection listener.
        buttonPanel.add(resources.createButton("CMD_SAVE_STENOSIS"));
        buttonPanel.add(resources.createButton("CMD_REMOVE_STENOSIS"));

        root.add(buttonPanel, "growx");

        return root;
    }

    private JTextField createMeasurementField() {
        JTextField textField = new JTextField();
        // Starting from a single space gives a one-line preferred height, which is kept while the
        // width is fixed at 54 pixels; the field only displays values.
        textField = new JTextField(" ");
        textField.setPreferredSize(new Dimension(54, textField.getPreferredSize().height));
        textField.setEditable(false);
        textField.setFont(Palette.LABEL_FONT);
        return textField;
    }

    /**
     * Writes the same three state values as ContourModeResetListener: navigate interaction mode,
     * plus an empty stenosis measurement mode and annotation type. It does nothing while the
     * session has no state manager.
     */
    public void resetMeasurementMode() {
        XmlStateManager xmlStateManager = getSessionModel().getStateManager();
        if (xmlStateManager != null) {
            xmlStateManager.setValue("/AnalysisView/InteractionMode", ToolMode.Navigate);
            xmlStateManager.setValue("/AnalysisView/StenosisMeasurement/Mode", "");
            xmlStateManager.setValue("/AnalysisView/Annotation/Type", "");
        }
    }

    private JPanel createStenosisTablePanel() {
        // Created once; vesselModel is the inherited model field, and the table follows its
        // selection model holder.
        if (stenosisTablePanel == null) {
            stenosisTablePanel = new JPanel(new CezanneMigLayout("center, insets 0, fillx, gap 0"));

            stenosisTable = new StenosisTablePanel(vesselModel.getSelectionModelHolder());
            // On each VIEWER_CONNECTED event, this listener registers the table's handler and the
            // three measurement value handlers with the new viewer's state manager.
            stenosisTableListener = new ViewerConnectedListener(this);
            getSessionModel().addPropertyChangeListener("VIEWER_CONNECTED", stenosisTableListener);

            stenosisTable.getTable().setRowHeight(18);
            stenosisTable.getTable().getTableHeader().setDefaultRenderer(new SortArrowHeaderRenderer());
            stenosisTablePanel.add(stenosisTable.getComponent(), "growx, shp 0");

            // Keeps the remove action and the measurement fields in step with the selected table
            // row.
            stenosisSelectionListener = new StenosisSelectionListener(this);
            stenosisTable.addSelectionListener(stenosisSelectionListener);
        }

        return stenosisTablePanel;
    }

    /**
     * Binds one handler to each measurement path, and each handler reads its value back from this
     * state manager when notified. ViewerConnectedListener calls this with the connected viewer's
     * state manager, so every connection adds a fresh set of handlers.
     */
    final void registerValueHandlers(XmlStateManager xmlStateManager) {
        String numberStenosisMeasurements = "/AnalysisView/Measurements/Normal";
        String stenosisPath = "/AnalysisView/Measurements/Stenosis";
        String percentPath = "/AnalysisView/Measurements/Percent";
        xmlStateManager.addValueChangedHandler(numberStenosisMeasurements, new NormalChangedHandler(this, xmlStateManager));
        xmlStateManager.addValueChangedHandler(stenosisPath, new StenosisChangedHandler(this, xmlStateManager));
        xmlStateManager.addValueChangedHandler(percentPath, new PercentChangedHandler(this, xmlStateManager));
    }

    @Override
    public void refresh() {
        contourEditingGroup.clearSelection();
        stenosisField.setText("");
        percentField.setText("");
        normalField.setText("");
    }

    @Override
    public void unregisterListener() {
		EventRegistry.unregister(RVEventGroup.VB_Focus,this);
		getSessionModel().removePropertyChangeListener("VIEWER_CONNECTED", stenosisTableListener);
        getSessionModel().removePropertyChangeListener("VIEWER_CONNECTED", analysisTableListener);
        contourEditingGroup.removeClearedListener(contourModeListener);
        stenosisTable.removeSelectionListener(stenosisSelectionListener);
        stenosisTable.releaseHandler();
        analysisTable.clearTable();
		this.removeAll();
    }
}
