package com.fenvonor.jiveX.viewer.features.annotation.actions;

import com.fenvonor.jiveX.viewer.features.ab.aa.verification.VerificationStateSetter;

import java.awt.event.ActionEvent;

/**
 * Command that clears the verification state of annotations.
 *
 */
public class ClearAnnotationAction extends AnnotationAction {

    /**
     * Binds the feature controller object to the action.
     *
     * @param controller feature controller
     */
    public ClearAnnotationAction(VerificationStateSetter controller){
        super("CMD_CADANNOTCLEAR",controller);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Passes null to the controller when the event did not come from a menu item that carries
        // a selected annotation.
        controller.clearState(getSelectedAnnotation(e));
    }
}
