/*
 * Keeps a table's row filter in step with a text field: every insert, remove or attribute change
 * in the document goes to handleUpdate, which copies the current text into the wildcard filter and
 * hands the filter back to the table.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.jiveX.tools.swing.table.VisusTableViewer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class FilterDocumentListener<T> implements DocumentListener {
	
	private final VisusTableViewer<T> table;
	private final WildcardRowFilter<T> filter;

	public FilterDocumentListener(VisusTableViewer<T> table, WildcardRowFilter<T> filter) {
		this.table = table;
		this.filter = filter;
	}


	@Override
	public final void insertUpdate  (DocumentEvent evt) {  handleUpdate(evt);  }

	@Override
	public final void removeUpdate  (DocumentEvent evt) {  handleUpdate(evt);  }

	@Override
	public final void changedUpdate (DocumentEvent evt) {  handleUpdate(evt);  }


	private final void handleUpdate(DocumentEvent evt) {
		
		try {
			Document document = evt.getDocument();
			// The full text is read each time, not just the changed part, so the filter always
			// matches what the field shows.
			String newFilter = document.getText(0, document.getLength());
			filter.setFilterText(newFilter);
			
			table.replaceFilter(filter, filter);

		} catch (Exception e) {
			// Errors while filtering are ignored; the table keeps its current state.
		}
	}
	
	
	
}
