package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.tools.swing.VisusJTable;

import java.awt.Insets;

import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class JTableRowFilterUtil {
	
	private JTableRowFilterUtil() {
	}

	/**
	 * Creates a search field and sets a TableRowSorter on the table, which is
	 * filtered by the text entered in the search field.
	 * 
	 * @param table
	 *            JTable which has a model attached.
	 */
	public static JTextField createSearchField(VisusJTable table) {
		// Passes -1 as minSearchLength.
		return createSearchField(table, -1);
	}
	
	public static JTextField createSearchField(VisusJTable table, int minSearchLength) {

		// RowFiltering with TableRowSorter
		TableRowSorter<TableModel> rowSorter = new TableRowSorter<TableModel>(
				table.getModel());
		// This replaces any existing sorter and is built on the current model, so the model must
		// be set first.
		table.setRowSorter(rowSorter);

		VisusSearchField tf = new VisusSearchField();
		tf.setMargin(new Insets(5, 5, 5, 5));

		// Every document edit refilters the table through this listener.
		tf.getDocument().addDocumentListener(
				new DocumentFilterListener(tf, rowSorter, minSearchLength));
		return tf;
	}

}
