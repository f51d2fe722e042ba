/*
 * Registers four actions under fixed command keys in the given registry: a menu action with no
 * handler of its own, and three actions that call the study, series or image send of a
 * DicomSendHandler. Each action asks the supplier for the handler when it fires, not when it is
 * registered.
 */
package com.fenvonor.jiveX.viewer.features.ad.dicomsend;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

public class DicomSendActions {

    /**
     * Registers the DICOM send menu action and the study, series and image send actions.
     */
    public void registerActions(Supplier<DicomSendHandler> dicomSendHandler, ResourceActionRegistry actionManager) {
        BaseAction menuAction = new BaseAction("CMD_DICOM_SEND_MENU");
        actionManager.addAction(menuAction);

        BaseAction studyAction = new BaseAction("CMD_DICOM_SEND_STUDY") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The supplier is resolved on every click, so the handler need not exist when
                // registerActions runs.
                dicomSendHandler.get().sendStudy();
            }
        };
        actionManager.addAction(studyAction);

        BaseAction seriesAction = new BaseAction("CMD_DICOM_SEND_SERIES") {
            @Override
            public void actionPerformed(ActionEvent e) {
                dicomSendHandler.get().sendSeries();
            }
        };
        actionManager.addAction(seriesAction);

        BaseAction imageAction = new BaseAction("CMD_DICOM_SEND_IMAGE") {
            @Override
            public void actionPerformed(ActionEvent e) {
                dicomSendHandler.get().sendImage();
            }
        };
        actionManager.addAction(imageAction);
    }
}
