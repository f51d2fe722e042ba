package com.fenvonor.jiveX.viewer.dnd.transfer;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.datatransfer.DataFlavor;

import javax.swing.TransferHandler;

/**
 * Accepts images dropped on a viewing section: the text that image viewports drag (study, series
 * and SOP instance UIDs on three lines). The section then shows the series, from the dropped image
 * or, without one, from its first image. A section whose drag and drop is locked accepts nothing.
 */
public class ViewingSectionTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getInstance("jx.vb.viewingsection.dnd");

	private final ScrollableViewingSection section;

	public ViewingSectionTransferHandler(ScrollableViewingSection section) {
		this.section = section;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		ViewingSectionModel model = section.getLayoutModel();
		return model != null && !model.getDragController().isLocked()
				&& support.isDataFlavorSupported(DataFlavor.stringFlavor);
	}

	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}
		String text;
		try {
			text = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			logger.error("Dropped data not readable: " + e, e);
			return false;
		}
		String[] lines = text.split("\n", -1);
		if (lines.length < 2) {
			return false;
		}
		ViewingSectionModel model = section.getLayoutModel();
		Series series = model.getViewerModel().getImageList().getDicomDataModel().getSeries(lines[1].trim());
		if (series == null) {
			return false;
		}
		ImageCollection collection = new ImageCollection(series);
		int position = 0;
		if (lines.length > 2 && !lines[2].trim().isEmpty()) {
			String imageUid = lines[2].trim();
			for (int i = 0; i < collection.size(); i++) {
				if (imageUid.equals(collection.getImage(i).getSopInstanceUid())) {
					position = i;
					break;
				}
			}
		}
		collection.setLastViewedPosition(position);
		model.setImageCollection(collection);
		return true;
	}
}
