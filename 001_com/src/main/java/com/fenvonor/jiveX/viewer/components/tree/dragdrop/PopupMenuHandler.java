package com.fenvonor.jiveX.viewer.components.tree.dragdrop;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesState;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.popup.TreePopUp;
import com.fenvonor.jiveX.viewer.components.tree.hittest.MouseEventFilter;
import com.fenvonor.jiveX.viewer.components.tree.hittest.NodeProbe;
import com.fenvonor.jiveX.viewer.components.tree.hittest.NodeResolver;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.MouseInfo;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * This handler implementation adds popup menu support to the <code>ThumbnailTree</code>
 * instances and opens popup menus on right mouse click, depending on the current
 * selected tree node data type.
 */
public class PopupMenuHandler extends TreeMouseHandler {
	private static final Logger LOG = LoggerFactory.getInstance("jx.vb.thumbnailtree");

	private TreePopUp popup = null;


	/**
	 * Constructor.
	 *
	 * @param filter A mouse event type filter
	 * @param nodeResolver A resolver implementation of tree node objects, based on a mouse event
	 * @param nodeProbe A strategy implementation for resolving tree node components and their bounds
	 * @param targetHelper An interface for retrieving ThumbNailTree components and/or meta data for internal
	 *        uses of the current set of <code>TreeMouseHandler</code> implementations.
	 */
	public PopupMenuHandler(MouseEventFilter filter,
										 NodeResolver nodeResolver,
										 NodeProbe nodeProbe,
										 MouseTargetHelper targetHelper) {
		this(filter, nodeResolver, nodeProbe, targetHelper, new TreePopUp());
	}


	/**
	 * Constructor.
	 *
	 * @param filter A mouse event type filter
	 * @param nodeResolver A resolver implementation of tree node objects, based on a mouse event
	 * @param nodeProbe A strategy implementation for resolving tree node components and their bounds
	 * @param targetHelper An interface for retrieving ThumbNailTree components and/or meta data for internal
	 *        uses of the current set of <code>TreeMouseHandler</code> implementations.
	 * @param popup A popup manager instance.
	 */
	protected PopupMenuHandler(MouseEventFilter filter,
										 NodeResolver nodeResolver,
										 NodeProbe nodeProbe,
										 MouseTargetHelper targetHelper,
										 TreePopUp popup) {
		super(filter, nodeResolver, nodeProbe, targetHelper);
		// The popup is required; release disposes it and drops the reference.
		this.popup = Objects.requireNonNull(popup, "Invalid TreePopUp reference");
	}


	@Override
	public void release() {
		super.release();
		// The null check makes release repeatable; a second call skips dispose.
		if (popup != null) {
			this.popup.dispose();
			this.popup = null;
		}
	}


	@Override
	public void mouseClicked(MouseEvent e) {
		// Opens on a right-button click event, not on the platform popup trigger.
		if (SwingUtilities.isRightMouseButton(e)) {
			handlePopupRequest(e);
		}
	}


	/* Decides, depending on the current node data type (Patient, Study,
	 * Series), which popup menu to open.
	 */
	private void handlePopupRequest(MouseEvent e) {
		// Without a path there is only a debug log; no popup opens and the anchor point is not
		// updated.
		TreePath path = targetHelper.getTreePath(e);
		if (path == null) {
			LOG.debug("handlePopupRequest: invalid path at location " + e.getPoint());
			return;
		}

		// remember location for sng popup
		ScreenshotSeriesState.setAnchorPoint(MouseInfo.getPointerInfo().getLocation());

		// ident defaults to empty. patientName and seriesUid stay null for node types that lack
		// them.
		String ident = "";
		String patientName = null;
		String seriesUid = null;

		// check for right click on patient, study or series node
		Object nodeObject = path.getLastPathComponent();
		// Type codes passed to show: 1 patient, 2 study, 3 series. Any other node object opens
		// nothing.
		if (Patient.class.isInstance(nodeObject)) {
			ident = ((Patient) nodeObject).getIdentifier();
			LOG.debug("handlePopupRequest: called for Patient " + ident);
			openPopup(e, path, 1, ident, patientName, seriesUid);
		}
		else if (Study.class.isInstance(nodeObject)) {
			ident = ((Study) nodeObject).getPatient().getIdentifier();
			patientName = ((Study) nodeObject).getPatientsName();
			LOG.debug("handlePopupRequest: called for Study " + patientName);
			openPopup(e, path, 2, ident, patientName, seriesUid);
		}
		else if (Series.class.isInstance(nodeObject)) {
			ident = ((Series) nodeObject).getStudy().getPatient().getIdentifier();
			patientName = ((Series) nodeObject).getStudy().getPatientsName();
			seriesUid = ((Series) nodeObject).getSeriesInstanceUID();
			LOG.debug("handlePopupRequest: called for Series " + seriesUid);
			openPopup(e, path, 3, ident, patientName, seriesUid);
		}
	}


	/*
	 * Shows the TreePopUp for the given node type
	 */
	private void openPopup(MouseEvent e, TreePath path, int type, String ident, String patientName, String seriesUid) {
		// The event source must be a ThumbnailTreeView, otherwise the cast throws.
		popup.show((ThumbnailTreeView)e.getComponent(), path, type, e.getPoint(),ident, patientName, seriesUid);
	}
}
