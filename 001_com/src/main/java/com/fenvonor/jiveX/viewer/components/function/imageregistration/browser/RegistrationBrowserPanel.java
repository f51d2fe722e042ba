/*
 * Abstract base for Swing panels that show the registration table and follow the shared
 * RegistrationBrowser through its property change events. It subscribes in its constructor and
 * stays subscribed until detach; propertyChange toggles the table on enable and disable, removes a
 * deleted registration's row, realigns series when an active registration is removed, and stores a
 * new visibility mode.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.browser;

import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.RegistrationController;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.RegistrationDisplayMode;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.view.RegistrationCellEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public abstract class RegistrationBrowserPanel extends DirtyAwarePanel implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;
	
	protected transient JTable table;

	protected RegistrationDisplayMode visibilityMode = RegistrationDisplayMode.SHOW_ALL_REGISTRATIONS;

	/**
	 * Fetched when the panel is built, so a later setInstance does not reach this panel.
	 */
	protected transient RegistrationBrowser browser  = RegistrationBrowser.getInstance();

	protected RegistrationCellEditor registrationView;

	protected transient RegistrationController browserController;

	protected transient MainAccessor viewerContext;

	/**
	 * initialize runs inside this constructor, before any subclass field initializers; table must
	 * be assigned before enable, disable or delete events arrive.
	 */
	protected RegistrationBrowserPanel(RegistrationController controller, MainAccessor context) {
		this.browserController = controller;
		this.viewerContext = context;
		browser.addChangeListener(this);
		initialize();
	}

	protected abstract void initialize();

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Names are matched exactly, except the visibility change, which ignores case.
		if (evt.getPropertyName().contentEquals("REGISTRATION_ENABLED")) {
			table.setEnabled(true);
		} else if (evt.getPropertyName().contentEquals("REGISTRATION_DISABLED")) {
			table.setEnabled(false);
		} else if (evt.getPropertyName().contentEquals("REGISTRATION_DELETED")) {
			// The payload is the deleted registration, and the row that holds it is removed by
			// equality.
			if (evt.getNewValue() != null) {
				DefaultTableModel model = (DefaultTableModel) table.getModel();
				for (int row = 0; row < model.getRowCount(); row++) {
					if (evt.getNewValue().equals(model.getValueAt(row, 0))) {
						model.removeRow(row);
						break;
					}
				}
			}
		} else if (evt.getPropertyName().contentEquals("ACTIVE_REGISTRATION_REMOVED")) {
			// The landmark crosshairs of the removed registration leave the images.
			browserController.getRegistrationHandler().getRegistrationPanel().alignSeries();
		} else if (evt.getPropertyName().equalsIgnoreCase("PROPERTY_REGISTRATION_VISIBILITY_CHANGE")) {
			// All active registrations are dropped before the mode is stored; the payload must be
			// a RegistrationDisplayMode.
			browser.deactivateAll();
			visibilityMode = (RegistrationDisplayMode) evt.getNewValue();
		}
	}

	public JTable getTable() {
		return table;
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	/**
	 * Without this call the shared browser keeps this panel referenced as a listener.
	 */
	public void detach() {
		browser.removeChangeListener(this);
	}

}
