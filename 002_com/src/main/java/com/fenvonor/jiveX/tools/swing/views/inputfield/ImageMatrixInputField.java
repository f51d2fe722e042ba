/*
 * An input field whose enabled state is driven by TOGGLE_IMAGE_MATRIX events of the General RV
 * group. It fixes only that event type and leaves everything else to EventControllableInputField.
 */
package com.fenvonor.jiveX.tools.swing.views.inputfield;

import com.fenvonor.jiveX.tools.event.ComponentControllingEventListener;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * <code>ImageMatrixInputField</code> is an input field controlled by
 * image matrix toggle events.
 */
public class ImageMatrixInputField extends EventControllableInputField {
    /**
     * A null label or input component is replaced by one created from resourceKey through
     * modelViewAccess.
     */
    public ImageMatrixInputField( ModelViewAccess modelViewAccess,
                           VisusAction action,
                           String resourceKey,
                           JLabel label,
                           JComponent inputField)
    {
        super(modelViewAccess,action,resourceKey,label,inputField, ComponentControllingEventListener.ComponentControllingEventType.TOGGLE_IMAGE_MATRIX);
    }

}
