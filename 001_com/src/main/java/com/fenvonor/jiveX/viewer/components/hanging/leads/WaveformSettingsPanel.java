/*
 * Builds the waveform section of the hanging protocol editor as a tabbed pane with a lead tab and
 * a GridColorPanel presentation tab. The constructor registers the lead move-up/move-down actions,
 * and buildPanel builds the UI; both happen only when the license allows product 95 or full use.
 * The lead table in tablePanel is the shared state: the combos, the compact/Cabrera radio buttons
 * in the editor dialog and HangingLeadTableModel edits all rewrite it through updateLeads. Those
 * paths consult isCompactEligible to decide the compact flag. buildPanel must run before the
 * config, color and compact methods, since it creates tablePanel, gridColorPanel and
 * defaultLeadColorButton.
 */
package com.fenvonor.jiveX.viewer.components.hanging.leads;

import com.fenvonor.dicomTk.waveform.model.TraceDescriptor;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.function.waveform.LeadTableModel;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolEditor;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolPanel;
import com.fenvonor.jiveX.viewer.components.hanging.ProtocolFormFactory;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * Organizes the waveform controls into a tabbed pane:
 *   - lead tab: signal type, layout, scaling, gain, Y spacing, anchor lead,
 *     overlay, compact and Cabrera view toggles, and the lead table
 *   - presentation tab: grid options and grid color swatches
 */
public class WaveformSettingsPanel extends HangingProtocolPanel {

    /*---------------------------------------------
     * Attributes
     *--------------------------------------------*/
    private ProtocolFormFactory hangingProtocol;

    /**
     * Combo fields are assigned in buildLeadSettingsPanel. Signal type, Y spacing, anchor lead and
     * overlay stay null unless a license tier is present.
     */
    private JComboBox signalTypeCombo;
    private JComboBox leadLayoutCombo;
    private JComboBox xScalingCombo;
    private JComboBox gainCombo;
    private JComboBox ySpacingCombo;
    private JComboBox anchorLeadCombo;
    private JComboBox overlayCombo;
    /**
     * Lead list captured by showCabreraLeads just before reordering, so showAllLeads can put it
     * back; null until the Cabrera view is first switched on.
     */
    private ArrayList savedLeads;

    /**
     * Lead table wrapper, created in buildLeadSettingsPanel. The listeners that may fire earlier
     * check it for null.
     */
    private LeadConfigPanel tablePanel;

    private ColorSwatchPanel defaultLeadColorButton;

    private GridColorPanel gridColorPanel;

    /**
     * Registry of hanging-protocol actions; stays null when the license check in the constructor
     * fails.
     */
    private ResourceActionRegistry resources4;


    /***********************************************
     * Constructor
     **********************************************/
    public WaveformSettingsPanel(HangingProtocolEditor parentViewer, ProtocolFormFactory hangingProtocol) {
        super(parentViewer);

        // Without this license the protocol factory and registry are never stored, so only
        // buildPanel's empty panel is safe to use.
        if (LicenseManager.getInstance().isProduct95OrFullAllowed()) {
            this.hangingProtocol = hangingProtocol;
            resources4 = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
            registerLeadActions();
        }
    }


    /**
     * Registers the two lead reorder commands in the shared registry. Both compute a target row
     * and leave the actual move to moveLeadTo.
     */
    private void registerLeadActions() {
        resources4.addAction(new BaseAction("CMD_LEAD_UP") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                int row = tablePanel.getLeadTable().getSelectedRow();
                // Moves one row up, clamped at the top: row 3 targets 2, while row 0 targets
                // itself.
                int targetRow = (row > 0) ? row - 1 : row;
                moveLeadTo(targetRow);
            }
        });


        resources4.addAction(new BaseAction("CMD_LEAD_DOWN") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                VisusJTable table = tablePanel.getLeadTable();
                SortedTableModel model = (SortedTableModel) table.getModel();
                int row = table.getSelectedRow();
                // Moves one row down, clamped at the bottom: with 12 rows, row 4 targets 5, while
                // row 11 stays at 11.
                int targetRow = (row < model.getRowCount() - 1) ? row + 1 : row;
                moveLeadTo(targetRow);
            }
        });
    }


    /**
     * Moves the selected lead to targetRow in the underlying model, then reselects it. The result
     * also marks the editor modified.
     */
    private void moveLeadTo(int targetRow) {
        VisusJTable table = tablePanel.getLeadTable();
        int fromRow = table.getSelectedRow();
        // The selected row is a view index of the sorted table, so it is mapped back to the
        // delegate model's row before moving.
        int fromModelIndex = ((SortedTableModel) table.getModel()).getOriginalRowNumber(fromRow);
        ((SortedTableModel) table.getModel()).getDelegateModel().moveRow(fromModelIndex, fromModelIndex, targetRow);
        // targetRow is converted from model to view order so that the moved lead stays selected
        // under the current sort.
        table.changeSelection(((SortedTableModel) table.getModel()).getSortedRowNumber(targetRow), 0, false, true);
        setLeadControlsEnabled(true);
    }


    /***********************************************
     * Builds the panel holding the tabbed pane (only if the license allows it).
     *
     * @param map
     * @return the built panel
     */
    @Override
    public JPanel buildPanel(Map map) {
        JPanel panel = new JPanel(new CezanneBorderLayout());
        panel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));

        // Unlicensed, the returned panel is empty and tablePanel, gridColorPanel and the combos
        // remain null.
        if (LicenseManager.getInstance().isProduct95OrFullAllowed()) {
            panel.add(buildTabbedPane(), "Center");
        }

        return panel;
    }


    /***********************************************
     * Builds the JTabbedPane with the lead and presentation tabs.
     ***********************************************/
    private JTabbedPane buildTabbedPane() {

        // --- Lead Tab ---
        JPanel leadSettingsTab = new JPanel(new CezanneMigLayout("left, fill"));
        // The lead tab is built first; it creates tablePanel and every lead-related combo.
        JPanel leftPanel = buildLeadSettingsPanel();

        leadSettingsTab.add(leftPanel, "grow");

        // --- "Presentation" Tab ---
        JPanel presentationTab = new JPanel(new CezanneFlowLayout(0));
        // The grid panel gets this instance so its swatches can reach setLeadControlsEnabled here.
        gridColorPanel = new GridColorPanel(hangingProtocol, this);
        presentationTab.add(gridColorPanel);

        // --- JTabbedPane ---
        JTabbedPane tabbedPane = new JTabbedPane();

        // Fetches the same registry path again into a local variable, used only for the two tab
        // titles.
        ResourceActionRegistry resources4 = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
        tabbedPane.add(resources4.getText("WAVEFORM_LEAD"), leadSettingsTab);
        tabbedPane.add(resources4.getText("WAVEFORM_PRESENTATION"), presentationTab);

        return tabbedPane;
    }


    /***********************************************
     * Builds the content of the lead tab:
     * signal type, layout, scaling, gain, Y spacing, anchor, overlay,
     * compact and Cabrera view toggles, next to the lead table.
     ***********************************************/
    private JPanel buildLeadSettingsPanel() {
        ResourceInterface ri = resources4.getResourceManager();
        boolean isWorkstation = LicenseManager.getInstance().isAnyLicenseTier();

        // The choice arrays hold resource keys, not display text, and are handed to the factory's
        // combo builders.
        String[] signalTypeChoices = new String[] {  //
                "CHOICE_LEADVIEW", //
                "CHOICE_MEDIANVIEW"};

        String[] leadFormatChoices = new String[] {  //
                "CHOICE_12X1", //
                "CHOICE_3X4", "CHOICE_3X4_1", "CHOICE_3X4_3", //
                "CHOICE_6X2", //
                "CHOICE_15X1", //
                "CHOICE_3X5", "CHOICE_3X5_1", "CHOICE_3X5_3"};

        String[] widthChoices = new String[] {"CHOICE_10", "CHOICE_25", "CHOICE_50"};

        String[] gainChoices = new String[] {  //
                "CHOICE_5", "CHOICE_10", "CHOICE_20", //
                "CHOICE_30", "CHOICE_40", "CHOICE_50"};

        String[] ySpacingChoices = new String[] {  //
                "CHOICE_AUTO_DISTANCE",  //
                "CHOICE_0", "CHOICE_5",  //
                "CHOICE_10", "CHOICE_15",  //
                "CHOICE_20", "CHOICE_25",  //
                "CHOICE_30", "CHOICE_35",  //
                "CHOICE_40", "CHOICE_45",  //
                "CHOICE_50", "CHOICE_100"};//

        String[] anchorLeadChoices = new String[] {   //
                "CHOICE_LEAD_I",  "CHOICE_LEAD_II",  "CHOICE_LEAD_III",//
                "CHOICE_LEAD_AVR", "CHOICE_LEAD_AVL", "CHOICE_LEAD_AVF",//
                "CHOICE_LEAD_V1", "CHOICE_LEAD_V2", "CHOICE_LEAD_V3",   //
                "CHOICE_LEAD_V4", "CHOICE_LEAD_V5", "CHOICE_LEAD_V6"};


        String[] stripOverlayChoices = new String[] { //
                 "CHOICE_OVERLAY_VISIBLE",
                 "CHOICE_OVERLAY_LINKED"};

        JPanel panel = new JPanel(new CezanneMigLayout("left, fill, wrap 1"));

        // --- Signal Type / Median View (WS only) ---
        if (isWorkstation) {
            signalTypeCombo = new JComboBox();
            // Signal type is only offered when a license tier is present.
            panel.add(hangingProtocol.createComboPanel("CMD_HP_WAVEFORM_SIGNAL_TYPE", signalTypeCombo, signalTypeChoices, 0), "growx");
        }

        // --- Lead Layout ---
        leadLayoutCombo = new JComboBox();
        // Registered before the combo is filled. Any event this triggers runs applyCompactView,
        // which returns early while tablePanel is still null.
        leadLayoutCombo.addItemListener(new LeadLayoutListener());
        panel.add(hangingProtocol.createComboPanel("CMD_HP_WAVEFORM_LEAD_LAYOUT", leadLayoutCombo, leadFormatChoices, 0));

        // --- X Scaling ---
        xScalingCombo = new JComboBox();
        // X scaling and gain get a unit label resolved from the resource manager (mm/s and mm/mV
        // keys). They are passed index 1, where the other combos get 0.
        panel.add(hangingProtocol.createComboPanelWithLabel("CMD_HP_WAVEFORM_X_SCALING", xScalingCombo, widthChoices, 1, ri.getResourceString("CHOICE_MM_SEC")));

        // --- Gain ---
        gainCombo = new JComboBox();
        gainCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                // Reacts only to the SELECTED half of a selection change, so each pick applies
                // once rather than also on the deselect event.
                if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                    String item = (String) itemEvent.getItem();
                    // Skips events fired while the combo is set up, before the lead table exists
                    // further down this method.
                    if(tablePanel !=null) {
                        LeadTableModel tableModel = tablePanel.getTableModel();
                        for (TraceDescriptor trace : (List<TraceDescriptor>) tableModel.getAllElements()){
                            // The chosen item must parse as an integer. It overwrites the size of
                            // every lead; for example "20" sets all twelve traces to size 20.
                            trace.setSize(Integer.parseInt(item));
                        }
                        tableModel.fireTableDataChanged();
                    }
                }
            }
        });
        panel.add(hangingProtocol.createComboPanelWithLabel("CMD_HP_WAVEFORM_GAIN", gainCombo, gainChoices, 1, ri.getResourceString("CHOICE_MM_MV")));

        // --- Y Spacing / Anchor Lead / Overlay (WS only) ---
        if (isWorkstation) {
            ySpacingCombo = new JComboBox();
            anchorLeadCombo = new JComboBox();
            overlayCombo = new JComboBox();
            panel.add(hangingProtocol.createComboPanelWithLabel("CMD_HP_WAVEFORM_Y_SPACING", ySpacingCombo, ySpacingChoices, 0, ri.getResourceString("CHOICE_MM")));
            panel.add(hangingProtocol.createComboPanel("CMD_HP_WAVEFORM_ANCHOR_LEAD", anchorLeadCombo, anchorLeadChoices, 0));
            panel.add(hangingProtocol.createComboPanel("CMD_HP_WAVEFORM_OVERLAY", overlayCombo, stripOverlayChoices, 0));
        }

        // The compact and Cabrera toggles must come after leadLayoutCombo is created, because
        // their handlers read its selection.
        addCompactViewToggle(panel);
        addCabreraViewToggle(panel);

        // --- Lead table with default 12 leads ---
        tablePanel = new LeadConfigPanel(null, this);
        // Starts the table with twelve default leads. The second updateLeads argument is the
        // compact flag, passed true here.
        ArrayList defaultLeads = (ArrayList) LeadFactory.createDefaultLeads(12);
        tablePanel.updateLeads(defaultLeads, true, false, true);
        tablePanel.getLeadTable().changeSelection(0, 0, false, true);
        tablePanel.getLeadTable().getTableHeader().setResizingAllowed(true);

        JPanel tableSection = new JPanel(new CezanneMigLayout("center, wrap 1, fill, gap 0"));
        defaultLeadColorButton = new ColorSwatchPanel(this, "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR");
        tableSection.add(defaultLeadColorButton, "left");
        tableSection.add(tablePanel.getMainPanel(), "push, grow");
        // Uses this panel's current width and height, read while the panel is still being built,
        // as the table's preferred size.
        Dimension dimension = new Dimension(getWidth(), getHeight());
        tablePanel.getMainPanel().setPreferredSize(dimension);

        JPanel container = new JPanel(new CezanneMigLayout("left, fill"));
        container.add(panel, "growx, top");
        container.add(tableSection, "pushx, grow, top");

        return container;
    }


    /***********************************************
     * Adds the compact view control and listens to its enabled/disabled
     * radio buttons. Disabling also removes the "+" suffix from the
     * layout combo.
     ***********************************************/
    private void addCompactViewToggle(JPanel panel) {
        // The enabled/disabled radio buttons are then looked up in the editor dialog by the
        // command key with "enabled" or "disabled" appended.
        panel.add(hangingProtocol.createEnabledPanel("CMD_HP_WAVEFORM_COMPACT_VIEW"));

        viewer.getDialog().getRadioButton(
                        "CMD_HP_WAVEFORM_COMPACT_VIEWenabled")
                        .addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent ev) {
                                applyCompactView();
                            }
                        });

        viewer.getDialog().getRadioButton(
                        "CMD_HP_WAVEFORM_COMPACT_VIEWdisabled")
                        .addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent ev) {
                                // The layout suffix is stripped first so that compact eligibility
                                // is re-evaluated against a layout without "+".
                                stripLayoutSuffix();
                                applyCompactView();
                            }
                        });
    }

    /***********************************************
     * Adds the Cabrera view control and listens to its enabled/disabled
     * radio buttons.
     ***********************************************/
    private void addCabreraViewToggle(JPanel panel) {
        // The enabled radio saves and reorders the leads; the disabled radio restores them.
        panel.add(hangingProtocol.createEnabledPanel("CMD_HP_WAVEFORM_CABRERA_VIEW"));

        viewer.getDialog().getRadioButton(
                "CMD_HP_WAVEFORM_CABRERA_VIEWenabled")
                .addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        showCabreraLeads();
                    }
                });

        viewer.getDialog().getRadioButton(
                "CMD_HP_WAVEFORM_CABRERA_VIEWdisabled")
                .addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        showAllLeads();
                    }
                });
    }

    /***********************************************
     * Saves the current leads and shows them reordered for the
     * Cabrera view.
     ***********************************************/
    private void showCabreraLeads() {
        // The current table list is saved before it is reordered for the Cabrera view.
        savedLeads = (ArrayList) tablePanel.getTableModel().getAllElements();
        ArrayList cabreraLeads = (ArrayList) LeadFactory.reorderLeads(savedLeads);
        tablePanel.updateLeads(cabreraLeads, true, false, true);
        tablePanel.getLeadTable().changeSelection(0, 0, false, true);
    }

    /***********************************************
     * Restores leads to the pre-Cabrera configuration.
     * Restores from savedLeads if available, otherwise resets defaults.
     ***********************************************/
    private void showAllLeads() {
        // If the Cabrera view was never turned on, there is nothing saved, so twelve default leads
        // are used instead.
        if (savedLeads != null) {
            tablePanel.updateLeads(savedLeads, true, false, true);
        } else {
            ArrayList defaultLeads = (ArrayList) LeadFactory.createDefaultLeads(12);
            tablePanel.updateLeads(defaultLeads, true, false, true);
        }
        // Both restore paths reset the selection to the first row, as the Cabrera path does.
        tablePanel.getLeadTable().changeSelection(0, 0, false, true);
    }

    public ProtocolFormFactory getHangingProtocol() {
        return hangingProtocol;
    }
    public JComboBox getSignalTypeCombo() {
        return signalTypeCombo;
    }
    public JComboBox getLeadLayoutCombo() {
        return leadLayoutCombo;
    }
    public JComboBox getXScalingCombo() {
        return xScalingCombo;
    }
    public JComboBox getGainCombo() {
        return gainCombo;
    }
    /**
     * Null when no license tier was present at build time, as for the signal type, anchor lead and
     * overlay combos.
     */
    public JComboBox getYSpacingCombo() {
        return ySpacingCombo;
    }
    public JComboBox getAnchorLeadCombo() {
        return anchorLeadCombo;
    }
    public JComboBox getOverlayCombo() {
        return overlayCombo;
    }

    /**
     * Reads the table in its current row order. Each trace maps size to amplitude, enabled to
     * visible and locked to selected. leadIds repeats the trace indexes in that same order, so
     * twelve rows give a twelve-entry array.
     */
    public WaveformLeadHPConfig getWaveformConfig() {

        LeadTableModel tableModel = tablePanel.getTableModel();
        List<TraceDescriptor> traceDescriptor = (List<TraceDescriptor>) tableModel.getAllElements();

        List<WaveformLead> leads = new ArrayList<>();
        int leadIds[] = new int[traceDescriptor.size()];
        int index = 0;
        for (TraceDescriptor trace : traceDescriptor){

            int id = trace.getIndex();
            int amplitude = trace.getSize();
            boolean visible = trace.getEnabled();
            boolean selected = trace.getLocked();
            Color color = trace.getColor();


            // The WaveformLead constructor takes the locked flag before the enabled flag.
            leads.add(new WaveformLead(id, amplitude, selected, visible, color));
            leadIds[index] = id;
            index++;
        }

        WaveformLeadHPConfig waveformLeadsConfig = new WaveformLeadHPConfig(
                leadIds,
                leads);

        return waveformLeadsConfig;
    }


    public void setWaveformConfig(WaveformLeadHPConfig waveformConfig) {
        ArrayList<TraceDescriptor> leads = null;
        // A null config falls back to twelve default leads rather than an empty table.
        if (waveformConfig != null) {
            leads = (ArrayList) LeadFactory.createLeads(waveformConfig);
        } else {
            leads = (ArrayList) LeadFactory.createDefaultLeads(12);
        }

        // The compact flag is computed from the new leads and the current radio, checkbox and
        // layout state before they are shown.
        boolean compact12 = isCompactEligible(leads);
        tablePanel.updateLeads(leads, compact12, false, true);
        tablePanel.getLeadTable().changeSelection(0, 0, false, true);
    }


    /***********************************************
     * Watches lead layout combo changes. Reapplies the compact view and,
     * for layouts with a "+N" suffix, marks the rhythm leads:
     * "+ 1" marks II, "+ 3" marks II, V1 and V5.
     ***********************************************/
    private class LeadLayoutListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent itemEvent) {
            if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                String item = (String) itemEvent.getItem();

                // Runs for every layout, with or without a suffix, before the rhythm-lead handling
                // below.
                applyCompactView();
                if (item.contains("+")){
                    // Selecting the radio programmatically does not fire its ActionListener, so
                    // applyCompactView is not run a second time here.
                    ensureCompactSelected();
                    LeadTableModel tableModel = tablePanel.getTableModel();
                    List<TraceDescriptor> traceDescriptors = tableModel.getAllElements();
                    // Leaves the enabled flags alone unless exactly twelve leads are locked and
                    // the compact rules pass.
                    if (!isCompactEligible((ArrayList<TraceDescriptor>) traceDescriptors)){
                        return;
                    }
                    // The text after "+" picks the rhythm leads; for an item like "L + 3" the
                    // split yields " 3", with its leading space.
                    String modus = item.split("\\+")[1];
                    if (modus.equals(" 1")) {
                        for (TraceDescriptor trace : traceDescriptors) {
                            if (trace.getName().equals("II")) {
                                trace.setEnabled(true);
                            } else {
                                trace.setEnabled(false);
                            }
                        }
                    }else if (modus.equals(" 3")) {
                        for (TraceDescriptor trace : traceDescriptors) {
                            if (trace.getName().equals("II") || trace.getName().equals("V1") || trace.getName().equals("V5")) {
                                trace.setEnabled(true);
                            } else {
                                trace.setEnabled(false);
                            }
                        }
                    }
                    // A suffix other than " 1" or " 3" changes no leads, but the table is still
                    // refreshed.
                    tableModel.fireTableDataChanged();
                }
            }
        }
    }

    /***********************************************
     * Passes the flag on to the editor.
     *
     * @param enabled flag to pass on
     ***********************************************/
    public void setLeadControlsEnabled(boolean enabled) {
        // Every caller uses this to flag the protocol as modified: lead moves, table edits and
        // grid swatches.
        viewer.setModified(enabled);
    }

    /***********************************************
     * Selects the compact view radio button if compact view is checked.
     ***********************************************/
    private void ensureCompactSelected(){
        // The compact radio is selected only when the compact checkbox action is on, so a cleared
        // checkbox leaves the radio as it is.
        boolean compactChecked = resources4.getAction("CMD_HP_WAVEFORM_COMPACT_VIEW").isSelected();
        JRadioButton compactRadioBtn = viewer.getDialog().getRadioButton(
                "CMD_HP_WAVEFORM_COMPACT_VIEWenabled");
        boolean compactViewSelected = compactRadioBtn.isSelected();
        if (compactChecked && !compactViewSelected) {
            compactRadioBtn.setSelected(true);
        }
    }

    /***********************************************
     * Removes " +N" suffix from the lead layout combo.
     ***********************************************/
    public void stripLayoutSuffix() {
        // For "L + 3", the text before "+" is trimmed to "L" and selected. This fires
        // LeadLayoutListener again with a layout that has no suffix.
        String current = (String) leadLayoutCombo.getSelectedItem();
        if (current.contains("+")) {
            String[] parts = current.split("\\+");
            leadLayoutCombo.setSelectedItem(parts[0].trim());
        }
    }

    /***********************************************
     * Refreshes compact view after a lead visibility change.
     ***********************************************/
    public void refreshCompactView() {
        applyCompactView();
    }

    /***********************************************
     * Shows the Cabrera leads if requested and the Cabrera view is enabled,
     * otherwise restores the previous leads.
     ***********************************************/
    public void onCabreraToggled(boolean cabreraOn) {
        // The Cabrera leads are shown only when both the caller's flag and the enabled radio
        // agree. Any other combination restores the previous leads.
        boolean afterReorder = viewer.getDialog().getRadioButton(
                "CMD_HP_WAVEFORM_CABRERA_VIEWenabled").isSelected();
        if (cabreraOn && afterReorder) {
            showCabreraLeads();
        } else {
            showAllLeads();
        }
    }

    /***********************************************
     * Applies the compact view if the leads are eligible; otherwise clears
     * the enabled flag of all leads and shows them uncompacted.
     ***********************************************/
    public void applyCompactView() {
        // Guards against layout or radio events that arrive before buildLeadSettingsPanel has
        // created the table.
        if (tablePanel == null) {
            return;
        }

        boolean apply = isCompactEligible((ArrayList<TraceDescriptor>) tablePanel.getTableModel().getAllElements());

        ArrayList leads = (ArrayList) tablePanel.getTableModel().getAllElements();

        if (apply) {
            tablePanel.updateLeads(leads, true, false, true);
        } else {
            // When compaction does not apply, every lead is marked disabled before the table is
            // redrawn uncompacted.
            for (TraceDescriptor trace : (ArrayList<TraceDescriptor>) leads){
                trace.setEnabled(false);
            }
            tablePanel.updateLeads(leads, false, false, true);
        }
    }

    /***********************************************
     * Compaction requires all 12 leads to be locked and depends on the
     * compact view settings and the selected lead layout.
     ***********************************************/
    private boolean isCompactEligible(ArrayList<TraceDescriptor> leads){
        // Eligibility needs exactly twelve leads locked; locked is the flag edited in column 0 of
        // the lead table. It also depends on the compact checkbox action, the compact radio, the
        // layout action's selected state and the layout text.
        boolean compactChecked = resources4.getAction("CMD_HP_WAVEFORM_COMPACT_VIEW").isSelected();
        boolean compactViewSelected = viewer.getDialog().getRadioButton(
                "CMD_HP_WAVEFORM_COMPACT_VIEWenabled").isSelected();
        boolean plusSelected = resources4.getAction("CMD_HP_WAVEFORM_LEAD_LAYOUT").isSelected();
        String leadConfig = (String) leadLayoutCombo.getSelectedItem();
        int leadConfigHeaders = countSelectedLeads(leads);
        boolean eligible = (leadConfigHeaders == 12);
        // No selected layout always yields false, even with twelve leads locked.
        if (leadConfig == null){
            return false;
        }

        // With twelve leads locked, compact checked and the radio on, the result is true unless
        // the layout action is selected and the layout text contains "1". If compact is unchecked,
        // or checked with the radio off, any "+" layout makes it true. Eleven locked leads always
        // give false.
        if (
                (eligible &&  compactChecked &&  compactViewSelected &&  !plusSelected) ||
                (eligible &&  compactChecked &&  compactViewSelected &&   plusSelected && !leadConfig.contains("1")) ||
                (eligible &&  !compactChecked && leadConfig.contains("+")) ||
                (eligible &&  compactChecked &&  !compactViewSelected && leadConfig.contains("+"))

        ) {
            return true;
        }
        return false;
    }


    /**
     * Counts locked leads, not enabled ones.
     */
    private int countSelectedLeads(ArrayList<TraceDescriptor> leads){
        int counter = 0;
        for (TraceDescriptor trace : leads){
            if (trace.getLocked()){
                counter++;
            }
        }
        return counter;

    }

    /***********************************************
     * Returns the default lead color if the checkbox is checked, null otherwise.
     ***********************************************/
    public Color getDefaultLeadColor() {
        // The swatch color counts only while its checkbox action is selected; otherwise null.
        boolean enabled = resources4.getAction("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR").isSelected();
        if (enabled) {
            return defaultLeadColorButton.getColor();
        }
        return null;
    }

    /***********************************************
     * Sets the default lead color swatch.
     ***********************************************/
    public void setDefaultLeadColor(Color color) {
        defaultLeadColorButton.setColor(color);
    }

    /***********************************************
     * Returns the default lead color value regardless of checkbox state.
     ***********************************************/
    public Color getDefaultLeadColorValue() {
        return defaultLeadColorButton.getColor();
    }

    /***********************************************
     * Applies the default lead color to all leads in the table.
     ***********************************************/
    public void applyDefaultColorToAll() {
        // Every lead gets the swatch color, and then the compact flag is recomputed for the
        // redraw.
        ArrayList leads = (ArrayList) tablePanel.getTableModel().getAllElements();
        for (TraceDescriptor trace : (ArrayList<TraceDescriptor>) leads) {
            trace.setColor(defaultLeadColorButton.getColor());
        }

        boolean apply = isCompactEligible(leads);

        tablePanel.updateLeads(leads, apply, false, true);
    }

    /***********************************************
     * Resets the default lead color checkbox to unchecked.
     ***********************************************/
    public void resetDefaultColor() {
        BaseAction cmd = resources4.getAction("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR");
        // Called when a single lead's color is edited in the table. It unchecks the default color
        // and removes the swatch highlight, and does nothing if already unchecked.
        if (cmd.isSelected()) {
            cmd.setSelected(false);
            defaultLeadColorButton.setHighlighted(false);
        }
    }

    /***********************************************
     * Sets a grid color swatch by key (background, mm, 5mm, cm).
     ***********************************************/
    public void setGridColor(Color color, String key) {
        gridColorPanel.setGridColor(color, key);
    }

    /***********************************************
     * Returns the color for a grid element, or null if unchecked.
     ***********************************************/
    public Color getGridColor(String key) {
        return gridColorPanel.getGridColor(key);
    }

    /***********************************************
     * Highlights or unhighlights the color swatch for the given key.
     ***********************************************/
    public void setGridEnabled(boolean enabled, String key) {
        // The lead color key is handled here; every other key is forwarded to the grid panel's
        // four swatches.
        if ("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR".equals(key)) {
            defaultLeadColorButton.setHighlighted(enabled);
        } else {
            gridColorPanel.setGridEnabled(enabled, key);
        }
    }


}
