package com.fenvonor.jiveX.viewer.features.annotation.actions;

import com.fenvonor.jiveX.viewer.features.ab.aa.verification.VerificationStateSetter;

import java.awt.event.ActionEvent;

/**
 * Command that rejects annotations.
 *
 */
public class RejectAnnotationAction extends AnnotationAction {
    /**
     * Binds the feature controller object to the action.
     */
    public RejectAnnotationAction(VerificationStateSetter controller){
        // Same command id that AnnotationPopupMenu uses to create the reject item, which carries
        // the clicked annotation.
        super("CMD_CADANNOTREJECT",controller);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        controller.setRejected(getSelectedAnnotation(e));
    }
}
