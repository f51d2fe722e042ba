/*
 * Shows the active panel's vessel list in a single-selection Swing table with four hand-built
 * columns: color, name with autocomplete, a show checkbox and a read-only processed marker. The
 * table uses the list's own model and selection model, so the list and the table share one
 * selection. Cell editors report changes through one SelectionListener, which may clear the vessel
 * model's uid and then sends the selected index to the active viewer connection. clear() detaches
 * the table from the list.
 */
package com.fenvonor.integration.vessel;

import com.fenvonor.integration.VisusVesselAnalysisViewer;
import com.fenvonor.integration.table.cell.AutoCompleteCellEditor;
import com.fenvonor.integration.table.cell.CheckBoxCellEditor;
import com.fenvonor.integration.table.cell.CheckBoxRenderer;
import com.fenvonor.integration.table.cell.ColorCellEditor;
import com.fenvonor.integration.table.cell.ColorRenderer;
import com.fenvonor.integration.table.cell.VesselNameRenderer;
import com.fenvonor.jiveX.tools.swing.text.autocomplete.VisusAutoCompleteTextfield;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselConstants;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.jiveX.viewer.model.vessel.VesselList;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.tools.util.resource.BundleResource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdom.Element;

import pureweb.xml.XmlUtility;

public class VesselFinderView implements VesselConstants {
	BundleResource resources = new BundleResource("com.fenvonor.jiveX.viewer.components.function.vessel.resources.VesselApplicationResources");
	public static final String SELECTED_INDEX_PATH = "/VesselFinderView/SelectedVesselIndex";

	private JScrollPane scrollPane;
	private JTable table;
	private VesselModel selection = null;
	
	private VisusVesselAnalysisViewer getController()
	{
		// The connection is looked up on each call, so the listener reaches whichever connection
		// is active at that moment.
		return VesselAnalysisManager.getInstance().getActiveConnection(); 
	}
		
	public VesselList getVesselList()
	{
		return selection.getVesselHolder();
	}
	
	public VesselFinderView(ModelAccessor accessor) 
	{
		selection = accessor.getMainAccessor().getViewerFunctions().getPanelModel().getVesselModel();

		table = new JTable();
		table.setModel(getVesselList());
		table.setSelectionModel(getVesselList().getSelectionModel());

		// Turned off so that later structure changes in the list model do not replace the columns
		// built below.
		table.setAutoCreateColumnsFromModel(false);
		
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.setFocusable(false);
		
		SelectionListener selectionListener = new SelectionListener();

		VisusAutoCompleteTextfield textField = new VisusAutoCompleteTextfield("", 10, true, new VesselNameCompleter());
		
		DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
		// TableColumn takes the model index, width, renderer and editor. All three editors share
		// one listener, and the last column has no editor, so it is display-only.
		columnModel.addColumn( new TableColumn( 0, 4, new ColorRenderer(), new ColorCellEditor(selectionListener, accessor, table)) );
		columnModel.addColumn( new TableColumn( 1, 80, new VesselNameRenderer(), new AutoCompleteCellEditor(selectionListener, textField, accessor)) );
		columnModel.addColumn( new TableColumn( 2, 16, new CheckBoxRenderer(), new CheckBoxCellEditor(selectionListener)) );
		columnModel.addColumn( new TableColumn( 3, 4, new BooleanRenderer(), null) );

		// Only the name column gets a header text, read from the resource bundle.
		columnModel.getColumn(1).setHeaderValue(resources.getResourceString("vessel.name"));
		
		textField.setFont(table.getFont());
		
		table.setColumnModel(columnModel);
		
		scrollPane = new JScrollPane(table);
		scrollPane.setFocusable(false);
		// The table is not laid out yet, so its width is 0 here and only the 150-pixel height sets
		// a size.
		scrollPane.setMinimumSize(new Dimension(table.getWidth(),150));
		scrollPane.setPreferredSize(new Dimension(table.getWidth(),150));
	}

	public JComponent getComponent()
	{ 
		return scrollPane; 
	}

	public void selectVessel(String uid) 
	{
		getVesselList().selectByUid(uid);

		Rectangle vesselTableRect = getTable().getVisibleRect();
		// Forcing y to 0 scrolls the view back to the top rows, not to the newly selected one.
		vesselTableRect.y = 0;
		getTable().scrollRectToVisible(vesselTableRect);
	}

	/**
	 * Renders the Processed column. The cell value is an element whose text is read as a boolean,
	 * defaulting to false, and a true value shows as a centered asterisk.
	 */
	private static class BooleanRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (value==null){
				return this;
			}
			
			Component c =  super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			boolean state = XmlUtility.getTextAs(Boolean.class, (Element)value, false).booleanValue();
			
			setText( state ? "*" : "");
			
			setHorizontalAlignment(SwingConstants.CENTER);

			setBackground(c.getBackground());
			return this;
		}
	}

	public void selectRow(final int index) 
	{
		// -1 means no row and is ignored; any other index must lie within the table's rows.
		if (index != -1) {
			getTable().setRowSelectionInterval(index, index);
		}
	}

	private class SelectionListener implements ChangeListener
	{
		@Override
		public void stateChanged(ChangeEvent e) {
			// Checkbox edits skip the uid reset and only forward the index.
			if (! (e.getSource() instanceof CheckBoxCellEditor)) {
				String selectedUID = "";
				Element selectedVessel = getVesselList().getSelectedElement();
				if (selectedVessel!=null){
					selectedUID = XmlUtility.getTextAs(String.class, selectedVessel, "/VesselUID", ""); 
				}
				// Example: if the selected row's VesselUID is "A" and the model also holds "A",
				// the model uid is cleared to null. With no selection, the empty string is
				// compared instead.
				if (selectedUID.equals(selection.getVesselUid())) {
					selection.setVesselUid((String)null);
				}
       		} 
			// This runs for every event, checkbox events included, so the controller learns the
			// current index each time.
			getController().setSelectedIndex(getVesselList().getSelectedIndex());
		}
    }

	public JTable getTable()
	{
		return table;
	}

	public void clear()
	{
		TableColumnModel columnModel = table.getColumnModel();
		
		// removing from the end keeps the remaining indices valid
		for(int i = columnModel.getColumnCount() - 1; i >= 0; i--) {
			columnModel.removeColumn(columnModel.getColumn(i));
		}
		
		// Empty default models replace the list's models so the table no longer holds the vessel
		// list or its selection.
		table.setSelectionModel(new DefaultListSelectionModel());
		table.setColumnModel(new DefaultTableColumnModel());
		table.setModel(new DefaultTableModel());
		
		scrollPane.remove(table);
		table.removeAll();
	}
}
