/*
 * Carries a table snapshot (level, row count, column names and cell rows) through drag-and-drop or
 * the clipboard. A request for the text flavor renders the header and each row as tab-separated
 * lines, so the data can be pasted as plain text. A request for any other supported flavor returns
 * this object itself. Flavors not supported throw UnsupportedFlavorException.
 */
package com.fenvonor.jiveX.general.data.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * Transferable object for the table in the table browser.
 */
public class TableBrowserTransferable implements Transferable, Serializable {

	public static final long serialVersionUID = -798654984L;

	/**
	 * Humanreadable name of the table browser flavor.
	 */
	public static final String DATA_FLAVOR_NAME = "TableBrowserTransferable";

	/**
	 * Flavor for internal transfers.
	 */
	public static final DataFlavor TABLE_BROWSER_FLAVOR = new DataFlavor(TableBrowserTransferable.class,
																		 DATA_FLAVOR_NAME);

	/**
	 * array of supported flavors.
	 */
	public static final DataFlavor[] FLAVORS = { TABLE_BROWSER_FLAVOR, DataFlavor.stringFlavor };

	// TODO Kapselung sollte vielleicht geaendert werden
	public String level;
	public int rows;
	public Vector<String> columnNames; // Bezeichnung der Spalten
	public Vector<Vector<Object>> rowData; // Wert der Zellen;

	@Override
	public final Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(DataFlavor.stringFlavor)) {
			StringBuilder sb = new StringBuilder(512);
			
			if (columnNames != null && !columnNames.isEmpty()) {
				// 1st column
				sb.append(columnNames.get(0));
				for (int i = 1; i < columnNames.size(); i++) {
					sb.append("\t").append(columnNames.get(i));
				}
				sb.append("\n");
			}
			if (rowData != null && !rowData.isEmpty()) {
				for (Vector<Object> row : rowData) {
					// Rows with no cells are skipped entirely, so they leave no blank line in the
					// output.
					if (row.size() >= 1) {
						sb.append(row.get(0));
						for (int i = 1; i < row.size(); i++) {
							sb.append("\t").append(row.get(i));
						}
						sb.append("\n");
					}
				}
			}
			// Example: columns [A, B] and one row [1, null] give "A\tB\n1\tnull\n". Null cells are
			// appended as the text null.
			return sb.toString();
		} else if (isDataFlavorSupported(flavor)) {
			// Flavor & Data match --> return data
			return this;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	@Override
	public final DataFlavor[] getTransferDataFlavors() {
		return FLAVORS;
	}

	@Override
	public final boolean isDataFlavorSupported(final DataFlavor flavor) {
		// Any flavor whose representation class is this class is accepted, not only
		// TABLE_BROWSER_FLAVOR.
		return flavor.getRepresentationClass() == TableBrowserTransferable.class || flavor == DataFlavor.stringFlavor;
	}

	@Override
	public String toString() {
		return "TableBrowserTransferable [level=" + level + ", rows=" + rows + ", rowData=" + rowData + "]";
	}
}
