/*
 * Edits the colour of a waveform lead from a table: a double click in the second or third column
 * opens a modal colour chooser, and confirming it pushes the chosen colour to the lead actions and
 * to the row's ChannelDescriptor. The editing runs through a mouse listener that the constructor
 * installs on the table, rather than through a component inside the cell. The clicked row is
 * resolved through the SortedTableModel's delegate. The descriptor's order, not the table row,
 * identifies the lead for LeadActions.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.render;

import com.fenvonor.dicomTk.waveform.model.ChannelDescriptor;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.panels.ColorChooserPanel;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.LeadActions;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.table.TableCellEditor;

public class ColorCellEditor extends AbstractCellEditor implements TableCellEditor, WaveformResourceKeys {

    private LeadActions actions;
    private Color selectedColor = Color.BLUE;
    private VisusJTable table;

    public ColorCellEditor(LeadActions actions, VisusJTable table) {
        this.actions = actions;
        this.table = table;

        // One listener is added per editor instance, so several editors created for the same table
        // each open their own dialog on a double click.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                Point pt = e.getPoint();
                int col = table.columnAtPoint(pt);
                int row = table.rowAtPoint(pt);
                // columnAtPoint gives view columns, so this test follows the column order
                // currently shown on screen.
                if (e.getClickCount() == 2 && (col == 1 || col == 2)) {
                    final JColorChooser colorChooser = new JColorChooser(Color.BLUE);
                    AbstractColorChooserPanel[] rmPanel = colorChooser.getChooserPanels();
                    // Drops the third of the chooser's default panels and adds ColorChooserPanel
                    // in its place; this requires at least three default panels.
                    colorChooser.removeChooserPanel(rmPanel[2]);
                    colorChooser.addChooserPanel(new ColorChooserPanel());
                    // An empty panel replaces the default preview.
                    colorChooser.setPreviewPanel(new JPanel());

                    ActionListener okAL = new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent ae) {
                            SortedTableModel model = (SortedTableModel) table.getModel();
                            ChannelDescriptor leadModel = (ChannelDescriptor) model.getDelegateModel().getElement(row);
                            int selRow = leadModel.getOrder();
                            setLeadColor(colorChooser.getColor(), selRow);
                            // The lead actions are updated before the descriptor; a null colour
                            // skips the actions call but is still written to the descriptor.
                            leadModel.setColor(colorChooser.getColor());
                        }
                    };

                    // Cancelling just closes the dialog and changes nothing.
                    ActionListener cnlAL = new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent ae) {
                        }
                    };

                    ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.WAVEFORM);

                    JDialog d = JColorChooser.createDialog(SwingUtilities.getRootPane(table),
                                                           registry.getResourceManager().getResourceString("title.LEAD_COLOR_CHOOSER"),
                                                           true, colorChooser, okAL, cnlAL);

                    // The dialog is positioned through ScreenUtilities before it is shown; because
                    // it is modal, setVisible blocks here until it closes.
                    ScreenUtilities.moveToMouseMonitorCenter(d);
                    d.setVisible(true);
                }
            }
        });
    }

    @Override
    public Object getCellEditorValue() {
        return selectedColor;
    }

    /**
     * Forwards the colour to LeadActions for the given lead order; a null colour is ignored.
     */
    protected void setLeadColor(Color col, int selRow) {
        if (col != null) {
            actions.setLeadColor(selRow, col);
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return null;
    }

    protected VisusJTable getTable(){
        return this.table;
    }
}
