/*
 * Labeled input panel whose enabled state follows series matrix events of type
 * TOGGLE_SERIES_MATRIX, registered with the event registry on construction and unregistered by
 * dispose.
 */
package com.fenvonor.jiveX.tools.swing.views.labeled;

import com.fenvonor.jiveX.tools.events.SeriesMatrixButtonListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 *
 * Purpose:<br>
 *          Implementation of a LabeledComponent that registers for EventDispatcher's<br>
 *          series matrix toggle events.<br>
 *
 */
public class ToggleSeriesComponent extends RvLabeledComponent {

    public ToggleSeriesComponent(ResourceActionRegistry registry, BaseAction action, String actionKey, JLabel label, JComponent textField) {
        // Only the event type differs from ToggleImageComponent; a null label or component is
        // replaced by one the registry creates for the action key.
        super(registry, action, actionKey, label, textField, SeriesMatrixButtonListener.SeriesMatrixEventType.TOGGLE_SERIES_MATRIX);
    }

}
