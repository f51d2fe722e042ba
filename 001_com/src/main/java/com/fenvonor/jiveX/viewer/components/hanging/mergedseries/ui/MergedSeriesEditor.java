/*
 * Shows a small undecorated modal dialog with a text field to rename the merged series behind a
 * tree node, then applies or discards the edit. The caller sets the node with setNode before
 * showAt, which stores a position and either opens the dialog or applies at once. OK, Enter in the
 * field, Cancel and Escape all end in finishEdit, which on apply renames the MergedSeries, swaps
 * the old name for the new one in the owning panel's list and selects the node. The dialog is
 * disposed after each edit and built again on the next show, while the editor panel and text field
 * are reused.
 */
package com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model.MergedSeries;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class MergedSeriesEditor {
    private DirtyAwarePanel         editorPanel;
    private ScalingDialog           dialog;
    private int                     dialogX;
    private int                     dialogY;
    private JTextField              textField;
    private HangingProtocolPanel    seriesTable;
    private SeriesTreeNode          node;
    private ResourceActionRegistry           resources;

    /**
     * OK and Cancel actions are registered here, before createButtonPanel later builds buttons
     * from the same keys.
     */
    public MergedSeriesEditor(HangingProtocolPanel table) {
        seriesTable = table;
        resources = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
        registerActions();
    }

    /**
     * Needs node to be set, since the text field starts with its label.
     */
    private void createPanel() {
        createTextField();
        editorPanel = new DirtyAwarePanel(new CezanneBorderLayout());
        editorPanel.add(Box.createVerticalStrut(5), "North");
        editorPanel.add(Box.createHorizontalStrut(5), "West");
        editorPanel.add(Box.createHorizontalStrut(5), "East");
        editorPanel.add(textField, "Center");
        editorPanel.add(createButtonPanel(), "South");
        editorPanel.setBorder(CezanneBorderFactory.createBevelBorder(BevelBorder.RAISED));
    }

    private void createTextField() {
        textField = new JTextField(node.getLabel());
        textField.setEditable(true);
        textField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Enter in the field applies the name, like the OK button; Escape discards it.
                if (e.getKeyChar() == '\n' || e.getKeyChar() == KeyEvent.VK_ESCAPE) {
                    finishEdit(e.getKeyChar() == '\n');
                }
            }
        });
    }

    private void registerActions() {
        resources.addAction(new BaseAction("HP_MERGE_SERIES_EDIT_OK") {
            public void actionPerformed(ActionEvent e) {
                finishEdit(true);
            }
        });

        resources.addAction(new BaseAction("HP_MERGE_SERIES_EDIT_CANCEL") {
            public void actionPerformed(ActionEvent e) {
                finishEdit(false);
            }
        });
    }

    private Component createButtonPanel() {
        JPanel panel = new DirtyAwarePanel();
        JButton okayButton = resources.createButton("HP_MERGE_SERIES_EDIT_OK");
        JButton cancelButton = resources.createButton("HP_MERGE_SERIES_EDIT_CANCEL");
        panel.add(okayButton);
        panel.add(cancelButton);
        return panel;
    }

    /**
     * With singleRowEdit false no dialog opens, and finishEdit only acts if a dialog from an
     * earlier show is still set. A point of (100, 50) places the dialog at (93, 43).
     */
    public final void showAt(boolean singleRowEdit, int x, int y) {
        // shift the dialog 7 px up and to the left of the given point
        dialogX = x - 7;
        dialogY = y - 7;
        if (singleRowEdit) {
            showDialog();
        }
        else {
            finishEdit(true);
        }
    }
    
    /**
     * The panel is built on the first show only; the dialog is created whenever the field is null,
     * which finishEdit makes so after every close.
     */
    private final void showDialog() {
        if (editorPanel == null) {
            createPanel();
        }
        if (dialog == null) {
            // The parent is the table's enclosing JDialog if there is one, otherwise its Frame, so
            // the modal dialog sits over the window that holds the table.
            JDialog prgDiag = (JDialog)(SwingUtilities.getAncestorOfClass(JDialog.class, seriesTable));
            Frame prgFrame = (Frame)(SwingUtilities.getAncestorOfClass(Frame.class, seriesTable));
            if (prgDiag == null) {
                dialog = new ScalingDialog(prgFrame, true);
            }
            else {
                dialog = new ScalingDialog(prgDiag, true);
            }
            dialog.setDpiScaled(true);
            dialog.setFocusable(true);
            dialog.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    switch (e.getKeyChar()) {
                    case KeyEvent.VK_ESCAPE:
                        finishEdit(false);
                        break;
                    }
                }
            });
        }
        dialog.setUndecorated(true);
        dialog.setLayout(new CezanneBorderLayout());
        dialog.add(editorPanel, "Center");
        dialog.setAlwaysOnTop(true);
        dialog.pack();
        
        // Refreshes the text from the node on each show, since the field is reused across edits.
        textField.setText(node.getLabel());
        textField.requestFocus();
        textField.setCaretPosition(0);
        
        dialog.setVisibleAt(true, new Point(dialogX, dialogY));
    }

    /**
     * Casts node to MergedSeriesNode, so applying works only for merged-series nodes. The old name
     * must be removed from the panel's list before setName, because afterwards that name can no
     * longer be read from the MergedSeries.
     */
    private final void finishEdit(boolean applyChanges) {
        if (dialog != null) {
            if (applyChanges) {
                MergedSeries merged = ((MergedSeriesNode)node).getMergedSeries();
                seriesTable.removeSeriesFromList(merged.getName());
                merged.setName(textField.getText());
                seriesTable.addSeriesToList(merged.getName());
                seriesTable.setPreviewEnabled(true);

                seriesTable.selectAndReveal(seriesTable.getMergeTree().getTree(), node);
            }
            // Hides, disposes and clears the dialog, so the next showDialog builds a new one and a
            // repeated finishEdit does nothing.
            dialog.setVisible(false);
            dialog.dispose();
            dialog = null;
        }
    }

    public void setNode(SeriesTreeNode node) {
        this.node = node;
    }
}
