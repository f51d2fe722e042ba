package com.fenvonor.jiveX.viewer.components.registration;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.memory.MemoryHandlerRegistry;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.jiveX.tools.net.RemoteTCPConnection;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ProgressDialog;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.RegistrationUtilities;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.model.events.CaptureEvent;
import com.fenvonor.jiveX.viewer.model.events.EventUtils;
import com.fenvonor.jiveX.viewer.model.events.ViewerActionEvent;
import com.fenvonor.jiveX.viewer.model.imageregistration.ImageRegistrationList;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Component;
import java.util.Enumeration;

/**
 * Uploads spatial registration objects to the server the source images came from, after deleting a
 * previously saved copy of the same registration.
 */
public class RegistrationUploader implements RegistrationConstants {

  /**
   * Lowest server version accepted by upload(); defaults to "4.5" and can be overridden through
   * the system property jx.client.minimalServerVersionRegistrationUpload.
   */
  private VisusVersionString minimalServerVersion = new VisusVersionString(System.getProperty(
      "jx.client.minimalServerVersionRegistrationUpload", "4.5"));

  private ImageRegistrationList registrationModel;
  private final MainAccessor viewer;
  private IconResourceManager resources = ResourceManager.getResources(ResourceKey.VB_REGISTRATION);
  protected Logger logger = LoggerFactory.getInstance("ImageRegistrationViewerList");

  public RegistrationUploader(MainAccessor viewer) {
    this.viewer = viewer;
    this.registrationModel = ImageRegistrationList.getInstance();
  }

  /**
   * Uploads only the active registration objects
   */
  public void uploadActiveRegistrations() {
    for (SpatialRegistrationIOD registrationObject : registrationModel.getAllRegistrations()) {
      // A validated object was saved before: deleteFromServer reads its series instance UID from
      // the series module, so the delete must run before the containers below are reset.
      if (registrationObject.isNewlyCreated() && !registrationObject.isSealed()) {
        // only the newly created and unsealed registration objects have to be uploaded
        if (registrationObject.isValidated()) {
          // delete the spatial registration data of the formerly saved registration object from server
          deleteFromServer(registrationObject);
          // reset the container to store the new registration data correctly
          registrationObject.initSeries();
          registrationObject.initSeriesReferences();
          registrationObject.getRegistrationData().release();
        }
        // upload the registration object
        upload(registrationObject);
      }
    }
  }

  /**
   * Uploads only the registration object with the given sopClassUID
   *
   * @param sopClassUID the sopClassUID of the registration that should be uploaded
   */
  public void uploadRegistration(String sopClassUID) {
    // Proceeds only when the dialog returns 0; any other answer leaves server and model untouched.
    if (VisusOptionPane.showConfirmDialog((Component) null,//
        resources.getResourceString("MSG_UPLOAD_ACTIVE_REGISTRATION"), "") == 0) {

      SpatialRegistrationIOD registrationObject = registrationModel.getActiveRegistration(sopClassUID);

      // An unknown sopClassUID yields null, and then nothing is deleted or uploaded.
      if (registrationObject != null) {
        // Unlike uploadActiveRegistrations, the newly-created flag is not checked here, and a
        // sealed object is uploaded without deleting an earlier copy.
        if (registrationObject.isValidated() && !registrationObject.isSealed()) {
          // delete the spatial registration data of the formerly saved registration object from server
          deleteFromServer(registrationObject);
          // reset the container to store the new registration data correctly
          registrationObject.initSeries();
          registrationObject.initSeriesReferences();
          registrationObject.getRegistrationData().release();
        }
        // upload the registration object
        upload(registrationObject);
      }
    }
  }

  /**
   * Sends the registration as a DICOM object capture to the source server and then clears the
   * newly-created and validated flags. Returns early, with flags unchanged, when the server is too
   * old or the images came from the file system.
   */
  private void upload(SpatialRegistrationIOD registrationObject) {
    // check jive x server version, because the registration upload requires a minimal server version
    VisusVersionString serverVersion = MemoryHandlerRegistry.getInstance().getServerVersion();

    if (serverVersion.compareVersion(minimalServerVersion) < 0) {
      // jive x server version is to old
      String requiredServerVersion = Integer.toString(minimalServerVersion.getMajorVersion())
          + "."
          + Integer.toString(minimalServerVersion.getMinorVersion());
      // The micro part is shown only when above zero: 4.5.0 is reported as "4.5", 4.5.2 as
      // "4.5.2".
      if (minimalServerVersion.getMicroVersion() > 0)
        requiredServerVersion = requiredServerVersion + "." + minimalServerVersion.getMicroVersion();

      VisusOptionPane.showWarningDialog(
          null,//
          StringTool.replaceString(
              StringTool.replaceString(resources.getResourceString("MSG_SERVER_TO_OLD_FOR_UPLOAD"),
                  "{$currentServerVersion}", serverVersion.toString()), "{$serverVersion}",
              requiredServerVersion), "", 0, true, 1002);
      return;

    }

    String serverName = getServerName(registrationObject);
    // An empty name marks image data loaded from the file system, which has no server to upload
    // to.
    if (serverName.length() == 0) {
      logger.warn("Registration object was not uploaded, because image data was loaded from file system.");
      return;
    }

    WorkspaceView wsPanel = viewer.getImageWorkspace();

    ProgressDialog serverProgressDialog =
      new ProgressDialog(wsPanel, "", "", "init", 0, 0, true);

    serverProgressDialog.setMaximum(0);
    serverProgressDialog.setShowDelay(0);
    serverProgressDialog.setRemainingThreshold(0);
    serverProgressDialog.setAutoClose(false);

    DicomObject dicomObject = new DicomObject(registrationObject);
    try {
      // The file meta header must exist before the object is wrapped in a DicomImage and sent.
      dicomObject.createFileMetaHeader("1.2.840.10008.1.2.1");
      DicomImage image = new DicomImage();
      image.dicomObject = dicomObject;

      final String uploadMessage = getUploadMessage(registrationObject);
      // The source series' upload message is passed on only when defined; otherwise the image
      // keeps its default.
      if (StringTool.isDefined(uploadMessage)) {
        image.uploadMessage = uploadMessage;
        logger.debug("upload message to server " + uploadMessage);
      }

      CaptureEvent captureEvent = new CaptureEvent(CaptureEvent.CaptureType.DICOMOBJECT);
      captureEvent.sendImmediately();
      captureEvent.setDicomInformation(image);
      captureEvent.setConnectionName(serverName);
      captureEvent.setProgressMonitor(serverProgressDialog);
      captureEvent.setGenerateSeriesNumber(true);

      EventUtils.sendEventBoolean(captureEvent, false);

    }
    catch (CommonDicomException ex) {
      logger.error("uploading registration object failed", ex);
      return;
    }

    // Once newly-created is cleared, uploadActiveRegistrations skips this object.
    registrationObject.setNewlyCreated(false);
    registrationObject.setValidated(false);
    registrationModel.firePlainEvent("REGISTRATION_CHANGED");
  }

  /**
   * Deletes the registration object on server, if it is saved there
   *
   * @param registrationObject
   *        the registration object
   * @return true, if registration object was deleted on server or the image data was loaded from file system
   */
  public boolean deleteFromServer(SpatialRegistrationIOD registrationObject) {
    String serverName = getServerName(registrationObject);
    if (serverName.length() == 0) {
      logger.warn("Registration object was not deleted from server, because image data was loaded from file system.");
      return true;
    }
    ProgressDialog serverProgressDialog = new ProgressDialog(viewer.getImageWorkspace(), "", "", "init", 0, 0, true);

    serverProgressDialog.setMaximum(0);
    serverProgressDialog.setShowDelay(0);
    serverProgressDialog.setRemainingThreshold(0);
    serverProgressDialog.setAutoClose(false);

    String jivexServer = null;

    ViewerActionEvent actionEvent = new ViewerActionEvent(ViewerActionEvent.ViewerAction.DELETEELEMENTBYUID);
    actionEvent.sendImmediately();
    // The whole series with this series instance UID is removed on the server, not just one
    // instance.
    actionEvent.setInstanceUid(registrationObject.getSeriesModule().getSeriesInstanceUID()); // register series UID
    actionEvent.setElementType("Series");
    actionEvent.setDeleteReason("image registration object deleted by user");
    actionEvent.setConnectionName(serverName);
    actionEvent.setProgressMonitor(serverProgressDialog);
    actionEvent.setJivexServer(jivexServer);

    return EventUtils.sendQueryBoolean(actionEvent, false);
  }

  /**
   * Tries to find the serverName that is responsible for upload
   * Returns an empty string if the source objects are loaded from file system, else the connection name
   * or the default jive x server
   */
  private String getServerName(SpatialRegistrationIOD registrationObject) {
    // The first series sharing the registration's frame of reference decides, unless its first
    // image has no connection name, in which case the scan goes on. With no usable match the
    // common default server is returned.
    for (Enumeration<Series> series = viewer.getImageList().getDicomDataModel().getAllSeries(); series.hasMoreElements();) {
      Series nextSeries = series.nextElement();
      String registrationFrameOfReferenceUID = registrationObject.getFrameOfReferenceUID();
      String seriesFrameOfReferenceUid = RegistrationUtilities.getSeriesFrameOfReferenceUid(nextSeries);
      if (seriesFrameOfReferenceUid != null
          && seriesFrameOfReferenceUid.equals(registrationFrameOfReferenceUID)) {

        Series originalSeries = MPRUtilities.getOriginalSeries(nextSeries);
        DicomImage dicomImage = originalSeries.getImage(0);
        // This source name marks images read from the file system.
        if ("$FROMFILESYSTEM#".equals(dicomImage.getImageStateModel().getDicomInformation().originJiveXServer))
          // image data comes from file system
          return new String();
        if (dicomImage.getImageStateModel().getDicomInformation().getIncomingConnectionName() != null)
          return dicomImage.getImageStateModel().getDicomInformation().getIncomingConnectionName();
      }
    }

    // unknown jive x server, so assume a
    return RemoteTCPConnection.JIVEX_SERVER; // common one
  }

  /**
   * Looks for the upload message of the source object of the given registration
   */
  private String getUploadMessage(SpatialRegistrationIOD registrationObject) {
    // The first series with the same frame of reference decides, even when its upload message is
    // null; null is also returned when no series matches.
    for (Enumeration<Series> series = viewer.getImageList().getDicomDataModel().getAllSeries(); series.hasMoreElements();) {
      Series nextSeries = series.nextElement();
      String registrationFrameOfReferenceUID = registrationObject.getFrameOfReferenceUID();
      String seriesFrameOfReferenceUid = RegistrationUtilities.getSeriesFrameOfReferenceUid(nextSeries);
      if (seriesFrameOfReferenceUid != null
          && seriesFrameOfReferenceUid.equals(registrationFrameOfReferenceUID)) {

        Series originalSeries = MPRUtilities.getOriginalSeries(nextSeries);
        final DicomImage firstImage = originalSeries.getImage(0);
        return firstImage.uploadMessage;
      }
    }

    return null;
  }

}
