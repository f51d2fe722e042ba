/*
 * Edits a vessel name in a table cell with an auto-completing text field and writes the result
 * into the vessel model. getTableCellEditorComponent records the edited row and registers this
 * editor with the vessel model in place of any editor already there. It also clears the model's
 * current vessel UID when that UID belongs to the edited row. Two property listeners mirror the
 * text field's popup and refocus flags, and these decide on focus loss whether editing stops or
 * focus returns to the field. stopCellEditing selects the row, writes the new name into the row's
 * element when it differs from the selected name, and unregisters the editor.
 */
package com.fenvonor.integration.table.cell;

import com.fenvonor.integration.vessel.AnatomyTableModel;
import com.fenvonor.jiveX.tools.swing.text.autocomplete.VisusAutoCompleteTextfield;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

import pureweb.xml.XmlStateManager;
import pureweb.xml.XmlUtility;

public class AutoCompleteCellEditor extends TextCellEditor{

    private static final Logger LOG = LoggerFactory.getInstance("jx.tools.VisusAutoCompleteTextfield");

    private VesselModel vesselSelection;
    private int rowIndex;
    /**
     * Mirrors the text field's popup visibility; while true, a focus loss does not stop editing.
     */
    private boolean popupVisible = false;
    private boolean focusOnTextField = false;

    public AutoCompleteCellEditor(ChangeListener changeListener, final VisusAutoCompleteTextfield textfield, ModelAccessor context){
    	super(changeListener, textfield);

        this.vesselSelection = context.getMainAccessor().getViewerFunctions().getPanelModel().getVesselModel();

    	textfield.addPropertyChangeListener("PROPERTY_POPUP_VISIBLE", new PropertyChangeListener(){

			public void propertyChange(PropertyChangeEvent evt) {
				popupVisible = (Boolean)evt.getNewValue();
			}});

    	textfield.addPropertyChangeListener("PROPERTY_SET_FOCUS_ON_TEXTFIELD", new PropertyChangeListener(){

			public void propertyChange(PropertyChangeEvent evt) {
				focusOnTextField = (Boolean)evt.getNewValue();
			}});

    	editorComponent.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent e) {
				//Nothing to do here
			}

			public void focusLost(FocusEvent e) {
				if(!popupVisible){ //the popup is not visible -> nothing in edit, so stop it.
					LOG.debug("No popup, stopping editing.");
					stopCellEditing();
				}else if(focusOnTextField){
					LOG.debug("FOCUSED ON TEXTFIELD!");
					textfield.requestFocus();
				}
			}});
	}

    @Override
    public boolean stopCellEditing()
    {
    	LOG.debug("VesselTableAutoCompleteCellEditor.stopCellEditing()");
    	
		// The superclass ends the edit first, and the new name is then read back from the same
		// field.
		boolean ret = super.stopCellEditing();

		VisusAutoCompleteTextfield autoCompleteTextField = (VisusAutoCompleteTextfield)editorComponent;

		String newVesselName = autoCompleteTextField.getText();
		LOG.debug("VesselTableAutoCompleteCellEditor.stopCellEditing(): new name = " + newVesselName);

		XmlStateManager stateManager = VesselAnalysisManager.getInstance().getStateManager();
		
		// select the row in the table, when it is in edit mode
		vesselSelection.getVesselHolder().getSelectionModel().setSelectionInterval(rowIndex, rowIndex);

		stateManager.setValue("/VesselFinderView/SelectedVesselIndex", rowIndex);

		// Only a changed name is written: the row's Name child is set and the change listener
		// notified. An unchanged name leaves both the element and the listener untouched.
		if(!vesselSelection.getVesselHolder().getSelectedName().equals(newVesselName)){
			Element vesselElement = vesselSelection.getVesselHolder().getRowElement(rowIndex);

			if(vesselElement != null){

				XmlUtility.setText(vesselElement, "/Name", newVesselName);
				changeListener.stateChanged(new ChangeEvent(this));
			}
		}

		stateManager.setValue("/VesselFinderView/SelectedVesselIndex", rowIndex);

        // Unregisters this editor, so the next getTableCellEditorComponent call finds no editor to
        // cancel.
        this.vesselSelection.setCellEditor(null);
		return ret;
    }

    public Component getTableCellEditorComponent(JTable table,
            Object value,
            boolean isSelected,
            int rowIndex,
            int vColIndex) {

		this.rowIndex = rowIndex;

        // Only one editor is registered in the vessel model at a time, so an editor left open on
        // another cell is cancelled before this one takes over.
        if (this.vesselSelection.hasCellEditor()) {
            this.vesselSelection.getCellEditor().cancelCellEditing();
        }

        this.vesselSelection.setCellEditor(this);

		Element rowElement = null;
		// Row elements come only from an AnatomyTableModel; with any other model the row element
		// stays null and the vessel UID stays empty.
		if(table.getModel() instanceof AnatomyTableModel){
			AnatomyTableModel stm = (AnatomyTableModel)table.getModel();
			rowElement = stm.getRowElement(rowIndex);
		}

		String vesselUid = "";
		if(rowElement != null){
			vesselUid = XmlUtility.getTextAs( String.class, rowElement, "/VesselUID", "" );
		}

		// clear the current vessel uid when it belongs to the edited row
		String currentVesselUid = vesselSelection.getVesselUid();
		if ((StringTool.isDefined(currentVesselUid)) && (vesselUid.equals(currentVesselUid))) {
			vesselSelection.setVesselUid(null);
		}
		
		return super.getTableCellEditorComponent(table, value, isSelected, rowIndex, vColIndex);

    }
}
