package com.fenvonor.dicommail.dv.ui.model;

import com.fenvonor.dicommail.dv.template.MailTemplates;
import com.fenvonor.jiveX.general.data.pojo.DVSeriesData;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.tools.util.resource.ResourceInterface;

/**
 * TableModel containing series data
 * 
 */
public class SeriesTableModel extends VisusTableModel<DVSeriesData> {

	/** Serial version ID */
	private static final long serialVersionUID = -7931437956343747236L;
	/** The number of columns */
	public static final int COLUMN_COUNT = 10;
	/** The column for modality */
	public static final int COLUMN_MODALITY = 0;
	/** The column for number of images */
	public static final int COLUMN_IMAGE_COUNT = 1;
	/** The column for series date */
	public static final int COLUMN_SERIES_DATE = 2;
	/** The column for series description */
	public static final int COLUMN_SERIES_DESCRIPTION = 3;
	/** The column for series number */
	public static final int COLUMN_SERIES_NUMBER = 4;
	/** The column for series unique identifier */
	public static final int COLUMN_SERIES_UID = 5;
	/** The column for the date the series was send first time */
	public static final int COLUMN_SEND_DATE_FIRST = 6;
	/** The column for the date the series was send last time */
	public static final int COLUMN_SEND_DATE_LAST = 7;
	/** The column for the date the series was received first time */
	public static final int COLUMN_RECEIVE_DATE_FIRST = 8;
	/** The column for the date the series was received last time */
	public static final int COLUMN_RECEIVE_DATE_LAST = 9;

	private ResourceInterface resources = null;	

	/**
	 * Creates a new SeriesTableModel using the given resources for the column names.
	 */
	public SeriesTableModel(final ResourceInterface resources) {
		// getColumnName dereferences the resources for every column, so null is rejected here
		// instead of failing later on.
		if (resources == null) throw new IllegalArgumentException("The resource interface can't be \"null\"!");
		this.resources = resources;
	}
	
	@Override
	public int getColumnCount() {
		return COLUMN_COUNT;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		// A null entry in the list shows as an empty row in every column.
		final DVSeriesData row = listRowData.get(rowIndex);
		if (row == null) {
			return null;
		}
		switch (columnIndex) {
		case COLUMN_MODALITY:
			return row.getModality();
		case COLUMN_IMAGE_COUNT:
			// The image count is returned as a String, like the date columns, rather than as a
			// number.
			return Long.toString(row.getImageCount());
		case COLUMN_SERIES_DATE:
			return row.getSeriesDate();
		case COLUMN_SERIES_DESCRIPTION:
			return row.getSeriesDescription();
		case COLUMN_SERIES_NUMBER:
			return row.getSeriesNumber();
		case COLUMN_SERIES_UID:
			return row.getSeriesInstanceUID();
		case COLUMN_SEND_DATE_FIRST:
			// All four send and receive dates go through MailTemplates.formatDate, so they show in
			// the same form as in the non-DICOM table.
			return MailTemplates.formatDate(row.getDateSendFirstAsDate());
		case COLUMN_SEND_DATE_LAST:
			return MailTemplates.formatDate(row.getDateSendLastAsDate());		
		case COLUMN_RECEIVE_DATE_FIRST:
			return MailTemplates.formatDate(row.getDateReceivedFirstAsDate());
		case COLUMN_RECEIVE_DATE_LAST:
			return MailTemplates.formatDate(row.getDateReceivedLastAsDate());
			// unhandled case
		default:
			return null;
		}
	}

	@Override
	public String getColumnName(final int column) {
		switch (column) {
		case COLUMN_MODALITY:
			return resources.getResourceString("COLUMN.MODALITY");
		case COLUMN_IMAGE_COUNT:
			return resources.getResourceString("COLUMN.IMAGE_COUNT");
		case COLUMN_SERIES_DATE:
			return resources.getResourceString("COLUMN.SERIES_DATE");
		case COLUMN_SERIES_DESCRIPTION:
			return resources.getResourceString("COLUMN.SERIES_DESCRIPTION");
		case COLUMN_SERIES_NUMBER:
			return resources.getResourceString("COLUMN.SERIES_NUMBER");
		case COLUMN_SERIES_UID:
			return resources.getResourceString("COLUMN.SERIES_ID");
		case COLUMN_SEND_DATE_FIRST:
			return resources.getResourceString("COLUMN.SEND_DATE_FIRST");
		case COLUMN_SEND_DATE_LAST:
			return resources.getResourceString("COLUMN.SEND_DATE_LAST");
		case COLUMN_RECEIVE_DATE_FIRST:
			return resources.getResourceString("COLUMN.RECEIVE_DATE_FIRST");
		case COLUMN_RECEIVE_DATE_LAST:
			return resources.getResourceString("COLUMN.RECEIVE_DATE_LAST");
			// unhandled case
		default:
			return null;
		}
	}

	@Override
	public boolean isColumnVisible(final int column) {
		// The first send and first receive date columns are hidden, but they still provide values
		// and names, so they can be shown again. All other columns use the visibility of the
		// parent model.
		switch (column) {
		case COLUMN_RECEIVE_DATE_FIRST:
		case COLUMN_SEND_DATE_FIRST:
			return false;
		default:
			return super.isColumnVisible(column);
		}
	}

	@Override
	public int getColumnDefaultSorted() {
		// 4 is COLUMN_SERIES_NUMBER, so series are sorted by series number. This value must be
		// changed along with the column constants if they are renumbered.
		return 4;
	}
}
