package com.fenvonor.jiveX.viewer.features.ab.aa.verification;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.StringPair;
import com.fenvonor.dicomTk.keyimage.KeyObjectDocumentIOD;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.client.session.SessionInfo;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceState;
import com.fenvonor.jiveX.viewer.features.sr.list.SrContentItem;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Keeps per-user finding verification states in key object documents of the image list. It tracks
 * documents created or changed here so the workspace can flag unsaved verification.
 */
public class VerificationStore {

    private final ImageList store;
    private final WorkspaceState workspace;
    private final Logger logger;

    /**
     * UIDs of documents created here and of documents changed here; any entry means verification
     * is still pending.
     */
    private final Set<String> addedUids = new HashSet<>();
    private final Set<String> updatedUids = new HashSet<>();

    /*
     * Public
     */

    /**
     * Creates a new verification state store.
     *
     * @param store     the image list to get/set key object code sequence with verification states from/to
     * @param logger    used for errors creating/saving the verification
     * @see FindingVerifier
     */
    public VerificationStore(ImageList store, Logger logger) {
        // The workspace is taken from the image list's viewer context.
        this(store, store.getFunctionPanelManager().getViewer().getWorkspaceLayout(), logger);
    }

    /**
     * Creates a new verification state store.
     *
     * @param store     the image list to get/set key object code sequence with verification states from/to
     * @param workspace notifies viewer UI of key object verification changes
     * @param logger    used for errors creating/saving the verification
     * @see FindingVerifier
     */
    VerificationStore(ImageList store, WorkspaceState workspace, Logger logger) {
        this.store = store;
        this.workspace = workspace;
        this.logger = logger;
    }

    /**
     * Sets the verification state for the given item.
     * Creates a new KO document for the current user using {@link KeyObjectFactory} if none is available.
     *
     * @param item  content item of the SR the finding is contained in
     * @param state verification state to set, null to remove the verification
     * @see #getCurrentUser()
     */
    public void setState(SrContentItem item, VerificationState state) {
        // Every exception is logged and swallowed, so callers cannot tell a failed update from a
        // successful one.
        try {
            putState(item, state);
        } catch (Exception ex) {
            logger.error("Could not put finding verification state for Finding " +
                         item.getLabel() + " SR " + item.getSopInstance().getFirst() + ".", ex);
        }
    }

    private void putState(SrContentItem item, VerificationState state) throws CommonDicomException {
        // Scans all key objects on each call; the first document of the current user wins.
        KeyObjectIterator koIterator = new KeyObjectIterator(store);
        FindingVerifier verifier = null;

        // try to find KO doc for current user
        while (koIterator.hasNext()) {
            // get existing verification key object
            KeyObjectDocumentIOD keyObject = koIterator.next();
            // verifier is reset to null for every non-matching document, so after the loop it is
            // non-null only for a match.
            verifier = new FindingVerifier(keyObject);

            // test if it belongs to current user
            try {
                // A document belongs to a user when its finding text equals the user name exactly.
                if (verifier.isFindingVerificationDoc() &&
                        getCurrentUser().getContent().equals(verifier.getFindingText())) {
                    break;
                }
            } catch (CommonDicomException ex) {
                throw rethrow(ex);
            }
            verifier = null;
        }

        // create new KO doc for current user if not available
        if (verifier == null) {
            // If the SR is not in the image map, image is null and the next line throws; setState
            // logs it.
            DicomImage image = store.getImageMap().get(item.getSopInstance().getFirst());
            Study study = store.getDicomDataModel().getStudy(image.studyInstanceUid);
            KeyObjectFactory factory = new KeyObjectFactory();
            KeyObjectDocumentIOD keyObject = factory.createKeyObject(study, getCurrentUser());
            // The new document is added to the store before it is changed, so later lookups find
            // it. Its UID marks it as created here.
            store.addKeyObject(keyObject);
            verifier = new FindingVerifier(keyObject);
            addedUids.add(verifier.getDocumentUid());
        }

        // add/update verification state
        try {
            // A null state removes the finding's verification instead of setting one.
            if (state == null) {
                verifier.removeVerification(item.getSopInstance(), item.getLabel());
            } else {
                verifier.verifyFinding(item.getSopInstance(), item.getLabel(), state.getCode());
            }
        } catch (CommonDicomException ex) {
            throw rethrow(ex);
        }

        // add to dirty cache and update models
        updatedUids.add(verifier.getDocumentUid());
        // The pending flag is set after every successful change, removals included.
        workspace.setCadVerification(true);
    }

    /**
     * Gets the finding verification state for the given item.
     *
     * @param item  the item to get the verification state of
     * @param uid   the verifying user name
     * @return finding verification state of the given item, empty if not available
     */
    public Optional<VerificationState> findState(SrContentItem item, String uid) {
        // Errors are logged and return empty, the same as an unverified finding.
        try {
            return findStateOf(item, uid);
        } catch (Exception ex) {
            logger.error("Could not get finding verification state for Finding " +
                    item.getLabel() + " SR " + item.getSopInstance().getFirst() + ".", ex);
        }
        return Optional.empty();
    }

    private Optional<VerificationState> findStateOf(SrContentItem item, String uid) throws CommonDicomException {
        // try to find KO doc for given user
        KeyObjectIterator koIterator = new KeyObjectIterator(store);
        FindingVerifier verifier = null;

        while (koIterator.hasNext()) {
            // get existing verification key object
            KeyObjectDocumentIOD keyObject = koIterator.next();
            verifier = new FindingVerifier(keyObject);

            // test if it belongs to given user
            try {
                // A null uid throws here; findState catches it.
                if (verifier.isFindingVerificationDoc() && uid.equals(verifier.getFindingText())) {
                    break;
                }
            } catch (CommonDicomException ex) {
                throw rethrow(ex);
            }
            verifier = null;
        }

        // A null result code means this finding has no verification in the user's document.
        if (verifier == null) {
            // there is no state
            return Optional.empty();
        } else {
            // get actual verification state code
            return Optional.ofNullable(verifier.getResultCode(item.getSopInstance(), item.getLabel()))
                    .map(VerificationState::of);
        }
    }

    /**
     * Gets the verification key object of the given user that references the given SR.
     *
     * @param sr    the SR to get the KO document for
     * @param uid   the verifying user name
     * @return key object document
     */
    public Optional<KeyObjectDocumentIOD> findKeyObject(StringPair sr, String uid) {
        try {
            return searchKeyObject(sr, uid);
        } catch (Exception ex) {
            logger.error("Could not get verification KO for SR " + sr.getFirst() + ".", ex);
        }
        return Optional.empty();
    }

    /**
     * Unlike findStateOf, the document must also reference the given SR. The first such document
     * is returned.
     */
    private Optional<KeyObjectDocumentIOD> searchKeyObject(StringPair sr, String uid) throws CommonDicomException {
        // get key object documents for given user and SR
        KeyObjectIterator koIterator = new KeyObjectIterator(store);
        while (koIterator.hasNext()) {
            KeyObjectDocumentIOD keyObject = koIterator.next();
            FindingVerifier verifier = new FindingVerifier(keyObject);
            try {
                if (verifier.isFindingVerificationDoc() &&
                        uid.equals(verifier.getFindingText()) &&
                        verifier.containsReference(sr)) {
                    return Optional.of(keyObject);
                }
            } catch (CommonDicomException ex) {
                throw rethrow(ex);
            }
        }
        // KO was not found
        return Optional.empty();
    }

    /**
     * Gets all verifiers, i.e. user names of the verifiers.
     *
     * @return verifiers
     */
    public List<String> getVerifiers() {
        try {
            return collectVerifiers();
        } catch (Exception ex) {
            logger.error("Could not get available verifying user names.", ex);
        }
        return Collections.emptyList();
    }

    /**
     * Collects all verifiers, i.e. user names of the verifiers.
     *
     * @return verifiers
     */
    private List<String> collectVerifiers() throws CommonDicomException {
        // The count is only a capacity hint. Users are kept in first-seen order without
        // duplicates.
        List<String> users = new ArrayList<>(store.getKeyObjectCount());

        // iterate all available key object documents
        KeyObjectIterator koIterator = new KeyObjectIterator(store);
        while (koIterator.hasNext()) {
            KeyObjectDocumentIOD keyObject = koIterator.next();
            FindingVerifier verifier = new FindingVerifier(keyObject);

            // only treat actual verification documents
            if (verifier.isFindingVerificationDoc()) {
                String user = verifier.getFindingText();
                if (!users.contains(user)) {
                    users.add(user);
                }
            }
        }

        return users;
    }

    /**
     * Determines if the given KO was created by this store and not yet saved.
     *
     * @param keyObject the key object document to check
     * @return true if given key object was created by this store, false otherwise
     * @see #putState(SrContentItem, VerificationState)
     */
    public boolean isPendingVerification(KeyObjectDocumentIOD keyObject) {
        // True only for documents created by putState and not cleared since.
        return addedUids.contains(keyObject.getSOPCommonModule().getSOPInstanceUID());
    }

    /**
     * Clears the given KO from dirty cache.
     *
     * @param keyObject the key object document to clear all the changes of
     * @see #putState(SrContentItem, VerificationState)
     */
    public void clearVerification(KeyObjectDocumentIOD keyObject) {
        // Both sets are cleared for this UID, then the pending flag is recomputed from what
        // remains; 0 entries left gives false.
        addedUids.remove(keyObject.getSOPCommonModule().getSOPInstanceUID());
        updatedUids.remove(keyObject.getSOPCommonModule().getSOPInstanceUID());

        // update models
        boolean pending = !addedUids.isEmpty() || !updatedUids.isEmpty();
        workspace.setCadVerification(pending);
    }

    /**
     * Gets the current user session.
     *
     * @return current session
     */
    public SessionInfo getCurrentUser() {
        // putState matches this user name against a document's finding text.
        return SessionInfo.getInstance();
    }

    /**
     * Clears all changes from dirty cache.
     *
     * @see #putState(SrContentItem, VerificationState)
     */
    public void clearAll() {
        // Only forgets the tracked UIDs; no document is changed or removed.
        addedUids.clear();
        updatedUids.clear();

        // update models
        workspace.setCadVerification(false);
    }

    /*
     * Private
     */

    private static CommonDicomException rethrow(CommonDicomException ex) {
        // Returns its argument unchanged; callers throw the result.
        return ex;
    }
}
