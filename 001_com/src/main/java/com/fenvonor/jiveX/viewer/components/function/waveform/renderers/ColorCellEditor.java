/*
 * Lets the user pick a lead's color by double-clicking column 1 or 2 of the lead table. A mouse
 * listener installed on the table in the constructor opens a modal color chooser. On OK the chosen
 * color goes to the lead actions under the trace's lead index and is also stored on the trace
 * descriptor. The cell value and editor component reported by the TableCellEditor methods take no
 * part in this path.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.renderers;

import com.fenvonor.dicomTk.waveform.model.TraceDescriptor;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.panels.PaletteChooserPanel;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.WaveformLeadActions;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.util.resource.ResourcePath;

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
import javax.swing.table.TableCellEditor;

public class ColorCellEditor extends AbstractCellEditor implements
		TableCellEditor, WaveformResourceKeys {

	private WaveformLeadActions actions;
	private Color selectedColor = Color.BLUE;
	private VisusJTable table;


	public ColorCellEditor(WaveformLeadActions actions, VisusJTable table) {
		super();
		this.actions=actions;
		this.table = table;

		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent ev) {
				Point p = ev.getPoint();
				int column = table.columnAtPoint(p);
				// Row and column are read at press time, and the OK listener captures that row, so
				// the color goes to the row that was clicked.
				int currentRow = table.rowAtPoint(p);
				if (ev.getClickCount() == 2) {
					if (column == 1 || column == 2) {
						final JColorChooser colorChooser = new JColorChooser(Color.BLUE);
						// Removes the third of the chooser's default panels and adds the palette
						// panel. An empty panel replaces the preview.
						colorChooser.removeChooserPanel(colorChooser.getChooserPanels()[2]);
						colorChooser.addChooserPanel(new PaletteChooserPanel());
						colorChooser.setPreviewPanel(new JPanel());
						ActionListener okListener = new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent ev) {
								TraceDescriptor trace = (TraceDescriptor)((SortedTableModel)table.getModel()).getDelegateModel().getElement(currentRow);
								int leadIndex = trace.getIndex();
								setRowColor(colorChooser.getColor(), leadIndex);
								trace.setColor(colorChooser.getColor());
							}
						};
						ActionListener cancelListener = new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
							}
						};
						ResourceActionRegistry bundle = ResourceManager.getRegistry(ResourcePath.WAVEFORM);
						// The dialog is modal, so setVisible below returns only after OK or
						// cancel. Cancel leaves every color unchanged.
						JDialog dialog = JColorChooser.createDialog(
								SwingUtilities.getRootPane(table),
								bundle.getResourceManager().getResourceString("title.LEAD_COLOR_CHOOSER"),
								true, 
								colorChooser, 
								okListener,
								cancelListener);
						ScreenUtilities.moveToMouseMonitorCenter(dialog);
						dialog.setVisible(true);
					}
				}
			}
		});
	}

	// This method is called when editing is completed.
	// It must return the new value to be stored in the cell.
	@Override
	public Object getCellEditorValue() {
		return this.selectedColor;
	}

	protected void setRowColor(Color color, int lead) {
		// A null color is ignored, and the lead keeps its current color.
		if(color!=null) {
			actions.setLeadColor(lead, color);
		}
	}


	// Implement the one method defined by TableCellEditor.
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		return null;
	}

	protected VisusJTable getTable() {
		return table;
	}
}
