/*
 * Sends the verification key object for an SR image to the server. processSr uses the image's
 * instance and class UIDs and the session content to look up a key object in the verification
 * store. If one is found, it deletes the previous server copy unless the object is still pending,
 * uploads the object, and clears it from the store. Server calls go through ServerTransfer, and a
 * failed call is only logged. Exceptions are caught and logged rather than thrown to the caller.
 */
package com.fenvonor.jiveX.viewer.features.ab.aa.verification;

import com.fenvonor.dicomTk.StringPair;
import com.fenvonor.dicomTk.keyimage.KeyObjectDocumentIOD;
import com.fenvonor.dicomTk.memory.MemoryHandlerRegistry;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.client.session.SessionInfo;
import com.fenvonor.jiveX.tools.net.RemoteTCPConnection;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.model.event.ModuleInfo;
import com.fenvonor.jiveX.viewer.model.event.ProductInfo;
import com.fenvonor.jiveX.viewer.model.event.ServerTransfer;
import com.fenvonor.tools.control.log.Logger;

import java.util.Optional;

public class KeyObjectUpdater {

    private final Logger logger;
    private final SessionInfo clientConfig;
    private final VerificationStore koRepository;

    private final ServerTransfer koModelService;


    /**
     * Takes its store from the viewer's SR document map and builds a ServerTransfer that reads the
     * version from the memory handler registry through a supplier.
     */
    public KeyObjectUpdater(Logger logger, MainAccessor modelAccessor) {
        this(logger, SessionInfo.getInstance(),
                modelAccessor.getImageList().getSrViewerList().getDocumentMap(),
                new ServerTransfer(logger, () -> MemoryHandlerRegistry.getInstance().getVersion(), modelAccessor));
    }

    /**
     * Package-private constructor that receives all four dependencies directly.
     */
    KeyObjectUpdater(Logger logger, SessionInfo clientConfig, VerificationStore repository, ServerTransfer koModelService) {
        this.logger = logger;
        this.clientConfig = clientConfig;
        koRepository = repository;
        this.koModelService = koModelService;
    }


    public void processSr(DicomImage image) {
        // Instance UID first and class UID second, the same order FindingVerifier uses for its
        // references.
        StringPair ref = new StringPair();
        ref.setFirst(image.getSopInstanceUid());
        ref.setSecond(image.sopClassUid);

        try {
            Optional<KeyObjectDocumentIOD> affectedKo =
                    koRepository.findKeyObject(ref, clientConfig.getContent());

            // The delete is skipped while the store reports the object as pending. Because failed
            // deletes and uploads are only logged, the later steps still run and the store is
            // cleared in either case.
            affectedKo.ifPresent(keyObject -> {
                // delete the previous KO from the server
                if (!koRepository.isPendingVerification(keyObject))
                    deleteKeyObject(image, keyObject);

                // upload/update the KO to the server
                uploadKeyObject(image, keyObject);

                // clear verification store
                koRepository.clearVerification(keyObject);
            });
        } catch (Exception e) {
            // An exception from the lookup or from any step above lands here, so the steps after
            // it are skipped and the store is not cleared.
            logger.error("Failed retrieving KO for SOP UID " + image.getSopInstanceUid() + '.', e);
        }
    }

    private void deleteKeyObject(DicomImage image, KeyObjectDocumentIOD keyObject) {
        String refUid = image.getSopInstanceUid();
        String koUid = keyObject.getSOPCommonModule().getSOPInstanceUID();
        logger.debug("Preparing to delete the KO instance with UID {} for SR {}.", koUid, refUid);

        // The delete request is built from the resolved source, the image's aeTitle and a reason
        // string; ModuleInfo pairs it with the key object to remove.
        ProductInfo info = new ProductInfo(
                resolveSourceAet(image),
                getAeTitle(image),
                "key object replaced by user");
        ModuleInfo moduleInfo = new ModuleInfo(info, keyObject);

        if (!koModelService.deleteFromServer(moduleInfo)) {
            logger.error("Failed to delete the KO object with UID {} for SR {}. Quitting.", koUid, refUid);
        } else {
            logger.debug("Deleted KO object with UID {} for SR UID {}.", koUid, refUid);
        }
    }

    private void uploadKeyObject(DicomImage image, KeyObjectDocumentIOD keyObject) {
        String refUid = image.getSopInstanceUid();
        String koUid = keyObject.getSOPCommonModule().getSOPInstanceUID();
        logger.debug("Preparing to upload the KO instance with UID {} for SR {}.", koUid, refUid);

        // Uses the same source and AE title as the delete, with a false flag where the delete
        // passes its reason.
        ProductInfo info = new ProductInfo(
                resolveSourceAet(image),
                getAeTitle(image),
                false);
        ModuleInfo moduleInfo = new ModuleInfo(info, keyObject);

        if (!koModelService.upload(moduleInfo)) {
            logger.error("Failed to upload the KO object with UID {} for SR {}. Quitting.", koUid, refUid);
        } else {
            logger.debug("Uploaded KO object with UID {} for SR {}.", koUid, refUid);
        }
    }

    /**
     * Returns an empty string when the incoming connection name equals the literal checked first.
     * Otherwise it returns the connection name when one is set, and the default server constant
     * when the name is null.
     */
    private String resolveSourceAet(DicomImage image) {
        if ("$FROMFILESYSTEM#".equals(image.getImageStateModel().getDicomInformation().getIncomingConnectionName()))
            return "";
        if (image.getImageStateModel().getDicomInformation().getIncomingConnectionName() != null)
            return image.getImageStateModel().getDicomInformation().getIncomingConnectionName();
        else
            return RemoteTCPConnection.JIVEX_SERVER;
    }

    private String getAeTitle(DicomImage image) {
        return image.aeTitle;
    }
}
