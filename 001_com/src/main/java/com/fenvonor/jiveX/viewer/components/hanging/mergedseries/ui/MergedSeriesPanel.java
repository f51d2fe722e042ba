/*
 * Builds the two series panels of the hanging-protocol editor, one around the owner's series list
 * and one around its second list, each with an editable combo, an accept button, a scrolled list
 * and a remove button. The two combos share one ComboBoxModel filled from the controller's series
 * descriptions, so they show the same items and selected item. One selection listener instance is
 * attached to both lists. Only the first list gets drag support, the owner's transfer handler and
 * the double-click move.
 */
package com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.components.hanging.FilteredDocument;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolSlot;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.util.i18n.CharsetBypass;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class MergedSeriesPanel {

    protected static final Logger LOG = LoggerFactory.getInstance("jx.vb.hanging");

    final HangingProtocolPanel owner;
    private ResourceActionRegistry resources;

    private JComboBox<String> seriesComboBox;
    private JComboBox<String> mergedComboBox;

    private String[] seriesNames;
    private ComboBoxModel<String> comboModel;

    private ListSelectionListener selectionListener;

    MergedSeriesPanel(HangingProtocolPanel owner, ResourceActionRegistry resources) {
        this.owner = owner;
        this.resources = resources;
        seriesNames = owner.getController().getSeriesDescriptions();

        seriesComboBox = new JComboBox<String>(seriesNames);
        comboModel = seriesComboBox.getModel();
        // Built on the first combo's model, so both combos show and select the same items.
        mergedComboBox = new JComboBox<String>(comboModel);
        
        // Created once, after both lists can be fetched from the owner; createSeriesPanel and
        // createMergedPanel each add this same instance to their list.
        selectionListener = new LinkedListSelectionListener(this, getSeriesList(), getMergedList());
    }


    /**
     * Uses a titled border panel from the registry, unlike the merged panel, which is a plain
     * JPanel.
     */
    public JPanel createSeriesPanel() {
        JPanel seriesPanel = resources.createBorderPanel("LABEL_HP_SERIES_LIST");

        JList<HangingProtocolSlot> seriesList = getSeriesList();
        configureList(seriesList);


        layoutPanel(seriesPanel, seriesComboBox, seriesList);

        return seriesPanel;
    }

    /**
     * The second list gets single selection and the shared listener but no drag, transfer handler
     * or double-click action.
     */
    public JPanel createMergedPanel() {
        JPanel mergedPanel = new JPanel();

        JList<HangingProtocolSlot> mergedSeriesList = getMergedList();

        mergedSeriesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mergedSeriesList.addListSelectionListener(selectionListener);
        
        layoutPanel(mergedPanel, mergedComboBox, mergedSeriesList);

        return mergedPanel;
    }

    private void configureList(JList<HangingProtocolSlot> seriesList) {
        seriesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        seriesList.addListSelectionListener(selectionListener);
        seriesList.setDragEnabled(true);
        seriesList.setTransferHandler(owner.transferHandler);
        
        seriesList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double click moves the selected series through the owner's drag controller,
                // the same path as a drag.
                if (e.getClickCount() == 2) {
                    owner.dragController.moveSelectedSeries();
                }
            }

        });
        
    }

    /**
     * Lays out a two-by-two grid: combo and accept button in row 0, scrolled list and remove
     * button in row 1. The combo and list take the spare width and height, and both buttons share
     * one size group. Each panel gets its own accept and remove buttons built from the same
     * registry actions.
     */
    private void layoutPanel(JPanel panel, JComboBox<String> seriesComboBox, JList<HangingProtocolSlot> seriesList) {
        panel.setLayout(new CezanneMigLayout("center, fill"));

        JComboBox<String> seriesCombo = configureCombo(seriesComboBox);
        
        JButton add = resources.createButton("CMD_HP_SERIES_ACCEPTSERIES");
        // Not focusable, so clicking it leaves keyboard focus in the combo or list.
        add.setFocusable(false);
        panel.add(seriesCombo, "cell 0 0, growx, gp 100, top, pushx");
        panel.add(add, "cell 1 0, sg buttons, gp 0, grow 0 0, top");

        JScrollPane scroll = new JScrollPane(seriesList);

        JButton remove = resources.createButton("CMD_HP_SERIES_REMOVESERIES");
        remove.setFocusable(false);
        panel.add(scroll, "cell 0 1, grow, gp 100, push");
        panel.add(remove, "cell 1 1, grow 0 0, gp 0, sg buttons, top");

    }


    /**
     * Makes the combo editable and replaces its editor's document, so typed text is capped at 64
     * characters, and when CharsetBypass is on a FilteredDocument also restricts which characters
     * are allowed. The document listener is added after setDocument, because a listener on the
     * replaced document would receive no events.
     */
    private JComboBox<String> configureCombo(final JComboBox<String> combobox) {

        combobox.setMaximumRowCount(8);
        // Fixes the width at 240 px and keeps the combo's own preferred height.
        combobox.setPreferredSize(new Dimension(240, combobox.getPreferredSize().height));
        combobox.setEditable(true);

        ((JTextField) combobox.getEditor().getEditorComponent()).setDragEnabled(false);

        combobox.setToolTipText(resources.getText("asteriskdesc"));

        combobox.addItemListener(owner.getController().getStateListener());
        if (!CharsetBypass.isBypass()) {
            ((JTextField) combobox.getEditor().getEditorComponent()).setDocument(new LengthLimitDocument(64));
        } else {
            ((JTextField) combobox.getEditor().getEditorComponent())
                    .setDocument(new FilteredDocument(
                            "0123456789-.,-ABCDEFGHIJKLMNOPQRSTUVWXYZ*abcdefghijklmnopqrstuvwxyz"
                                    + " äöüßÄÖÜ/()!+%@:;_&#^~,<>[]?",
                            false, 64));

        }

        ((JTextField) combobox.getEditor().getEditorComponent()).getDocument().addDocumentListener(
                owner.getController().getTextChangeListener());

        ((JTextField) combobox.getEditor().getEditorComponent()).addKeyListener(new KeyAdapter() {

            // Enter in the editor runs the registered accept action with the combo as source, as
            // clicking the accept button would.
            public void keyPressed(KeyEvent e) {
                if (e.getKeyChar() == '\n') {
                    resources.getAction("CMD_HP_SERIES_ACCEPTSERIES").actionPerformed(
                            new ActionEvent(combobox, ActionEvent.ACTION_PERFORMED, null));
                }
            }
        });

        return combobox;
    }

    /**
     * Prefers the series combo when both are showing; when neither is showing it logs an error and
     * still returns the series combo, so the result is never null.
     */
    public JComboBox<String> getVisibleCombo() {
        JComboBox<String> combo = null;

        if (seriesComboBox.isShowing()) {
            combo = seriesComboBox;
        } else if (mergedComboBox.isShowing()) {
            combo = mergedComboBox;
        } else {
            LOG.error("No seriesListComboBox showing. Using List from seriesPanel");
            combo = seriesComboBox;
        }
        return combo;
    }

    /**
     * A new list on each call, series combo first.
     */
    public List<JComboBox<String>> getCombos() {
        List<JComboBox<String>> combos = new ArrayList<JComboBox<String>>();
        combos.add(seriesComboBox);
        combos.add(mergedComboBox);
        return combos;
    }

    public ComboBoxModel<String> getComboModel() {
        return comboModel;
    }

    private JList<HangingProtocolSlot> getMergedList() {
        return owner.getSecondSeriesList();
    }

    private JList<HangingProtocolSlot> getSeriesList() {
        return owner.getSeriesList();
    }

}
