/*
 * Sends spatial registration objects held by the registration browser to a server and deletes
 * superseded copies there. Both upload paths follow one order: if a registration was validated and
 * is not sealed, its old server copy is deleted, it gets a new series, new references and the
 * current date, and then uploadRegistration hands it to the ServerTransfer runner. The target
 * server and reference series are found by matching the registration's frame of reference UID
 * against the series loaded in the viewer. A successful upload clears the newly-created and
 * validated flags and fires REGISTRATION_CHANGED on the browser.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.memory.MemoryHandlerRegistry;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.jiveX.tools.net.RemoteTCPConnection;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.model.event.ModuleInfo;
import com.fenvonor.jiveX.viewer.model.event.ProductInfo;
import com.fenvonor.jiveX.viewer.model.event.ServerTransfer;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.JOptionPane;

public class RegistrationUploader {

    /**
     * Read once per instance from the system property
     * jx.client.minimalServerVersionRegistrationUpload, with 4.5 as default, and passed to every
     * upload's ProductInfo together with the server-too-old message.
     */
    private VisusVersionString minimalServerVersion = new VisusVersionString(System.getProperty("jx.client.minimalServerVersionRegistrationUpload","4.5"));

    private RegistrationBrowser browser;
    private MainAccessor viewer;

    private IconResourceManager resources = ResourceCache.getBundle(ResourcePath.VB_REGISTRATION);

    private ServerTransfer operationRunner;

    protected static final Logger logger = LoggerFactory.getInstance("ImageRegistrationBrowser");

    public RegistrationUploader(MainAccessor viewer) {
        // The runner gets a supplier, so the memory handler version is read each time the runner
        // asks for it rather than fixed here.
        this(viewer, new ServerTransfer(logger, () -> MemoryHandlerRegistry.getInstance().getVersion(), viewer), RegistrationBrowser.getInstance());
    }

    /**
     * Lets callers supply their own transfer runner and browser instead of the shared ones.
     */
    protected RegistrationUploader(MainAccessor viewer, ServerTransfer operationRunner, RegistrationBrowser browser) {
        this.viewer = viewer;
        this.operationRunner = operationRunner;
        this.browser = browser;
    }

    /**
     * upload all registrations marked as active
     */
    public void uploadActiveRegistrations() {

        // Only registrations that are newly created and not sealed are sent; a registration
        // already uploaded is skipped because a successful upload clears newlyCreated.
        for (SpatialRegistrationIOD registration : browser.getAllRegistrations()) {
            if (registration.isNewlyCreated() && !registration.isSealed()) {
                // eventually delete old version on server
                if (registration.isValidated()) {
                    // The upload below proceeds whatever deleteRegistration returns.
                    deleteRegistration(registration);
                    // generate new SOP for the registration; the new version is dated now
                    registration.initSeries();
                    registration.initSeriesReferences();
                    registration.getRegistrationData().setDefaultDateTime();
                }
                uploadRegistration(registration);
            }
        }
    }

    /**
     * upload the given registration as active to the server
     */
    public void uploadRegistrationByUid(String sopInstanceUid) {

        // A No answer or a closed dialog returns before the lookup, so nothing is deleted or sent.
        if (!askConfirmation(resources.getResourceString("MSG_UPLOAD_ACTIVE_REGISTRATION"))) {
            return;
        }

        SpatialRegistrationIOD registration = browser.getRegistration(sopInstanceUid);
        // An unknown UID does nothing. Unlike the bulk path, newlyCreated is not checked, and a
        // sealed registration is uploaded as it is, without delete or renewal.
        if (registration != null) {
            // eventually delete old version on server
            if (registration.isValidated() && !registration.isSealed()) {
                deleteRegistration(registration);
                // generate new SOP for the registration; the new version is dated now
                registration.initSeries();
                registration.initSeriesReferences();
                registration.getRegistrationData().setDefaultDateTime();
            }
            uploadRegistration(registration);
        }
    }

    /**
     * upload the given registration as active to the server
     * @param registration
     */
    void uploadRegistration(SpatialRegistrationIOD registration) {

        // Server address and reference series are resolved anew for each upload from the series
        // currently loaded.
        ProductInfo info = new ProductInfo(getServerAddress(registration), getReferenceSeriesUid(registration), minimalServerVersion, resources.getResourceString("MSG_SERVER_TO_OLD_FOR_UPLOAD"), true);

        ModuleInfo moduleInfo = new ModuleInfo(info, registration);

        // On a failed upload the flags stay set, so a newly created, unsealed registration is
        // offered again by the next uploadActiveRegistrations call.
        if (!operationRunner.upload(moduleInfo)) {
            return;
        }

        // Clearing validated means a later upload of the same registration skips the
        // delete-and-renew step.
        registration.setNewlyCreated(false);
        registration.setValidated(false);
        browser.fireChange("REGISTRATION_CHANGED");

    }

    /**
     * delete the given registration from server
     * @param registration
     */
    public boolean deleteRegistration(SpatialRegistrationIOD registration) {

        ProductInfo info = new ProductInfo(getServerAddress(registration), getReferenceSeriesUid(registration), "image registration object deleted by user");

        ModuleInfo moduleInfo = new ModuleInfo(info, registration);

        // Returns the runner's result unchanged.
        return operationRunner.deleteFromServer(moduleInfo);
    }

    /**
     * find server address for the given registration
     */
    String getServerAddress(SpatialRegistrationIOD registration) {

        // Series are scanned in model order; one whose frame of reference UID is null or differs
        // from the registration's is skipped, so a registration with a null UID never matches and
        // gets the default server constant.
        for (Enumeration<Series> en = getSeries(); en.hasMoreElements();) {

            Series series = en.nextElement();

            String frameOfRef = registration.getFrameOfReferenceUID();
            String tmp = getSeriesUid(series);
            if (tmp == null || !tmp.equals(frameOfRef)) {
                continue;
            }

            DicomImage im = getOriginalSeries(series).getImage(0);
            // A first image loaded from the file system yields an empty address. A match whose
            // incoming connection name is null does not end the scan: later matches are still
            // checked, and with none left the default server constant from RemoteTCPConnection is
            // returned.
            if ("$FROMFILESYSTEM#".equals(im.getImageStateModel().getDicomInformation().originJiveXServer)) {
                return "";
            } else {
                if (im.getImageStateModel().getDicomInformation().getIncomingConnectionName() != null) {
                    return im.getImageStateModel().getDicomInformation().getIncomingConnectionName();
                }
            }
        }
        return RemoteTCPConnection.JIVEX_SERVER;
    }

    /**
     * find ref series uid for the given registration
     */
    String getReferenceSeriesUid(SpatialRegistrationIOD registration) {

        // The first matching series decides: the first image of its original series supplies the
        // UID, and null means no loaded series matched.
        for (Enumeration<Series> en = getSeries(); en.hasMoreElements();) {
            Series series = en.nextElement();
            String frameOfRef = registration.getFrameOfReferenceUID();

            String tmp = getSeriesUid(series);
            if (tmp == null || !tmp.equals(frameOfRef)) {
                continue;
            }
            DicomImage im = getOriginalSeries(series).getImage(0);

            return im.referenceSeriesUid;
        }
        return null;
    }

    /**
     * These package-private helpers wrap the static lookups, so a subclass in the same package can
     * replace them.
     */
    Series getOriginalSeries(Series series) {
        return MPRUtilities.getOriginalSeries(series);
    }

    String getSeriesUid(Series series) {
        return (REGUtilities.getSeriesFrameOfReferenceUID(series));
    }

    Enumeration<Series> getSeries() {
        return viewer.getImageList().getDicomDataModel().getAllSeries();
    }

    /**
     * ask if the operation should be performed
     * @param message
     */
    boolean askConfirmation(String message) {
        // ask
        int result = VisusOptionPane.showYesNoDialog((Component) null, (Object) message, "");

        // Only an explicit Yes counts as confirmation; every other dialog result returns false.
        return (result == JOptionPane.YES_OPTION);
    }

    /**
     * build DicomObject
     */
    DicomObject toDicomObject(SpatialRegistrationIOD registration) {
        return new DicomObject(registration);
    }

    void showError(String msg) {
        String title = "";
        VisusOptionPane.showNotice(null, msg, title, JOptionPane.ERROR_MESSAGE, true, 1002);
    }

    VisusVersionString getServerVersion() {
        return MemoryHandlerRegistry.getInstance().getVersion();
    }
}
