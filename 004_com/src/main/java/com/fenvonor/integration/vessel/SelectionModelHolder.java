/*
 * Adds to the stenosis table model a list selection model of its own, created once per instance
 * and returned on every call.
 */
package com.fenvonor.integration.vessel;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

@SuppressWarnings( "serial" )
public class SelectionModelHolder extends StenosisTablePanel.StenosisTableModel {
	private ListSelectionModel selectionModel = new DefaultListSelectionModel();
	public ListSelectionModel getSelectionModel(){
		return selectionModel;
	}
}
