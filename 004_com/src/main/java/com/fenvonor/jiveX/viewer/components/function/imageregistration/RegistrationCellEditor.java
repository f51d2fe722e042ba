package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.components.registration.RegistrationConstants;
import com.fenvonor.jiveX.viewer.model.imageregistration.ImageRegistrationList;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor responsible for editing registration comments of registration within the registration windows.
 */
public class RegistrationCellEditor extends AbstractCellEditor implements TableCellEditor, PropertyChangeListener, RegistrationConstants {
    
    private JTable table;
    private SpatialRegistrationIOD registration;
    private RegistrationEditPanel cellEditor;
    /**
     * The comment as it was when editing began. It is null once a change was committed, which
     * stopCellEditing treats as nothing to commit.
     */
    private String originalText;
    private boolean editingFinished = false;
    private final ImageRegistrationList viewerModel;
    private final String seriesKey;
    private final ResourceActionRegistry resources;
    
    
    /**
     * Constructor
     * @param resources ResourceActionRegistry for to resolve {@link RegistrationEditPanel}
     * @param viewerModel Viewermodel for to resolve {@link RegistrationEditPanel}
     * @param seriesKey seriesKey for to resolve {@link RegistrationEditPanel}
     */
    public RegistrationCellEditor(final ResourceActionRegistry resources, final ImageRegistrationList viewerModel, final String seriesKey) {
        this.viewerModel = viewerModel;
        this.seriesKey = seriesKey;
        this.resources = resources;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
        this.table = table;
        // Values that are not registrations, or are unregistered, cancel the edit and return no
        // editor component.
        if (!(value instanceof SpatialRegistrationIOD) || ((SpatialRegistrationIOD)value).isUnregistered()) {
            fireEditingCanceled();
            return null;
        }
        registration = (SpatialRegistrationIOD)value;
        cellEditor = viewerModel.getRenderer(resources, registration, seriesKey);
        cellEditor.setBackground(table.getSelectionBackground());
        cellEditor.setForeground(table.getSelectionForeground());
        cellEditor.setDetailsBackground(table.getSelectionBackground());
        cellEditor.setDetailsForeground(table.getSelectionForeground());
        // Events from the panel drive finishing and cancelling through propertyChange.
        cellEditor.removePropertyChangeListener(this);
        cellEditor.addPropertyChangeListener(this);
        originalText = cellEditor.getComment();
        return cellEditor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getCellEditorValue() {
        if (registration != null) {
            // The comment is read again from the model's renderer for this registration.
            String sRegistrationComment = viewerModel.getRenderer(resources, registration, seriesKey).getComment();
            // The check ignores case, so a change only in upper or lower case is dropped.
            if (originalText.equalsIgnoreCase(sRegistrationComment)) {
                // Dirty check: don't do anything if comment has not been changed
                fireEditingCanceled();
            } else {
                // Comments longer than 64 characters are cut to 64.
                if (sRegistrationComment.length() > 64) {
                    sRegistrationComment = sRegistrationComment.substring(0, 64);
                }
                try {
                    registration.getRegistrationData().setContentDescription(sRegistrationComment);
                } catch (InvalidDataException e) {
                    // the registration data did not accept the comment, so it must not be reported as stored
                    throw new IllegalArgumentException("Registration comment could not be stored", e);
                }
            }
            // The registration is returned whether or not the comment changed.
            return registration;
        }
        return null;
    }

    /**
     * Returns the currently edited registration.
     * @return currently edited registration or null if none is currently edited.
     */
    public SpatialRegistrationIOD getRegistration() {
        return registration;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean stopCellEditing() {
        // This always returns true and removes the table editor when there is a table, whether the
        // edit was committed or cancelled.
        if (originalText == null || originalText.equalsIgnoreCase(cellEditor.getComment())) {
            // Dirty check: don't do anything if comment has not been changed
            // if there is no table Editor, too, this is a call from Registration Text Editing Action where
            // nothing has been changed. Don't do anything but return true. Otherwise "Edit Done" action also ends
            // cell editing
            cancelCellEditing();
        } else {
            fireEditingStopped();
            // Cleared so that a repeated stop with no new edit becomes a cancel.
            originalText = null;                
        }
        if (table != null) {
            table.removeEditor();
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cancelCellEditing() {
        fireEditingCanceled();
        editingFinished = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCellEditable(final EventObject event) {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        if (event.getPropertyName() == "ACTION_EDIT_REGISTRATION_FINISHED") {
            // A finished event with false commits through stopCellEditing; true only records the
            // flag.
            editingFinished = ((Boolean)event.getNewValue()).booleanValue();
            if (!editingFinished) {
                stopCellEditing();
            }
        } else if (event.getPropertyName() == "ACTION_EDIT_REGISTRATION_CANCELD") {
            cancelCellEditing();
        }
    }
}
