/*
 * Adapts a list of TraceDescriptor rows to a five-column table showing the lock flag, color,
 * display name, size (gain) and enabled flag of each lead. Cell edits are written back to the
 * trace and, where needed, passed on to WaveformLeadActions, which applies the gain, syncs the
 * lead order or changes lead visibility. Two model-wide flags control editing: locked turns off
 * the size column and plusEditable turns on the fifth column. Only the constructor that takes
 * WaveformLeadActions sets the header texts and the actions object that setValueAt calls.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform;

import com.fenvonor.dicomTk.waveform.model.ChannelStyle;
import com.fenvonor.dicomTk.waveform.model.TraceDescriptor;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.WaveformLeadActions;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;

public class LeadTableModel extends VisusTableModel implements WaveformResourceKeys {

	private static final long serialVersionUID = 1L;
	
	private static final int COLUMN_COUNT = 5;
	
	public static final int COLUMN_FIRST = 0;
	public static final int COLUMN_SECOND = 1;
	public static final int COLUMN_THIRD = 2;
	public static final int COLUMN_FOURTH = 3;
	public static final int COLUMN_FIFTH = 4;
	
	
	private WaveformLeadActions waveformActions;
	
	/**
	 * Every header starts as a single space. The second constructor replaces indexes 2 to 4, so
	 * the lock and color columns keep a blank header.
	 */
	private String[] columnNames = {" "," "," "," "," "};
	
	/**
	 * When true, the size column (COLUMN_FOURTH) becomes read-only for every row.
	 */
	private boolean locked = false;
	
	/**
	 * Defaults to false, so the fifth column can only be edited after setPlusEditable(true).
	 */
	private boolean plusEditable;



	public LeadTableModel(){
		super();
	}

	public LeadTableModel(WaveformLeadActions waveformActions) {

		super();
		ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.WAVEFORM);
		this.waveformActions = waveformActions;
		// The header texts for the name and gain columns come from the waveform resource registry
		// under "label.LEAD" and "label.GAIN".
		columnNames[2] = resources.getResourceManager().getResourceString("label.LEAD");
		columnNames[3] = resources.getResourceManager().getResourceString("label.GAIN");
		columnNames[4] = "+";
	
	}

	@Override
	public int getColumnCount() {
		return COLUMN_COUNT;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		TraceDescriptor trace = (TraceDescriptor) getElement(row);
		Object value = null;
		// If the row has no trace, every column returns null.
		if (trace != null) {
		switch (column) {
			case COLUMN_FIRST :
				value = trace.getLocked();
				break;
			case COLUMN_SECOND :
				value = trace.getColor();
				break;
			case COLUMN_THIRD :
				// names starting with "Lead " are shown without that five-character prefix
				if(!trace.getName().startsWith("Lead ")){
					value = trace.getName();
				}else{
					// For example "Lead V1" is shown as "V1". Only a leading "Lead " is cut.
					value = trace.getName().substring(5);
				}
				break;
			case COLUMN_FOURTH :
				value = trace.getSize();
				break;
			case COLUMN_FIFTH :
				value = trace.getEnabled();
				break;
		}
	 } 
			
			return value;
		
	}

	@Override
	public Class getColumnClass(int columnIndex){
		// The class reported for a column is the runtime class of the value in row 0, so JTable
		// picks its renderer and editor from the first trace. For example, a Boolean in column 0
		// gives a check box.
		return getValueAt(0, columnIndex).getClass();
	}
	
	@Override
	public boolean isCellEditable(int row,int column){
		// Because of how the parentheses group, row >= 0 only guards the first group, and the
		// fifth-column clause is ORed outside it. Column 2 (the name) is never editable.
		if (row >= 0 && ((column == COLUMN_FIRST) || (column == COLUMN_SECOND) || ((column == COLUMN_FOURTH) && !locked)) || ((column == COLUMN_FIFTH) && plusEditable)) {
			return true;
		} else {
			return false;
		}
		
	}
	@Override
	public void setValueAt(Object aValue , int row ,int column){
		TraceDescriptor trace = (TraceDescriptor) getElement(row);
		ChannelStyle chstyle = trace.getStyle();
		// The branch is chosen by the type of the new value, not by the column. An Integer is
		// taken as a new size and compared with the current cell value. For example, changing 2 to
		// 3 sets the line width and size to 3 and calls applyLeadGain, while entering 2 again
		// changes nothing.
		if (aValue instanceof Integer) {
			int scale = ((Integer) aValue).intValue();
			int oldScale =  ((Integer) getValueAt(row, column)).intValue();
			if (chstyle != null && scale!= oldScale) {
				chstyle.setLineWidth(scale);
				trace.setSize(scale);
				waveformActions.applyLeadGain();
			} 
		} else if (aValue instanceof Color) {
			// A color change only updates the trace and does not notify waveformActions.
			trace.setColor((Color) aValue);
			
		} else if (aValue instanceof Boolean) {
			// A Boolean is routed by column: the lock flag triggers syncLeadOrder, and the enabled
			// flag sets visibility for the trace's own index, not for its table row.
			switch (column) {
			case COLUMN_FIRST:
				trace.setLocked(((Boolean) aValue).booleanValue());
				waveformActions.syncLeadOrder();
				break;
			case COLUMN_FIFTH:
				trace.setEnabled(((Boolean) aValue).booleanValue());
				waveformActions.setLeadVisibility(trace.getIndex(), ((Boolean) aValue).booleanValue());			
			}
		}
	
	}
	
	
	public boolean isLocked() {
		return locked;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	public void setPlusEditable(boolean plusEditable) {
		this.plusEditable = plusEditable;
	}
	
	/**
	 * Returns the trace index of each row in row order. The array length equals the current
	 * element count.
	 */
	public Integer[] getLeadNumbers(){
		Integer[] numbers = new Integer[getAllElements().size()];
		for (int i = 0; i < getAllElements().size(); i++) {
			numbers[i] = ((TraceDescriptor)getElement(i)).getIndex();
		}
		return numbers;
	}
}
