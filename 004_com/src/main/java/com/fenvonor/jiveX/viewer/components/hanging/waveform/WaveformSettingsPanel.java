/*
 * Builds the waveform hanging-protocol settings UI: a tabbed pane with lead settings and a display
 * grid. It also keeps the lead table in step with the layout, compact and Cabrera controls. The
 * lead table (leadTable) is the shared state: combo listeners, radio-button listeners and the lead
 * up/down commands all act through this panel's package methods. Those methods push lead lists
 * back through LeadNavigationPanel.updateLeads, and most then reselect row 0. needsRelayout
 * decides whether an update also relays out the views. Nothing is built unless the product license
 * check passes, and most members assume createPanel has already run.
 */
package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import com.fenvonor.dicomTk.waveform.model.ChannelDescriptor;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.hanging.HangingContext;
import com.fenvonor.jiveX.viewer.components.hanging.HangingPanelFactory;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolPanel;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * Hanging protocol panel controlling the presentation of ECG/waveform series in the viewer.
 *
 */
public class WaveformSettingsPanel extends HangingProtocolPanel {

    /**
     * Factory that builds the combo and toggle panels; it is set only when the license check in
     * the constructor passes.
     */
    private HangingPanelFactory protocol;

    private JComboBox signalTypeBox;

    private JComboBox leadLayoutBox;

    private JComboBox xScaleBox;

    private JComboBox gainBox;

    private JComboBox ySpacingBox;

    private JComboBox anchorLeadBox;

    private JComboBox overlayBox;

    /**
     * Lead list captured by loadCabreraLeads so that resetLeads can restore it; it stays null
     * until Cabrera ordering has been applied once.
     */
    private ArrayList savedLeads;

    /**
     * Package-visible so the listener and action classes can reach the table; it is null until
     * createLeadSettingsPanel runs, which several handlers check for.
     */
    LeadNavigationPanel leadTable;

    private LeadColorPanel defaultColorButton;

    /**
     * Display-tab grid that backs the per-lead color methods; it is created in createTabbedPane.
     */
    private WaveformGridPanel viewPanel;

    /**
     * Hanging-protocol registry used for command registration, strings and action states; it stays
     * null when the license check fails.
     */
    private ResourceActionRegistry resources6;

    /**
     * Constructs waveform series panel associated with the hanging protocol panel factory.
     */
    public WaveformSettingsPanel(HangingContext viewerContext, HangingPanelFactory protocol) {
        // Without the license, protocol and resources6 stay null and no commands are registered.
        // createPanel repeats the check, so no controls that need them get built.
        super(viewerContext);

        if (LicenseManager.getInstance().isProduct111Enabled()) {
            this.protocol = protocol;
            resources6 = ResourceManager.getRegistry(ResourceKey.VB_HANGING_PROTOCOL);
            this.registerCommands();
        }
    }

    /**
     * Registers the lead up and lead down actions under their command names so the registry can
     * trigger them.
     */
    private void registerCommands() {
        // lead up
        resources6.register(new LeadUpAction(this, "CMD_LEAD_UP"));
        // lead down
        resources6.register(new LeadDownAction(this, "CMD_LEAD_DOWN"));
    }

    /**
     * Relies on a selected row. The view row is mapped to its lead through the
     * SortedTableModel, because view order and data order can differ. Ends by switching the
     * viewer into compact mode.
     */
    void moveLead(int newIndex) {
        VisusJTable table = this.leadTable.getLeadTable();
        int currentIndex = table.getSelectedRow();
        // currentLead is a data-model index, while newIndex is used directly as the data-model
        // destination. moveRows moves the single row currentLead..currentLead, and its model event
        // reorders the view; getRowOf then maps newIndex back to a view row for reselection.
        int currentLead = ((SortedTableModel) table.getModel()).getLeadAt(currentIndex);

        // now let the model event fire causing a reordering of the leads
        ((SortedTableModel) table.getModel()).getDataModel().moveRows(currentLead, currentLead, newIndex);

        // restore the selected lead to the correct place.
        table.changeSelection(((SortedTableModel) table.getModel()).getRowOf(newIndex), 0, false, true);

        // propagate the change to the viewer
        this.setLeadViewVisible(true);
    }

    /**
     * Creates the panel implemented by this factory.
     *
     * @param hashtable Hashtable required by the panel factory interface specification
     * @return the JPanel for display in the viewer control panels
     */
    @Override
    public JPanel createPanel(Hashtable hashtable) {

        JPanel panel = new JPanel(new CezanneBorderLayout());
        panel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));
        // When unlicensed the panel is returned empty, so no lead controls, leadTable or viewPanel
        // exist.
        if (LicenseManager.getInstance().isProduct111Enabled()) {
            panel.add(createTabbedPane(), "Center");
        }
        return panel;
    }

    /**
     * Lead settings go on the first tab and the WaveformGridPanel on the second; both tab titles
     * come from registry strings.
     */
    private JTabbedPane createTabbedPane() {

        //Initialize Lead tab
        //////////////////////////////////////////////////////////////////////////////////////////////

        JPanel leadPanel = new JPanel(new CezanneMigLayout("left, fill"));

        // createLeadSettingsPanel also creates leadTable, so it has to run before any listener or
        // command touches the table.
        leadPanel.add(createLeadSettingsPanel(), "grow");

        //Initialize Display tab
        /////////////////////////////////////////////////////////////////////////////////////////////

        JPanel displayPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
        // viewPanel is assigned here; setLeadColor, getLeadColor and setLeadEnabled depend on it.
        viewPanel = new WaveformGridPanel(protocol, this);
        displayPanel.add(viewPanel);

        //Put initiated tabs into tab pane
        //////////////////////////////////////////////////////////////////////////////////////////////

        JTabbedPane tabbedPane = new JTabbedPane();
        ResourceActionRegistry resources6 = ResourceManager.getRegistry(ResourceKey.VB_HANGING_PROTOCOL);
        tabbedPane.add(resources6.getString("WAVEFORM_LEAD"), leadPanel);
        tabbedPane.add(resources6.getString("WAVEFORM_PRESENTATION"), displayPanel);

        return tabbedPane;
    }

    /**
     * Creates the settings tab panel.
     */
    private JPanel createLeadSettingsPanel() {

        // The option arrays hold resource keys handed to the panel factory together with a
        // trailing int. The captioned panels also get a unit string resolved through ri.
        ResourceInterface ri = resources6.getResourceManager();
        // This tier check gates the signal type, Y spacing, anchor lead and overlay boxes; without
        // it those fields stay null and their getters return null.
        boolean hasL3 = LicenseManager.getInstance().isAnyLicenseTier();

        String[] signalTypeOptions = new String[]{"CHOICE_LEADVIEW", "CHOICE_MEDIANVIEW"};
        String[] leadLayoutOptions =
                new String[]{"CHOICE_12X1", "CHOICE_3X4", "CHOICE_3X4_1", "CHOICE_3X4_3", "CHOICE_6X2", "CHOICE_15X1", "CHOICE_3X5", "CHOICE_3X5_1", "CHOICE_3X5_3"};

        String[] xScaleOptions = new String[]{"CHOICE_10", "CHOICE_25", "CHOICE_50"};
        String[] gainOptions = new String[]{"CHOICE_5", "CHOICE_10", "CHOICE_20", "CHOICE_30", "CHOICE_40", "CHOICE_50"};

        String[] ySpacingOptions = new String[]{"CHOICE_AUTO_DISTANCE", "CHOICE_0", "CHOICE_5", "CHOICE_10", "CHOICE_15",
                "CHOICE_20", "CHOICE_25", "CHOICE_30", "CHOICE_35", "CHOICE_40", "CHOICE_45", "CHOICE_50", "CHOICE_100"};

        String[] anchorLeadOptions = new String[]{"CHOICE_LEAD_I", "CHOICE_LEAD_II", "CHOICE_LEAD_III", "CHOICE_LEAD_AVR",
                "CHOICE_LEAD_AVL", "CHOICE_LEAD_AVF", "CHOICE_LEAD_V1",
                "CHOICE_LEAD_V2", "CHOICE_LEAD_V3", "CHOICE_LEAD_V4", "CHOICE_LEAD_V5", "CHOICE_LEAD_V6"};

        String[] doOverlayOptions = new String[]{"CHOICE_OVERLAY_VISIBLE", "CHOICE_OVERLAY_LINKED"};

        JPanel internalLeadPanel = new JPanel(new CezanneMigLayout("left, fill, wrap 1"));

        if (hasL3) {
            signalTypeBox = new JComboBox();
            internalLeadPanel
                    .add(protocol.createComboPanel("CMD_HP_WAVEFORM_SIGNAL_TYPE", signalTypeBox, signalTypeOptions, 0), "growx");
        }

        leadLayoutBox = new JComboBox();
        // The listener is attached before the factory fills the box, so any selection fired during
        // filling arrives before leadTable exists; the null check in updateLeadSelection covers
        // that case.
        leadLayoutBox.addItemListener(new LeadLayoutChangeListener());
        internalLeadPanel.add(protocol.createComboPanel("CMD_HP_WAVEFORM_LEAD_LAYOUT", leadLayoutBox, leadLayoutOptions, 0));

        xScaleBox = new JComboBox();
        internalLeadPanel
                .add(protocol.createCaptionedComboPanel("CMD_HP_WAVEFORM_X_SCALING", xScaleBox, xScaleOptions, 1,
                        ri.getResourceString("CHOICE_MM_SEC")));

        gainBox = new JComboBox();
        gainBox.addItemListener(new GainChangeListener(this));
        internalLeadPanel
                .add(protocol.createCaptionedComboPanel("CMD_HP_WAVEFORM_GAIN", gainBox, gainOptions, 1,
                        ri.getResourceString("CHOICE_MM_MV")));

        if (hasL3) {
            ySpacingBox = new JComboBox();
            anchorLeadBox = new JComboBox();
            overlayBox = new JComboBox();

            internalLeadPanel
                    .add(protocol.createCaptionedComboPanel("CMD_HP_WAVEFORM_Y_SPACING", ySpacingBox, ySpacingOptions, 0,
                            ri.getResourceString("CHOICE_MM")));

            internalLeadPanel.add(protocol.createComboPanel("CMD_HP_WAVEFORM_ANCHOR_LEAD", anchorLeadBox, anchorLeadOptions, 0));

            internalLeadPanel.add(protocol.createComboPanel("CMD_HP_WAVEFORM_OVERLAY", overlayBox, doOverlayOptions, 0));
        }

        // Both toggles look up radio buttons through viewerContext after creating their panels, so
        // protocol and viewerContext must already be usable.
        addCompactViewToggle(internalLeadPanel);
        addCabreraViewToggle(internalLeadPanel);

        // leadTable starts with twelve default leads. Selecting row 0 gives moveLead and the
        // up/down actions a selected row to start from.
        leadTable = new LeadNavigationPanel(null, this);
        ArrayList defaultLeadList = (ArrayList) LeadFactory.createDefaultLeads(12);
        leadTable.updateLeads(defaultLeadList, true, false, true);
        leadTable.getLeadTable().changeSelection(0, 0, false, true);

        leadTable.getLeadTable().getTableHeader().setResizingAllowed(true);

        JPanel choices = new JPanel(new CezanneMigLayout("center, wrap 1, fill, gap 0"));
        // The default-color panel is keyed by the same command name that getDefaultLeadColor,
        // clearDefaultColorFlag and setLeadEnabled test.
        defaultColorButton = new LeadColorPanel(this, "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR");
        choices.add(defaultColorButton, "left");
        choices.add(leadTable.getRootPanel(), "push, grow");
        Dimension dim = new Dimension(this.getWidth(), this.getHeight());
        leadTable.getRootPanel().setPreferredSize(dim);

        JPanel leadPanel = new JPanel(new CezanneMigLayout("left, fill"));
        leadPanel.add(internalLeadPanel, "growx, top");
        leadPanel.add(choices, "pushx, grow, top");

        return leadPanel;
    }

    /**
     * Wires the compact view radio pair: enabled re-evaluates the leads, while disabled first
     * trims the "+" layout suffix and then re-evaluates. Buttons are looked up by the command key
     * plus "enabled" or "disabled", only after the factory panel for that key has been created.
     */
    private void addCompactViewToggle(JPanel contentPanel) {

        JPanel compactViewControls = this.protocol.createEnabledPanel("CMD_HP_WAVEFORM_COMPACT_VIEW");
        contentPanel.add(compactViewControls);

        ActionListener enabledListener = new CompactEnabledListener(this);

        JRadioButton enabledAction = viewerContext.getControls().getButton("CMD_HP_WAVEFORM_COMPACT_VIEW" + "enabled");
        enabledAction.addActionListener(enabledListener);

        ActionListener disabledListener = new CompactDisabledListener(this);

        JRadioButton disabledAction = viewerContext.getControls().getButton("CMD_HP_WAVEFORM_COMPACT_VIEW" + "disabled");
        disabledAction.addActionListener(disabledListener);
    }

    /**
     * Wires the Cabrera radio pair: enabled reorders the leads through loadCabreraLeads, and
     * disabled restores them through resetLeads.
     */
    private void addCabreraViewToggle(JPanel contentPanel) {

        JPanel cabreraViewControls = this.protocol.createEnabledPanel("CMD_HP_WAVEFORM_CABRERA_VIEW");
        contentPanel.add(cabreraViewControls);

        ActionListener enabledListener = new CabreraEnabledListener(this);

        JRadioButton enabledAction = viewerContext.getControls().getButton("CMD_HP_WAVEFORM_CABRERA_VIEW" + "enabled");
        enabledAction.addActionListener(enabledListener);

        ActionListener disabledListener = new ResetLeadsListener(this);

        JRadioButton disabledAction = viewerContext.getControls().getButton("CMD_HP_WAVEFORM_CABRERA_VIEW" + "disabled");
        disabledAction.addActionListener(disabledListener);
    }

    /**
     * Stores the current model leads in savedLeads, then shows LeadFactory.createStandardOrder of
     * them with relayout requested and selects row 0. Calling it again replaces savedLeads with
     * whatever the table holds at that moment.
     */
    final void loadCabreraLeads() {
        this.savedLeads = (ArrayList) this.leadTable.getLeadDataModel().getLeads();
        ArrayList newOrderLeads = (ArrayList) LeadFactory.createStandardOrder(this.savedLeads);
        this.leadTable.updateLeads(newOrderLeads, true, false, true);
        this.leadTable.getLeadTable().changeSelection(0, 0, false, true);
    }

    /**
     * Restores savedLeads if loadCabreraLeads has run, otherwise twelve default leads. Either way
     * it requests relayout and reselects row 0.
     */
    final void resetLeads() {
        if (this.savedLeads != null) {
            this.leadTable.updateLeads(this.savedLeads, true, false, true);
        } else {
            this.leadTable.updateLeads((ArrayList) LeadFactory.createDefaultLeads(12), true, false, true);
        }
        this.leadTable.getLeadTable().changeSelection(0, 0, false, true);
    }

    public HangingPanelFactory getProtocol() {
        return protocol;
    }

    public JComboBox getSignalTypeBox() {
        return signalTypeBox;
    }

    public JComboBox getLeadLayoutBox() {
        return leadLayoutBox;
    }

    public JComboBox getXScaleBox() {
        return xScaleBox;
    }

    public JComboBox getGainBox() {
        return gainBox;
    }

    public JComboBox getYSpacingBox() {
        return ySpacingBox;
    }

    public JComboBox getAnchorLeadBox() {
        return anchorLeadBox;
    }

    public JComboBox getOverlayBox() {
        return overlayBox;
    }

    /**
     * Snapshots the table leads, in model order, into WaveformLead objects. The int array receives
     * each lead's getOrder value, one entry per lead, so the array and list have the same length;
     * an empty table gives an empty array and list.
     */
    public WaveformLeadHPConfig getLeadSelection() {
        List<ChannelDescriptor> configDescriptors = this.leadTable.getLeadDataModel().getLeads();

        List waveformLeads = new ArrayList();
        int[] hiddenCh = new int[configDescriptors.size()];
        int i = 0;
        for (ChannelDescriptor chDesc : configDescriptors) {
            int channelOrder = chDesc.getOrder();
            int channelIndex = chDesc.getIndex();
            boolean channelEnabled = chDesc.isEnabled();
            boolean channelHidden = chDesc.isHidden();
            Color channelColor = chDesc.getColor();
            waveformLeads.add(new WaveformLead(channelOrder, channelIndex, channelHidden, channelEnabled, channelColor));
            hiddenCh[i] = channelOrder;
            i++;
        }
        return new WaveformLeadHPConfig(hiddenCh, waveformLeads);
    }

    /**
     * A null config falls back to twelve default leads. Unlike resetLeads, relayout is requested
     * only when needsRelayout says so for the new list.
     */
    public void setLeadSelection(WaveformLeadHPConfig leadHPConfig) {
        ArrayList newLeads = null;
        if (leadHPConfig != null) {
            newLeads = (ArrayList) LeadFactory.createLeads(leadHPConfig);
        } else {
            newLeads = (ArrayList) LeadFactory.createDefaultLeads(12);
        }
        // test for if change requires relayout of views
        leadTable.updateLeads(newLeads, this.needsRelayout(newLeads), false, true);
        leadTable.getLeadTable().changeSelection(0, 0, false, true);
    }

    /**
     * Passes the flag straight to the viewer context's compact mode; moveLead always passes true.
     */
    public void setLeadViewVisible(boolean selected) {
        this.viewerContext.setCompactMode(selected);
    }

    /**
     * Brings the compact enabled radio in line with the compact action: if the action is selected
     * but the radio is not, the radio gets selected. The opposite mismatch is left as it is.
     */
    private void selectCompactIfNeeded() {
        boolean setCompact = resources6.getAction("CMD_HP_WAVEFORM_COMPACT_VIEW").isSelected();
        JRadioButton enabled = viewerContext.getControls().getButton("CMD_HP_WAVEFORM_COMPACT_VIEW" + "enabled");
        boolean isCompact = enabled.isSelected();

        if (setCompact && !isCompact) {
            // if toggle enable/disable is not selected, it should be,
            // adjust and then allow update to enabled/disabled;
            enabled.setSelected(true);
        }
    }

    /**
     * Drops the "+" part of the selected layout text. For example, "3x4 + 1" splits into "3x4 "
     * and " 1", and "3x4" is then selected; text without "+" is left alone.
     */
    public void trimLeadLayout() {
        String layout = (String) this.getLeadLayoutBox().getSelectedItem();
        if (layout.contains("+")) {
            String[] cols = layout.split("\\+");
            this.getLeadLayoutBox().setSelectedItem(cols[0].trim());
        }
    }

    public void refreshLeads() {
        updateLeadSelection();
    }

    /**
     * Cabrera order is applied only when the caller asks for it and the Cabrera enabled radio is
     * selected; every other case falls back to resetLeads.
     */
    public void refreshLeadView(boolean considerCabrera) {
        if (considerCabrera && this.viewerContext.getControls().getButton("CMD_HP_WAVEFORM_CABRERA_VIEW" + "enabled").isSelected()) {
            loadCabreraLeads();
        } else {
            resetLeads();
        }
    }

    /**
     * Pushes the current leads back to the table. When needsRelayout agrees, the list goes back
     * unchanged with relayout; otherwise every lead is set disabled and the list is pushed without
     * relayout.
     */
    public void updateLeadSelection() {
        // Does nothing until createLeadSettingsPanel has built leadTable.
        if (leadTable != null) {
            // check for relayout of views if leads changed enabled to disabled or visa versa.
            boolean relayout = needsRelayout((ArrayList) leadTable.getLeadDataModel().getLeads());
            ArrayList leadList = (ArrayList) leadTable.getLeadDataModel().getLeads();

            if (relayout) {
                leadTable.updateLeads(leadList, true, false, true);
            } else {
                for (ChannelDescriptor lead : (ArrayList<ChannelDescriptor>) leadList) {
                    lead.setEnabled(false);
                }
                leadTable.updateLeads(leadList, false, false, true);
            }

        }
    }

    /**
     * A relayout is possible only when countEnabledLeads returns exactly 12. Then any of four
     * cases is enough: compact action and enabled radio both selected with the layout action off;
     * the same but with the layout action on and no "1" in the layout text; compact action off
     * with a "+" layout; or compact action on, its radio off, with a "+" layout. For example, 12
     * counted, compact off and "3x4 + 1" gives true, while 11 counted gives false.
     */
    private boolean needsRelayout(ArrayList<ChannelDescriptor> proposedLeads) {

        boolean viewCompact = resources6.getAction("CMD_HP_WAVEFORM_COMPACT_VIEW").isSelected();

        boolean toggleEnabled = viewerContext.getControls().getButton("CMD_HP_WAVEFORM_COMPACT_VIEW" + "enabled").isSelected();

        boolean trimmedLayout = resources6.getAction("CMD_HP_WAVEFORM_LEAD_LAYOUT").isSelected();

        String layoutSelected = (String) leadLayoutBox.getSelectedItem();

        int enlisted = 0;
        enlisted = countEnabledLeads(proposedLeads);

        boolean relayout = false;

        boolean enableStateChanged = enlisted == 12;

        if ((enableStateChanged && viewCompact && toggleEnabled && !trimmedLayout)
                || (enableStateChanged && viewCompact && toggleEnabled && trimmedLayout && !layoutSelected.contains("1"))
                || (enableStateChanged && !viewCompact && layoutSelected.contains("+"))
                || (enableStateChanged && viewCompact && !toggleEnabled && layoutSelected.contains("+"))) {
            relayout = true;
        }

        return relayout;
    }

    /**
     * Counts the leads whose isHidden() returns true; needsRelayout compares this count with 12.
     */
    private int countEnabledLeads(ArrayList<ChannelDescriptor> proposedLeads) {
        int enlisted = 0;
        for (ChannelDescriptor lead : proposedLeads) {
            if (lead.isHidden()) {
                enlisted++;
            }
        }
        return enlisted;
    }

    /**
     * Returns the button's color only while the choose-default-color action is selected; otherwise
     * it returns null.
     */
    public Color getDefaultLeadColor() {
        if (resources6.getAction("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR").isSelected()) {
            return defaultColorButton.getColor();
        } else {
            return null;
        }
    }

    public void setDefaultColor(Color color) {
        defaultColorButton.setColor(color);
    }

    public Color getDefaultColor() {
        return defaultColorButton.getColor();
    }

    /**
     * Paints every lead in the table with the button's current color, then pushes the list back,
     * relaying out only if needsRelayout agrees.
     */
    public void applyDefaultColor() {
        ArrayList<ChannelDescriptor> leadList = (ArrayList) leadTable.getLeadDataModel().getLeads();

        for (ChannelDescriptor lead : leadList) {
            lead.setColor(defaultColorButton.getColor());
        }

        boolean relayout = needsRelayout(leadList);

        leadTable.updateLeads(leadList, relayout, false, true);
    }

    /**
     * Turns off the choose-default-color action and the button highlight together, and only when
     * the action is currently selected.
     */
    public void clearDefaultColorFlag() {

        BaseAction choosingDefaultColor = resources6.getAction("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR");
        if (choosingDefaultColor.isSelected()) {
            choosingDefaultColor.setSelected(false);
            defaultColorButton.setHighlighted(false);
        }

    }

    /**
     * Per-lead colors live in viewPanel, so these color methods need createTabbedPane to have run.
     */
    public void setLeadColor(Color color, String leadName) {
        viewPanel.setDefaultColor(color, leadName);
    }

    public Color getLeadColor(String leadName) {
        return viewPanel.getDefaultColor(leadName);
    }

    /**
     * The choose-default-color command name is routed to the default button's highlight; any other
     * name is treated as a lead name and passed to viewPanel.
     */
    public void setLeadEnabled(boolean state, String leadName) {
        if ("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR".equals(leadName)) {
            defaultColorButton.setHighlighted(state);
        } else {
            viewPanel.setDefaultColorEnabled(state, leadName);
        }
    }

    /**
     * Adjusts the enabled leads when the selected lead layout changes.
     */
    private class LeadLayoutChangeListener implements ItemListener {

        /**
         * Acts only on SELECTED events, ignoring the DESELECTED event for the old item.
         * updateLeadSelection runs first for every layout. For "+" layouts the listener then syncs
         * compact mode and, if needsRelayout still holds, enables only a subset of leads.
         */
        @Override
        public void itemStateChanged(ItemEvent ie) {
            if (ie.getStateChange() == ItemEvent.SELECTED) {
                String item = (String) ie.getItem();

                updateLeadSelection();

                // layouts with a "+" suffix restrict the enabled leads
                if (item.contains("+")) {
                    // sync the compact view toggle
                    selectCompactIfNeeded();

                    com.fenvonor.jiveX.viewer.components.function.waveform.LeadTableModel model = leadTable.getLeadDataModel();
                    List<ChannelDescriptor> enabledLeads = model.getLeads();

                    boolean relayout = needsRelayout((ArrayList) enabledLeads);
                    if (relayout) {
                        // The text after "+" must be exactly " 1" or " 3", leading space included.
                        // For example, "3x4 + 3" leaves II, V1 and V5 enabled and disables all
                        // others, while " 1" keeps only II; any other suffix changes nothing.
                        String numberOfColumns = item.split("\\+")[1];
                        if (numberOfColumns.equals(" 1")) {
                            for (ChannelDescriptor lead : enabledLeads) {
                                if (!lead.getName().equals("II")) {
                                    lead.setEnabled(false);
                                } else {
                                    lead.setEnabled(true);
                                }
                            }
                        } else if (numberOfColumns.equals(" 3")) {
                            for (ChannelDescriptor lead : enabledLeads) {
                                if (!lead.getName().equals("II") && !lead.getName().equals("V1") && !lead.getName().equals("V5")) {
                                    lead.setEnabled(false);
                                } else {
                                    lead.setEnabled(true);
                                }
                            }
                        }
                        // force redraw
                        model.fireTableDataChanged();
                    }
                }
            }
        }
    }
}
