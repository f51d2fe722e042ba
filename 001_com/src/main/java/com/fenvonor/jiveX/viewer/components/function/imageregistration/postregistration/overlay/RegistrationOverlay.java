package com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.overlay;

import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.RegistrationController;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The registration display over the viewer's images: follows the selection in the registration
 * tables, so that the registration of the selected row becomes active (the controller then shows
 * or jumps to its landmarks), and removes the landmark crosshairs from the images when cleared.
 */
public class RegistrationOverlay implements ListSelectionListener {

    private final RegistrationController controller;

    /**
     * @param viewer     the viewer whose images the overlay is drawn on
     * @param controller the registration controller the overlay belongs to
     */
    public RegistrationOverlay(MainAccessor viewer, RegistrationController controller) {
        this.controller = controller;
    }

    /**
     * Intermediate adjusting events are skipped, so one finished selection activates one
     * registration.
     */
    @Override
    public void valueChanged(ListSelectionEvent evt) {
        if (evt.getValueIsAdjusting()) {
            return;
        }
        refresh();
    }

    /**
     * Activates the registration of the selected table row. A row without a registration, or no
     * selection, changes nothing.
     */
    public void refresh() {
        RegistrationBrowser browser = RegistrationBrowser.getInstance();
        int row = browser.getSelectionIndex();
        if (row < 0 || row >= browser.getTableModel().getRowCount()) {
            return;
        }
        Object value = browser.getTableModel().getValueAt(row, 0);
        if (value instanceof SpatialRegistrationIOD) {
            browser.openRegistration((SpatialRegistrationIOD) value);
        }
    }

    /**
     * Removes the landmark crosshairs from the images of the viewer.
     */
    public void clear() {
        controller.getRegistrationHandler().getRegistrationPanel().alignSeries();
    }
}
