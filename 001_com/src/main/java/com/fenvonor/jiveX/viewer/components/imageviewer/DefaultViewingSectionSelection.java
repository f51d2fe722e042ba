/*
 * Keeps the selected viewing sections in the order they were selected. add reads each section's
 * own selected flag, appending it when set and removing it when cleared, and getSelected hands out
 * that same list.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.util.ArrayList;
import java.util.List;

public class DefaultViewingSectionSelection implements ViewingSectionSelection {

	List<ViewingSectionModel> sections;
	
	public DefaultViewingSectionSelection() {
		sections = new ArrayList<ViewingSectionModel>();		
	}
	
	@Override
	public void add(ViewingSectionModel section) {
		if(section.isSelected()) {
			// More than two entries means the limit was already broken, so the list is emptied
			// before the exception is thrown.
			if(sections.size() > 2) {
				sections.clear();
				throw new IndexOutOfBoundsException("More than two ViewingSections are selected");				
			} 
			// With two entries, the oldest is told to deselect before the new one is appended.
			if(sections.size() == 2) {
				ViewingSectionModel first = sections.get(0);
				first.setSelected(false);
			}
			sections.add(section);
		} else  {
			// The removal happens inside the loop, so returning straight after it stops the
			// iteration over a list that has just changed.
			for (ViewingSectionModel sectionModel : sections) {
				if (sectionModel == section){
					sections.remove(section);
					return;
				}
			}	
		}
	}
	
	@Override
	public void clear() {
		sections.clear();		
	}
	
	@Override
	public List<ViewingSectionModel> getSelected() {
		return sections;
	}

}
