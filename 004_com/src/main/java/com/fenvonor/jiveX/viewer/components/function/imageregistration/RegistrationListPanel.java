/*
 * Holds the shared state of registration tables. The constructor stores the panel model and
 * context, takes the registration list singleton, chooses the all- or own-registrations table
 * model by mode, and only then calls the subclass's buildUi. propertyChange reacts to list events
 * by toggling the table, dropping a deleted row or handing off to the controller.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.components.registration.RegistrationConstants;
import com.fenvonor.jiveX.viewer.model.imageregistration.ImageRegistrationList;

import java.beans.PropertyChangeEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.RegistrationPanelModel;

/**
 * A base JPanel for handling a table of registrations.
 *
 */

public abstract class RegistrationListPanel extends DirtyAwarePanel implements RegistrationConstants {

	public JTable table; 			//the table
	public DefaultTableModel tableModel; //the current Tablemodel
	protected ImageRegistrationList registrationStateModel;  // the model containing all registrations
	protected String displayMode;	// the display mode
	protected RegistrationCellEditor cellEditor;	// the registrationCellEditor
	protected final RegistrationPanelModel registrations;
	protected final MainAccessor viewerContext;

	public RegistrationListPanel(RegistrationPanelModel registrationPanelModel, MainAccessor windowContext, String mode) {
		this.registrations = registrationPanelModel;
		this.viewerContext = windowContext;
		this.registrationStateModel = ImageRegistrationList.getInstance();
		this.displayMode = mode;
        // Any mode other than displayAllReg selects the own-registrations model.
        if(mode == "displayAllReg")
            this.tableModel = registrationPanelModel.getAllRegistrationsModel();
        else
            this.tableModel = registrationPanelModel.getMyRegistrationsModel();
		
		// Called last so the fields above are set; subclass constructor bodies and field
		// initializers have not run yet.
		buildUi();
	}
		
	/**
	 * Constructs the user interface.
	 */
	protected abstract void buildUi();
	
	public abstract void refresh();
	
	public void onActivate() {}
	
	/**
	 * Gets called, when a property change occurs on {@link ImageRegistrationList} of this dialog model
	 * @param event the PropertyChangeEvent
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName() == "REGISTRATION_ENABLED") {
			table.setEnabled(true);
		}
		else if (event.getPropertyName() == "REGISTRATION_DISABLED") {
			table.setEnabled(false);
		}
		else if (event.getPropertyName() == "REGISTRATION_DELETED") {
            // Removes only the first row whose column 0 equals the event's new value, then stops;
            // for example, rows A, B, C with B deleted removes row 1 and leaves A, C.
            for (int row = 0; row < tableModel.getRowCount(); row++) {
                if (event.getNewValue().equals(tableModel.getValueAt(row, 0))) {
                    tableModel.removeRow(row);
                    break;
                }
            }
		}
		else if (event.getPropertyName() == "ACTIVE_REGISTRATION_REMOVED") {
			// Handling of the removed active registration is left to the registration panel.
			registrations.getController().getRegistrationPanel().onActiveRemoved();
		}
	}
}
