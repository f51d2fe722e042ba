/*
 * Table cell editor for registration names; its editing component is the registration browser's
 * details panel for the edited registration and display mode. Editing starts only for a
 * SpatialRegistrationIOD that is not unregistered, and the panel's text at that moment is kept as
 * the original name. The panel reports finish and cancel through property changes. Stopping with a
 * name that differs ignoring case fires editing-stopped, and the table then reads
 * getCellEditorValue, which stores the name as the content label. An unchanged name cancels
 * instead.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.view;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * CellEditor for editable values (Name) in RegistrationBrowser.
 *
 */
public class RegistrationCellEditor extends AbstractCellEditor implements TableCellEditor, PropertyChangeListener {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Parent.
	 */
	private JTable table;
	
	/**
	 * Current SpatialRegistration.
	 */
	private transient SpatialRegistrationIOD registration;
	
	/**
	 * RegistrationDetailsPanel as Editor.
	 */
	private RegistrationDetailsPanel editor;
	
	/**
	 * Original Value.
	 */
	private String originalName;
	
	/**
	 * Finished or not.
	 */
	private boolean finished = false;
	
	/**
	 * RegistrationBrowser as data input service.
	 */
	private final transient RegistrationBrowser browser; 
	
	/**
	 * Current DisplayMode.
	 */
	private final String displayMode;	
	
	/**
	 * {@link ResourceActionRegistry}.
	 */
	private final transient ResourceActionRegistry resources;
	
	
	/**
	 * The constructor.
	 */
	public RegistrationCellEditor(ResourceActionRegistry aResources, RegistrationBrowser aRegistrationBrowser, String aDisplayMode){
		browser = aRegistrationBrowser;
		displayMode = aDisplayMode;
		resources = aResources;
	};

	
	/**
	 * {@inheritDoc}
	 */
	public Component getTableCellEditorComponent(JTable aTable, Object value, boolean isSelected, int row, int column) {
		// Kept so stopCellEditing can remove the editor from this table.
		table = aTable;
		// Any other value cancels editing and returns no component.
		if((value instanceof SpatialRegistrationIOD) && !(((SpatialRegistrationIOD)value).isUnregistered())){
			registration = (SpatialRegistrationIOD)value;
			
			// The browser may hand back the same panel on every edit, hence the remove-then-add of
			// the listener below.
			editor = browser.getOrCreateCellView(resources, registration, displayMode);					
			editor.setBackground(aTable.getSelectionBackground());
			editor.setForeground(aTable.getSelectionForeground());
			editor.applyBackground(aTable.getSelectionBackground());
			editor.applyForeground(aTable.getSelectionForeground());
			// The listener is added once, however often editing starts on the cached panel.
			editor.removePropertyChangeListener(this);
			editor.addPropertyChangeListener(this);
			originalName = editor.getText();
			return editor;		//if it is editable
		}
		fireEditingCanceled();
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getCellEditorValue() {
		String aName = null;
		if(registration != null){
			// The text is read from the browser's panel for the same registration and display
			// mode.
			aName = browser.getOrCreateCellView(resources, registration, displayMode).getText();					
			//just save if changed
			if(originalName.equalsIgnoreCase(aName)){
				fireEditingCanceled();
				return registration;
			}						
			//Update registration ... textfield limitation to 64 chars ...
			if(aName.length() > 64)
				aName = aName.substring(0, 64);
			
			// A 70-character name has been cut to its first 64 characters by this point.
			try {
				registration.getRegistrationData().setContentLabel(aName);
			} catch (InvalidDataException e) {
				// the registration data did not accept the name, so it must not be reported as stored
				throw new IllegalArgumentException("Registration name could not be stored", e);
			}
			return registration;
		}		
		// No registration has been edited yet.
		return null;
	}

	public SpatialRegistrationIOD getRegistration() {
		return registration;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean stopCellEditing(){
		// originalName is null when no edit has started or the last change was already committed,
		// so that case cancels.
		if( originalName != null && !originalName.equalsIgnoreCase(editor.getText())) {
			// fireEditingStopped makes the table call getCellEditorValue, which still needs
			// originalName; it is cleared only afterwards, so a second stop cancels.
			this.fireEditingStopped();
			originalName = null;
		} else {
			this.cancelCellEditing(); //ends immediately
		}
		
		if(table!= null){
			// The editor is removed on both paths, and the method always reports success.
			table.removeEditor();
		}
		return true;
	}
	
	@Override
	public void cancelCellEditing() {
		this.fireEditingCanceled();
		finished = false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCellEditable(EventObject eo) {
		// Every event may start editing; the refusal happens in getTableCellEditorComponent.
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if("ACTION_EDIT_REGISTRATION_FINISHED".equals(evt.getPropertyName())){
			// The new value must be a Boolean; true only records the state, false stops editing
			// and commits a changed name.
			finished = (Boolean)evt.getNewValue();
			if(!finished)
				stopCellEditing();
		} else if("ACTION_EDIT_REGISTRATION_CANCELD".equals(evt.getPropertyName())){
			cancelCellEditing();
		}
	}
}
