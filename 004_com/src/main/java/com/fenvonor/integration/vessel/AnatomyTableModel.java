/*
 * Table model over vessel elements that shows only rows matching a chosen anatomy, with the last
 * of its four columns read-only.
 */
package com.fenvonor.integration.vessel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

import pureweb.xml.XmlUtility;

import com.fenvonor.integration.table.cell.AbstractElementTableModel;

public class AnatomyTableModel extends AbstractElementTableModel {
	public AnatomyTableModel()
	{
		super("Color", "Name", "Show", "Processed");
	}
	
	   @Override
	public boolean isCellEditable(int row, int column) {
		   // Columns 0 to 2 (Color, Name, Show) accept edits, and Processed does not.
		   return (column < 3);
	   }

	private String anatomy;
	
	public void setAnatomy(String anatomy)
	{
		// The field is set before refresh() so that any filtering refresh triggers sees the new
		// value.
		this.anatomy = anatomy;
		refresh();
	}
	
	public String getAnatomy()
	{ 
		return anatomy; 
	}
	protected Element element;
	
	@Override
	protected List filterRows(List rows) {
		List filtered = new ArrayList(rows.size());
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Element vessel = (Element) iter.next();
			String value = XmlUtility.getText(vessel, "/Anatomy");
			// A row lacking Anatomy text is always dropped. A null filter keeps every other row;
			// otherwise the match is exact and case-sensitive.
			if (value != null && ( anatomy==null || value.equals(anatomy))) {
				filtered.add(vessel);
			}
		}
		return filtered;
	}
	
	public Element getElement() {
		return element;
	}

	public void setElement( Element element ) {
		this.element = element;
	}
}
