/*
 * Carries out a DICOM send of the focused image's study, series or single image. Each send method
 * reads the focused image from the viewer supplier and the configured nodes, runs checkSendable,
 * shows a send dialog, builds a study, series or instance item from the image and the dialog
 * choices, and passes it with the chosen node to the request sender. A blocked or canceled send
 * returns early with a log entry and, in all but the missing-focus case, a message for the user.
 * The server's reply is logged through a response handler built for each send.
 */
package com.fenvonor.jiveX.viewer.features.ad.dicomsend;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.jiveX.client.callback.ResponseHandler;
import com.fenvonor.jiveX.client.dicomsend.NodeCache;
import com.fenvonor.jiveX.client.dicomsend.RequestSender;
import com.fenvonor.jiveX.client.dicomsend.config.DicomSendConfiguration;
import com.fenvonor.jiveX.client.dicomsend.items.DicomSendItem;
import com.fenvonor.jiveX.client.dicomsend.items.InstanceItem;
import com.fenvonor.jiveX.client.dicomsend.items.SeriesItem;
import com.fenvonor.jiveX.client.dicomsend.items.StudyItem;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.features.dicomsend.model.SendLevel;
import com.fenvonor.jiveX.viewer.features.dicomsend.ui.DicomSendDialog;
import com.fenvonor.jiveX.viewer.features.dicomsend.ui.DicomSendDialogs;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.Map;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

public class DicomSendHandler {

    private static final Logger logger = LoggerFactory.getInstance("jx.dicomsend");
    /**
     * Log template whose single placeholder takes the reason a send is refused; shared by
     * checkSendable and checkSendRestrictions.
     */
    private static final String notPossibleMessage = "Dicom Send is not possible, because {}";
    
    private Supplier<ModelAccessor> viewerSupplier;
    private DicomSendDialogs sendDialog;
    private RequestSender sender;
    private NodeCache nodeProvider;
    private DicomSendConfiguration options;
    /**
     * Looked up once per handler instance; isSendActionAvailable reads the send actions'
     * accelerator keys from it.
     */
    ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.CLIENT_SHARED);

    
    /**
     * Initializes handler using given components.
     */
    public DicomSendHandler(Supplier<ModelAccessor> viewerSupplier, DicomSendDialogs sendDialog, RequestSender sender,
            NodeCache nodeProvider, DicomSendConfiguration options) {
        super();
        this.viewerSupplier = viewerSupplier;
        this.sender = sender;
        this.sendDialog = sendDialog;
        this.nodeProvider = nodeProvider;
        this.options = options;
    }
    
    /**
     * Uses a DICOM send dialog to let the user choose the destination node, the transfer syntax,
     * whether to anonymize and whether to send results only.
     *
     * If sending is confirmed by the user in the dialog, sends the focused study to the chosen node.
     * If sending is canceled nothing will be sent.
     */
    public void sendStudy() {
        // May be null when the viewer has no series model; checkSendable rejects that case before
        // any field of it is read.
        DicomImage focusedInfo = getFocusedInfo();
        Map<String, DicomNode> nodes = nodeProvider.getNodes();
        if (!checkSendable(focusedInfo, nodes, SendLevel.STUDY)) {
            return;
        }
        DicomSendDialog dialog = sendDialog.createDialog(SendLevel.STUDY, options.getCompressionConfiguration(),
                        nodes);
        // A return of -1 is treated as cancel; any other value goes on to build and send the item.
        if (-1 == dialog.showDialog()) {
            logAborted(focusedInfo.studyUid, SendLevel.STUDY);
            return;
        }
        // The result-only choice is stored in the item, while syntax and anonymization are passed
        // to send separately.
        StudyItem studyItem = new StudyItem(focusedInfo.studyUid,
                focusedInfo.dataset.getPatientModule().getPatientID(),
                focusedInfo.getImageStateModel().getDicomInformation().patientName,
                focusedInfo.getImageStateModel().getDicomInformation().originJiveXServer,
                dialog.isResultOnly()
                );
        
        // Guarded so the formatted message in logSending is only built when info logging is on.
        if (logger.infoIsEnabled()) {
            logSending(SendLevel.STUDY, focusedInfo.studyUid, dialog, studyItem);
        }
        // Runs before the send, and only when the configuration asks for the selected node to be
        // placed first.
        if (options.isSetSelectedToFirst()) {
            nodeProvider.setFirstNode(dialog.getDestination());
        }
        // The dialog's destination is used as a key into the same node map the dialog was built
        // from; the reply reaches the response handler created here.
        sender.send(studyItem, nodes.get(dialog.getDestination()),
                dialog.getSyntax(), 
                dialog.isAnonymized(),
                createResponseHandler(SendLevel.STUDY.name(), focusedInfo.studyUid, studyItem));
    }
    
    /**
     * Uses a DICOM send dialog to let the user choose the destination node, the transfer syntax,
     * whether to anonymize and whether to send results only.
     *
     * If sending is confirmed by the user in the dialog, sends the focused series to the chosen node.
     * If sending is canceled nothing will be sent.
     */
    public void sendSeries() {
        // Same sequence as sendStudy; the item type and the UID it carries differ.
        DicomImage focusedInfo = getFocusedInfo();
        Map<String, DicomNode> nodes = nodeProvider.getNodes();
        if (!checkSendable(focusedInfo, nodes, SendLevel.SERIES)) {
            return;
        }
        DicomSendDialog dialog = sendDialog.createDialog(SendLevel.SERIES, options.getCompressionConfiguration(),
                        nodes);
        if (-1 == dialog.showDialog()) {
            logAborted(focusedInfo.seriesInstanceUid, SendLevel.SERIES);
            return;
        }
        // The item gets the resolved series UID, for example the original series behind an MPR,
        // while the log entries and response handler below keep the focused series UID.
        SeriesItem seriesItem = new SeriesItem(getSendSeriesUid(focusedInfo),
                focusedInfo.dataset.getPatientModule().getPatientID(),
                focusedInfo.getImageStateModel().getDicomInformation().patientName,
                focusedInfo.getImageStateModel().getDicomInformation().originJiveXServer,
                dialog.isResultOnly(),
                focusedInfo.studyUid);

        if (logger.infoIsEnabled()) {
            logSending(SendLevel.SERIES, focusedInfo.seriesInstanceUid, dialog, seriesItem);
        }
        if (options.isSetSelectedToFirst()) {
            nodeProvider.setFirstNode(dialog.getDestination());
        }
        sender.send(seriesItem, nodes.get(dialog.getDestination()),
                dialog.getSyntax(), 
                dialog.isAnonymized(),
                createResponseHandler(SendLevel.SERIES.name(), focusedInfo.seriesInstanceUid, seriesItem));
    }
    
    /**
     * Uses a DICOM send dialog to let the user choose the destination node, the transfer syntax,
     * whether to anonymize and whether to send results only.
     *
     * If sending is confirmed by the user in the dialog, sends the focused image to the chosen node.
     * If sending is canceled nothing will be sent.
     */
    public void sendImage() {
        // Same sequence as sendStudy, at image level; checkSendRestrictions refuses this level for
        // MPR and VRT data when restrictions apply.
        DicomImage focusedInfo = getFocusedInfo();
        Map<String, DicomNode> nodes = nodeProvider.getNodes();
        if (!checkSendable(focusedInfo, nodes, SendLevel.IMAGE)) {
            return;
        }
        DicomSendDialog dialog = sendDialog.createDialog(SendLevel.IMAGE, options.getCompressionConfiguration(),
                        nodes);
        if (-1 == dialog.showDialog()) {
            logAborted(focusedInfo.getInstanceUid(), SendLevel.IMAGE);
            return;
        }
        // The study UID is passed alongside the instance UID, as for series items.
        InstanceItem instanceItem = new InstanceItem(focusedInfo.getInstanceUid(),
                focusedInfo.dataset.getPatientModule().getPatientID(),
                focusedInfo.getImageStateModel().getDicomInformation().patientName,
                focusedInfo.getImageStateModel().getDicomInformation().originJiveXServer,
                dialog.isResultOnly(),
                focusedInfo.studyUid);
        
        if (logger.infoIsEnabled()) {
            logSending(SendLevel.IMAGE, focusedInfo.getInstanceUid(), dialog, instanceItem);
        }
        if (options.isSetSelectedToFirst()) {
            nodeProvider.setFirstNode(dialog.getDestination());
        }
        sender.send(instanceItem, nodes.get(dialog.getDestination()),
                dialog.getSyntax(), 
                dialog.isAnonymized(),
                createResponseHandler(SendLevel.IMAGE.name(), focusedInfo.getInstanceUid(), instanceItem));
    }

    
    private DicomImage getFocusedInfo() {
        // The accessor's Optional is unwrapped to null when empty, which checkSendable turns into
        // a refused send.
        return viewerSupplier.get().getImageViewerAccessor().getSeriesModel().orElseGet(() -> null);
    }
    
    /**
     * Maps derived data to a series to send: MPR data to its original series, VRT data to a
     * matching series, anything else to its own UID. Either lookup returning null falls back to
     * the focused series UID. MPR is tested first, so data flagged as both takes the MPR path.
     */
    private String getSendSeriesUid(DicomImage info) {
        if (info.getImageStateModel().getDicomInformation().isMPR()) {
            Series originalSeries = MPRUtilities.getOriginalSeries(info);
            return originalSeries != null ? originalSeries.getSeriesInstanceUID() : info.seriesInstanceUid;
        } else if (info.getImageStateModel().getDicomInformation().isVRT()) {
            Series volRenSeries = VolumeRenderingSupport.findMatchingSeries(info);
            return volRenSeries != null ? volRenSeries.getSeriesInstanceUID() : info.seriesInstanceUid;
        } else { 
            return info.seriesInstanceUid;
        }
    }
    
    /**
     * Checks run in order: no nodes (warns and tells the user), no focused image (logs only), then
     * level restrictions. Restrictions apply only when isSendActionAvailable is true; otherwise
     * the send proceeds. Example: with nodes configured, an image focused and no accelerator on
     * the series action, a SERIES send of a fusion image passes.
     */
    private boolean checkSendable(DicomImage info, Map<String, DicomNode> nodes, SendLevel level) {
        if (nodes.isEmpty()) {
            logger.warn(notPossibleMessage, "no destination dicom nodes are configured.");
            sendDialog.showNoDestinationsMessage();
            return false;
        }
        if (info == null) {
            logger.error(notPossibleMessage, "focused dicom information is undefined");
            return false;
        }
        if (isSendActionAvailable(level)) {
            return checkSendRestrictions(info, level);
        }
        return true;
    }
    
    /**
     * Maps the level to its command key and looks the action up in the shared registry. True only
     * if the action exists and has an accelerator key; a level with no matching branch leaves
     * action null and yields false.
     */
    private boolean isSendActionAvailable(SendLevel level) {
    	BaseAction action = null;
    	if (SendLevel.STUDY.equals(level)) {
            action = resources.getAction("CMD_DICOM_SEND_STUDY");
        }
    	if (SendLevel.SERIES.equals(level)) {
    		action = resources.getAction("CMD_DICOM_SEND_SERIES");
        }
    	if (SendLevel.IMAGE.equals(level)) {
            action = resources.getAction("CMD_DICOM_SEND_IMAGE");
        }
        return action != null && action.getAcceleratorKey() != null;
    }
    
    /**
     * The first failing rule decides the message shown. Fusion blocks every level; curved MPR and
     * rotation series allow only STUDY; summarized non-VRT series block SERIES; MPR and VRT block
     * IMAGE. Example: a plain MPR series sent at SERIES passes every rule, but at IMAGE it fails
     * the last one.
     */
    private boolean checkSendRestrictions(DicomImage info, SendLevel level) {
        if (info.getImageStateModel().getDicomInformation().isFusion() || info.isFusionOverlay() ) {
            logger.warn(notPossibleMessage, "image data is image fusion.");
            sendDialog.showMessage("MSG_NO_SEND_FOR_IMAGE_FUSION");
            return false;
        }
        if (info.getImageStateModel().getDicomInformation().isCMPR() && !SendLevel.STUDY.equals(level)) {
            logger.warn(notPossibleMessage, "image data is curved MPR and send level is " + level +
                ". Send only possible as study.");
            sendDialog.showMessage("MSG_NO_SEND_FOR_CURVED_MPR");
            return false;
        }
        if (info.getImageStateModel().getDicomInformation().isRotationSeries() && !SendLevel.STUDY.equals(level)) {
            logger.warn(notPossibleMessage, "image data is MPR or VRT rotation series and send level is " + level + 
                    ". Send only possible as study.");
            sendDialog.showMessage("MSG_NO_SEND_FOR_ROTATED_MPR_OR_VRT");
            return false;
        }
        // VRT data is exempt, and STUDY and IMAGE levels are not affected by this rule.
        if (info.getImageStateModel().getDicomInformation().getSeries().isSummarizedSeries() && !info.getImageStateModel().getDicomInformation().isVRT() && SendLevel.SERIES.equals(level)) {
            logger.warn(notPossibleMessage, 
                    "sending summarized series is not possible on series level. Send study instead.");
            sendDialog.showMessage("MSG_NO_SEND_FOR_SUMMARIZED_SERIES");
            return false;
        }
        if (info.getImageStateModel().getDicomInformation().isMPR() || info.getImageStateModel().getDicomInformation().isVRT()) {
            if (SendLevel.IMAGE.equals(level)) {
                logger.warn(notPossibleMessage, "sending on image level is not possible for MPR or VRT series.");
                sendDialog.showMessage("MSG_NO_IMAGE_SEND_FOR_VRT_OR_MPR");
                return false;
            }
        }
        return true;
    }

    private void logAborted(String uid, SendLevel level) {
        // Uses the lowercased level name, so STUDY is logged as study.
        logger.debug("Send was aborted by user via send dialog for {} with uid: {}", level.name().toLowerCase(), uid);        
    }

    /**
     * Logs the dialog choices in one line, then the item itself through its string form.
     */
    private void logSending(SendLevel level, String uid, DicomSendDialog dialog, DicomSendItem item) {
        String message = String.format(
                "Sending %s with uid %s to node %s. Compression transfer syntax: %s. "
                + "Anonymized: %b. Result only: %b.",
                level.name().toLowerCase(), uid, dialog.getDestination(),
                dialog.getSyntax(), dialog.isAnonymized(), dialog.isResultOnly());
        logger.info(message);
        logger.info(item);
    }

    /**
     * The first callback handles a regular reply, the second an error reply. The level name here
     * is the upper-case enum name, such as SERIES, unlike the lowercased names in the other log
     * entries.
     */
    private ResponseHandler<String> createResponseHandler(String levelName, String uid, DicomSendItem item) {
        return new ResponseHandler<String>(
                message -> logSendSuccess(levelName, uid, message, item),
                message -> logSendError(levelName, uid, message, item));
    }

    private void logSendSuccess(String levelName, String uid, String message, DicomSendItem item) {
        // Logging is posted to the Swing event thread, so it runs after the callback returns,
        // whatever thread the sender calls it on.
        SwingUtilities.invokeLater(()->{
            logger.info("Received send response message from server for sending {} with uid {}.", levelName, uid);
            logger.info(item);
            // A regular reply is logged as a possible success only, since the reply alone does not
            // confirm the send.
            logger.info("Send may have succeeded. Many failures handled by server do not trigger an "
                    + "error response message or set an error status in regular response message. "
                    + "So we dont know if send was successful. {}", message);
        });
    }
    
    private void logSendError(String levelName, String uid, String message, DicomSendItem item) {
        // Also posted to the Swing event thread, so error entries keep the same ordering as
        // success entries.
        SwingUtilities.invokeLater(()->{
            logger.error("Received error response message from server for sending "
                    + "{} with uid {}. Send failed. {}", levelName, uid, message);
            logger.error(item);
        });
    }
    
}
