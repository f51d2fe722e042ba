/*
 * Row filter for a table viewer: a row passes when the lowercased text of any visible column
 * matches the lowercased wildcard pattern set through setFilterText, and with no pattern every
 * non-null row passes.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.jiveX.tools.swing.table.VisusTableFilter;
import com.fenvonor.tools.lang.StringTool;

public class WildcardRowFilter<T> implements VisusTableFilter<T> {

	protected final AbstractStringTableModel<T> model;
	protected String filterText;


	public WildcardRowFilter(AbstractStringTableModel<T> model) {
		this.model = model;
	}


	public final void setFilterText(String filterText) {
		
		if (StringTool.isDefined(filterText)) {
			String _filterText = filterText.toLowerCase();
			// Text without a '*' gets one appended: "Ab" becomes "ab*".
			if (_filterText.indexOf('*') == -1)
				_filterText += '*'; 
			this.filterText = _filterText;
		}
		else
			this.filterText = null;
	}
	



	@Override
	public boolean filter(T o) {

		// Null rows are always rejected, even with no filter text.
		if (o == null)
			return false;

		if (StringTool.isDefined(filterText)) {

			// Only columns the model marks as filterable are matched
			for (int i = 0, max = model.getColumnCount(); i < max ; i++) {
				if (model.isColumnVisible(i)) {
					String value = model.getStringAt(o, i);
					if (value != null)
						if (StringTool.matchWildCard(value.toString().toLowerCase(), filterText))
							return true;
				}
			}

			return false;
		}
		else
			return true;
	}


}
