/*
 * Holds an image, a flag for whether it came from a server, and a component; isUploadable combines
 * the flag with the image's incoming connection name.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

import com.fenvonor.dicomTk.imaging.DicomImage;

import java.awt.Component;

public class ImageEntry {

	private DicomImage series;
	private boolean fromServer;
	private Component component;

	public ImageEntry(DicomImage obj, boolean server, Component comp) {
		series = obj;
		fromServer = server;
		component = comp;
	}

	public boolean isUploadable() {
		String connectionName = series == null ? null : series.getImageStateModel().getDicomInformation().getIncomingConnectionName();
		// Uploadable only when from a server and the connection name is present and not
		// "$FROMFILESYSTEM#"; a null image gives false.
		return isFromServer() && connectionName != null && !connectionName.equals("$FROMFILESYSTEM#");
	}

	private boolean isFromServer() {
		return fromServer;
	}

	public Component getComponent() {
		return component;
	}

	public DicomImage getSeries() {
		return series;
	}
}
