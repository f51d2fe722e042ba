/*
 * Presents non-DICOM file records as a five-column table. getValueAt takes the row from the
 * inherited listRowData and turns it into display text for one column. getColumnName looks up each
 * header from the resources given to the constructor, and formatFileSize renders the size column.
 */
package com.fenvonor.dicommail.dv.ui.model;

import com.fenvonor.dicommail.dv.template.MailTemplates;
import com.fenvonor.dicommail.ui.resources.DicomMailResourceKeys;
import com.fenvonor.jiveX.general.data.pojo.DVNonDicomData;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.text.DecimalFormat;

/**
 * Table model holding the non-DICOM file data of a table
 * 
 */
public class NonDicomTableModel extends VisusTableModel<DVNonDicomData> implements
		DicomMailResourceKeys {
	/** Serial ID */
	private static final long serialVersionUID = 8711045346903106156L;
	/** Number of columns */
	private static final int COLUMN_COUNT = 5;
	/** File name column */
	private static final int COLUMN_FILE_NAME = 0;
	/** Size of file column */
	private static final int COLUMN_SIZE = 1;
	/** Send date column */
	private static final int COLUMN_SEND_DATE = 2;
	/** Receive date column */
	private static final int COLUMN_RECEIVE_DATE = 3;
	/** Original file name column */
	private static final int COLUMN_ORIGINAL_FILE_NAME = 4;
	
	/**
	 * Supplies the header text; getColumnName reads it on every call.
	 */
	private ResourceInterface resources = null;	

	public NonDicomTableModel(ResourceInterface resources) {
		super();
		this.resources = resources;
	}

	@Override
	public int getColumnCount() {
		return COLUMN_COUNT;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		// A null entry in the list shows as an empty cell in every column.
		final DVNonDicomData row = listRowData.get(rowIndex);
		if (row == null) {
			return null;
		}
		// Indices outside 0 to 4 match no case and fall through to the final null.
		switch (columnIndex) {
		case COLUMN_FILE_NAME:
			return row.getFileName();
		case COLUMN_SIZE:
			// The raw byte count becomes a unit string such as "1.5 kB".
			return formatFileSize(row.getFileSize());
		case COLUMN_SEND_DATE:
			return MailTemplates.formatDate(row.getDateSendAsDate());
		case COLUMN_RECEIVE_DATE:
			return MailTemplates.formatDate(row.getDateReceivedAsDate());
		case COLUMN_ORIGINAL_FILE_NAME:
			return row.getOriginFileName();
		// No default case needed
		}
		return null;
	}

	@Override
	public String getColumnName(final int column) {
		switch (column) {
		case COLUMN_FILE_NAME:
			return resources.getResourceString("COLUMN.FILE_NAME");
		case COLUMN_SIZE:
			return resources.getResourceString("COLUMN.SIZE");
		case COLUMN_SEND_DATE:
			return resources.getResourceString("COLUMN.SEND_DATE");
		case COLUMN_RECEIVE_DATE:
			return resources.getResourceString("COLUMN.RECEIVE_DATE");
		case COLUMN_ORIGINAL_FILE_NAME:
			return resources.getResourceString("COLUMN.ORIGINAL_FILE_NAME");
	// No default case needed
		}
		return null;
	}

	/**
	 * Divides by 1024 until the value drops below 1024, then uses that unit, with gigabytes as the
	 * last step. For example, 500 gives "500 B" with no decimal, and 1536 gives 1.5, so "1.5 kB".
	 */
	public static String formatFileSize(final long size) {
		final DecimalFormat format = new DecimalFormat("0.0");
		double dSize = (double) size;
		if (dSize < 1024) {
			return size + " B";
		}
		dSize /= 1024;
		if (dSize < 1024) {
			return format.format(dSize) + " kB";
		}
		dSize /= 1024;
		if (dSize < 1024) {
			return format.format(dSize) + " MB";
		}
		dSize /= 1024;
		// Sizes of 1024 GB or more stay in gigabytes, for example "2048.0 GB".
		return format.format(dSize) + " GB";
	}
}
