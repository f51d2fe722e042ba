/*
 * Labeled input panel whose enabled state follows series matrix events of type
 * TOGGLE_IMAGE_MATRIX; the parent constructor registers the listener with the event registry, so
 * dispose must be called to unregister it.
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
 *          Same as ToggleSeriesComponent - just different event type<br>
 */
public class ToggleImageComponent extends RvLabeledComponent {

    public ToggleImageComponent(ResourceActionRegistry registry, BaseAction action, String actionKey, JLabel label, JComponent textField) {
        super(registry, action, actionKey, label, textField, SeriesMatrixButtonListener.SeriesMatrixEventType.TOGGLE_IMAGE_MATRIX);
    }

}
