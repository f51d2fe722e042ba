/*
 * Contract for tracking selected viewing sections: add reports a section, clear empties the
 * selection, and getSelected returns it.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.util.List;

public interface ViewingSectionSelection {
	public void add(ViewingSectionModel viewingSection);
	
	public void clear();
	
	public List<ViewingSectionModel> getSelected();	
}
