/*
 * Sends a series module to a server, either to delete it or to upload it, by building a client
 * command or capture event and dispatching it through RequestSender. Both paths need a non-empty
 * connection name on the incoming event. Both set up a progress dialog model on the image
 * workspace and hand it to the event as its progress monitor. Before uploading, the local version
 * is compared with the server version, and a notice is shown in place of the upload when the
 * comparison is negative. Failures are logged through the injected logger.
 */
package com.fenvonor.jiveX.viewer.model.event;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.swing.ProgressDialogModel;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Component;
import java.util.Objects;
import java.util.function.Supplier;

import javax.swing.JOptionPane;

import lombok.SneakyThrows;

/**
 * Sending uploadable or deletable objects to server.
 */
public class ServerTransfer {

	private final Logger logger;
	private final Supplier<VisusVersionString> versionSupplier;
	private final MainAccessor context;

	public ServerTransfer(final Logger logger, final Supplier<VisusVersionString> versionSupplier, final MainAccessor context) {
		this.logger = logger;
		this.versionSupplier = versionSupplier;
		this.context = context;
	}

	public boolean deleteFromServer(final ModuleInfo event) {
		final String uid = event.getEvent().getConnectionName();
		// An empty connection name marks data loaded from the file system; deletion is then
		// skipped but reported as success.
		if (uid.length() == 0) {
			logger.warn("Object was not deleted from server, because image data was loaded from file system.");
			return true;
		}

		final WorkspaceView workspaceFrame = context.getImageWorkspace();
		// The model has a maximum of 0, no open delay or threshold, and no auto-close; upload
		// repeats the same setup.
		final ProgressDialogModel progressModel = new ProgressDialogModel(workspaceFrame, "", "", "init", 0, 0, true);
		progressModel.setMaximum(0);
		progressModel.setOpenDelay(0);
		progressModel.setOpenThreshold(0);
		progressModel.setAutoClose(false);

		// Nothing assigns this, so setJiveXServer below always receives null.
		String server = null;

		ClientCommandEvent newevent = new ClientCommandEvent(ClientCommandEvent.ClientCommandType.DELETEELEMENTBYUID);
		newevent.sendImmediately();
		// The UID to delete is the series instance UID read from the module, and the element type
		// is fixed to "Series".
		newevent.setInstanceUid(event.getModule().getString(DicomTagNames.TAG_seriesInstanceUID));
		newevent.setElementType("Series");
		newevent.setDeleteReason(event.getEvent().getDeleteReason());
		newevent.setConnectionName(uid);
		newevent.setProgressMonitor(progressModel);
		newevent.setJiveXServer(server);
		// Returns the Boolean a handler set on the event, or false if none was set.
		return RequestSender.fireBooleanEvent(newevent, false);
	}

	/**
	 * Lombok's SneakyThrows lets checked exceptions from the body propagate without being
	 * declared.
	 */
	@SneakyThrows
	public boolean upload(final ModuleInfo event) {

		// The server for JiveX need to be the same or newer version
		VisusVersionString serverVersion = event.getEvent().getServerVersion();
		// The version check runs only when the event carries a server version.
		if (Objects.nonNull(serverVersion)) {
			VisusVersionString jivexVesion = versionSupplier.get();
			if (jivexVesion.compareVersion(serverVersion) < 0) {
				// Builds major.minor and appends micro only when it is positive; e.g. 4.2 with
				// micro 0 gives "4.2", with micro 3 gives "4.2.3".
				String serverVersionString = Integer.toString(serverVersion.getMajorVersion()) + "."
						+ Integer.toString(serverVersion.getMinorVersion());
				if (serverVersion.getMicroVersion() > 0) {
					serverVersionString += "." + serverVersion.getMicroVersion();
				}

				// The mismatch message gets {$currentServerVersion} replaced by the local
				// version's toString and {$serverVersion} by the string built above; it is shown
				// as a permanent notice in dialog group 1002 with no parent component.
				showMessage(null, StringTool.replaceString(
						StringTool.replaceString(event.getEvent().getVersionMismatchMessage(), "{$currentServerVersion}", jivexVesion.toString()),
						"{$serverVersion}", serverVersionString), "", JOptionPane.OK_OPTION, true, 1002);
				return false;
			}
		}
		String uid = event.getEvent().getConnectionName();
		// Unlike deletion, an empty connection name makes the upload return false.
		if (uid.length() == 0) {
			logger.warn("Object was not uploaded, because image data was loaded from file system.");
			return false;
		}

		final WorkspaceView workspaceFrame = context.getImageWorkspace();
		final ProgressDialogModel progressModel = new ProgressDialogModel(workspaceFrame, "", "", "init", 0, 0, true);
		progressModel.setMaximum(0);
		progressModel.setOpenDelay(0);
		progressModel.setOpenThreshold(0);
		progressModel.setAutoClose(false);

		DicomImage image;
		DicomObject obj = new DicomObject(event.getModule());
		try {
			// Explicit VR Little Endian
			obj.createFileMetaHeader("1.2.840.10008.1.2.1");
			// The image wraps the new object and records the connection name as originJiveXServer.
			image = new DicomImage();
			image.dicomObject = obj;
			image.getImageStateModel().getDicomInformation().originJiveXServer = uid;

			String server = event.getEvent().getServerName();
			// uploadMessage is set only for a defined server name; otherwise the image keeps its
			// default.
			if (StringTool.isDefined(server)) {
				image.uploadMessage = server;
				logger.debug("upload message to server " + server);
			}
			CaptureEvent newevent = new CaptureEvent(CaptureEvent.CaptureEventType.DICOMOBJECT);
			newevent.sendImmediately();
			newevent.setDicomInformation(image);
			newevent.setConnectionName(uid);
			newevent.setProgressMonitor(progressModel);
			// Whether a series number is generated follows the event's isRequired flag.
			newevent.setGenerateSeriesNumber(event.getEvent().isRequired());
			RequestSender.fireBooleanEvent(newevent, false);
		} catch (CommonDicomException e) {
			logger.error("uploading object failed", e);
			return false;
		}
		// The dispatch result is not used. True is returned once both checks pass, unless a
		// CommonDicomException has been logged.
		return true;
	}

	/**
	 * Protected, so a subclass can override how the version notice is shown.
	 */
	protected void showMessage(final Component parentComponent, final Object message, final String title, final int optionType, final boolean isPermanent,
			final int dialogGroup) {
		VisusOptionPane.showNotice(parentComponent, message, title, optionType, isPermanent, dialogGroup);
	}

}
