/*
 * Supplies the columns for a Swing table of received events: six named text columns set as
 * identifiers at construction, a lookup of the receive-time column index, and a column type for
 * each column.
 */
package com.fenvonor.jiveX.tools.analysis.ui;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Arrays;

import javax.swing.table.DefaultTableModel;

public class ReceivedEventsTableModel extends DefaultTableModel {
	private static final Logger LOG = LoggerFactory.getInstance("jivex-tools.event.quantificationTool.view.ReceivedEventsListTableModel");

	static final String COL_TIME_RECEIVED = "Time received";
	static final String COL_TIME_CREATED = "Time created";
	static final String COL_CLASS_NAME = "Class Name";
	static final String COL_EVENT_GROUP = "RVEventGroup";
	static final String COL_TYPE = "Type";
	static final String COL_SOURCE = "Source";

	static final String[] COLUMN_NAMES = {
		COL_TIME_RECEIVED,
		COL_TIME_CREATED,
		COL_CLASS_NAME,
		COL_EVENT_GROUP,
		COL_TYPE,
		COL_SOURCE
	};

	static final Class[] COLUMN_CLASSES =
		{ String.class, String.class, String.class, String.class, String.class, String.class };

	public ReceivedEventsTableModel() {
		this.setColumnIdentifiers(COLUMN_NAMES);
	}

	/**
	 * Looks the index up by name, so it follows any reordering of COLUMN_NAMES; with the current
	 * order it returns 0.
	 */
	public int getTimeReceivedColumnIndex() {
		return Arrays.asList(COLUMN_NAMES).indexOf(COL_TIME_RECEIVED);
	}

	/**
	 * Indexes 0 to 5 map to String; an index outside COLUMN_CLASSES is caught, logged as an error
	 * and falls back to Object.
	 */
	@Override
	public Class<?> getColumnClass(int pCol) {
		Class lClass;
		try {
			lClass = COLUMN_CLASSES[pCol];
		} catch (IndexOutOfBoundsException e) {
			lClass = Object.class;
			LOG.error("Invalid columnDataTypes - index out of bounds");
			if (getRowCount() > 0 && pCol < COLUMN_NAMES.length) {
				lClass = getValueAt(0, pCol).getClass();
			}
		}
		return lClass;
	}
}
