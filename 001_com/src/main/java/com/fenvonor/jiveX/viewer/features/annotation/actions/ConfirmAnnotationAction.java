package com.fenvonor.jiveX.viewer.features.annotation.actions;

import com.fenvonor.jiveX.viewer.features.ab.aa.verification.VerificationStateSetter;

import java.awt.event.ActionEvent;

/**
 * Command that confirms annotations.
 *
 */
public class ConfirmAnnotationAction extends AnnotationAction {

    /**
     * Binds the feature controller object to the action.
     */
    public ConfirmAnnotationAction(VerificationStateSetter controller){
        // Same command id that AnnotationPopupMenu uses to create the confirm item, which carries
        // the clicked annotation.
        super("CMD_CADANNOTCONFIRM",controller);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        controller.setConfirmed(getSelectedAnnotation(e));
    }
}
