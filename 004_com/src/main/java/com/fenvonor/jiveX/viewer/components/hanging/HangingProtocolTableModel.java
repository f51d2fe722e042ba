/*
 * Adapts a list of HangingProtocol rows to a five-column Swing table showing an automatic-use
 * flag, alias, main study modality, main study description and priority index. Column widths are
 * fixed fractions of a total pixel width given to the constructor or to setTotalWidth. Only the
 * automatic-use column is editable. An edit passes through setValueAt into the protocol and then
 * into fireTableCellUpdated, which also notifies the registered property change listeners.
 * replaceProtocol swaps a row in place, or prepends one, and then fires a full data change.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class HangingProtocolTableModel extends VisusTableModel<HangingProtocol> {

	private ResourceActionRegistry resourceStrings;
	private int totalWidth;

	/**
	 * Only changes the header text of the last column; that column's cells always show the
	 * priority index.
	 */
	private boolean showPriority = false;

	private static final Logger logger = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.hanging");
	public static final int COLUMN_USE_AUTO = 0;
	public static final int COLUMN_ALIAS = 1;
	public static final int COLUMN_MODALITY = 2;
	public static final int COLUMN_DESCRIPTION = 3;

	public static final int COLUMN_PRIORITY = 4;

	/**
	 * Fires with this model as its source to listeners added through addPropertyChangeListener.
	 */
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this);


	public HangingProtocolTableModel(int width, boolean doShowPriority) {
		super(false);

		totalWidth = width;
		initialize();

		showPriority = doShowPriority;

		this.resourceStrings = ResourceManager.getRegistry(ResourceKey.VB_HANGING_PROTOCOL);
	}

	@Override
	public int getColumnCount() {
		// Fixed at five whatever showPriority is, so the priority column is always present.
		return 5; // incl priority column
	}

	@Override
	public Object getValueAt(int rownumber, int columnnumber) {

		HangingProtocol hangingProtocol = (HangingProtocol) rows.get(rownumber);
		// A null row renders as an empty string in every column instead of failing.
		if (hangingProtocol == null) {
			return "";
		}

		Object value = "";
		switch (columnnumber) {
			case COLUMN_USE_AUTO: {

				Boolean bool = hangingProtocol.getUseHangingProtocolAutomatically();

				// provide default value for null
				if (bool == null) {
					// Column 0 is declared as Boolean in getColumnClass, so a non-null Boolean
					// must be returned here.
					bool = false;
				}
				value = bool;
				break;
			}

			case COLUMN_ALIAS:
				value = hangingProtocol.getAlias();
				break;
			case COLUMN_MODALITY:
				// Both the modality and description columns assume the protocol has a non-null
				// study definition.
				value = hangingProtocol.getStudyDefinition().getMainStudyModality();
				break;
			case COLUMN_DESCRIPTION:
				value = hangingProtocol.getStudyDefinition().getMainStudyDescription();
				break;
			case COLUMN_PRIORITY:
				value = hangingProtocol.getPriorityIndex();
				break;
		}

		return value;
	}

	@Override
	public String getColumnName(int columnnumber) {

		String name = "";
		switch (columnnumber) {
			case COLUMN_USE_AUTO:
					name = resourceStrings.getString("LABEL_HP_START_HP.NAME");
				break;
			case COLUMN_ALIAS:
				name = resourceStrings.getString("LABEL_HP_ALIASNAME.NAME");
				break;
			case COLUMN_MODALITY:
				name = resourceStrings.getString("LABEL_HP_MODALITY.NAME");
				break;
			case COLUMN_DESCRIPTION:
				name = resourceStrings.getString("LABEL_HP_STUDYDESC.NAME");
				break;
			case COLUMN_PRIORITY:
				if (!showPriority) {
					name = resourceStrings.getString("LABEL_HP_MODDEP.NAME");
				} else {
					name = resourceStrings.getString("LABEL_HP_PRIORITY");
				}
				break;
		}

		return name;
	}

	@Override
	public int getColumnWidth(int columnnumber) {

		// Any column index outside 0..4 yields -1.
		int width = -1;
		switch (columnnumber) {
			case COLUMN_USE_AUTO:
				// The fractions 0.07, 0.41, 0.07, 0.38 and 0.07 add up to 1. With totalWidth 1000
				// the widths are 70, 410, 70, 380 and 70; the int cast truncates, so odd widths
				// can lose a pixel per column.
				width = (int) (totalWidth * 0.07);
				break;
			case COLUMN_ALIAS:
				width = (int) (totalWidth * 0.41);
				break;
			case COLUMN_MODALITY:
				width = (int) (totalWidth * 0.07);
				break;
			case COLUMN_DESCRIPTION:
				width = (int) (totalWidth * 0.38);
				break;
			case COLUMN_PRIORITY:
				width = (int) (totalWidth * 0.07);
				break;
		}

		return width;
	}

	/**
	 * No event is fired here; the new width only takes effect when getColumnWidth is next called.
	 */
	public void setTotalWidth(int width) {
		totalWidth = width;
	}

	/**
	 * Replaces the indicated old hanging protocol with the indicated new
	 * hanging protocol. If there is no old protocol, the new one is inserted
	 * at the top.
	 *
	 * @param oldHP Hanging protocol 1
	 * @param newHP Hanging protocol 2
	 *
	 */
	public void replaceProtocol(HangingProtocol oldHP, HangingProtocol newHP) {

		// No old protocol: add the new one as first row
		if(null==oldHP){
			rows.add(0, newHP);
		}  else {
			// Relies on oldHP being present in rows (matched by equals), because the returned
			// index is used directly as the position for set.
			int indexOfOldHP = rows.indexOf(oldHP);
			rows.set( indexOfOldHP, newHP);

			if(logger.debugIsEnabled()){
				logger.debug("Exchanged Protocol: "+oldHP+" with: "+newHP);
			}


		}

		// Since we've replaced or added something to the table data, we let the JTable handle the update
		fireTableDataChanged();

	}


	@Override
	public Class<?> getColumnClass(int columnIndex) {
		Class<?> returnValue;

		switch (columnIndex) {

			case COLUMN_USE_AUTO:

				 // Declaring Boolean makes the JTable render and edit this column as a checkbox.
				 returnValue = Boolean.class;
				break;
			default:
				returnValue = super.getColumnClass(columnIndex);
				break;
		}

		return returnValue;
	}

	@Override
	public void setValueAt(Object value, int rowindex, int columnindex) {

		// The casts below assume the value type matches the column: Boolean, String or Integer.
		HangingProtocol hangingProtocol = (HangingProtocol) rows.get(rowindex);

		switch (columnindex) {
			case COLUMN_USE_AUTO:
				hangingProtocol.setUseHangingProtocolAutomatically((Boolean)value);
				break;
			case COLUMN_ALIAS:
				hangingProtocol.setAlias((String)value);
				break;
			case COLUMN_MODALITY:
				hangingProtocol.getStudyDefinition().setMainStudyModality((String)value);
				break;
			case COLUMN_DESCRIPTION:
				hangingProtocol.getStudyDefinition().setMainStudyDescription((String)value);
				break;
			case COLUMN_PRIORITY:
				hangingProtocol.setPriorityIndex((Integer) value);
				break;
		}

		// Goes through the override below, so an edit of column 0 also raises the property change
		// event.
		fireTableCellUpdated(rowindex, columnindex);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {

		// Only first column editable!
		return ((COLUMN_USE_AUTO==columnIndex) ? true : false);

	}

	@Override
	public void fireTableCellUpdated(int row, int col) {
		super.fireTableCellUpdated(row, col);

		if(COLUMN_USE_AUTO==col){

			// Old and new values are both null, and PropertyChangeSupport does not suppress events
			// in that case, so every column-0 update reaches the listeners.
			PropertyChangeEvent event = new PropertyChangeEvent(this, "HP_PROPERTY_USE_AUTOMATICALLY_CHANGED", null, null);
			propertyChangeSupport.firePropertyChange( event);
		}
	}

	public void addPropertyChangeListener( PropertyChangeListener listener){
		propertyChangeSupport.addPropertyChangeListener( listener);
	}

	public void removePropertyChangeListener( PropertyChangeListener listener){
		propertyChangeSupport.removePropertyChangeListener( listener);
	}


}
