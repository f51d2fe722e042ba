package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.DicomPreview;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.node.model.ImageNodeModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailSelection;

/**
 * Fills the model of a thumbnail tile from its image, for NodeIconPainter to draw: the image's
 * preview picture, its index in the series, the tree's selection (bold: the focused image, drawn
 * with a border; italic: among the selected images, drawn with the translucent background), and
 * the key image (shadowed) and time series (hidden) marks.
 */
public class ThumbnailPainter {

	/**
	 * Updates the tile model of one image of a series.
	 * 
	 * @param model
	 *            the tile model
	 * @param tree
	 *            the tree the tile is shown in
	 * @param image
	 *            the image of the tile
	 * @param index
	 *            the image's index in its series
	 */
	public void updateNode(ImageNodeModel model, ThumbnailTreeView tree, DicomImage image, int index) {
		model.getIndex().setValue(index);
		model.getIcon().setValue(getPreviewImage(image));
		ThumbnailSelection selection = tree.getDragHandler();
		model.getBold().setValue(selection != null && selection.isSelected(image));
		model.getItalic().setValue(selection != null && selection.containsSelectedItem(image));
		model.getShadowed().setValue(NodeFlags.isKeyImage(image));
		model.getHidden().setValue(NodeFlags.isFilterAccepted(image));
	}

	/**
	 * Updates the tile model that stands for a whole series: the tile of its first image. A series
	 * without images leaves the model as it is.
	 * 
	 * @param model
	 *            the tile model
	 * @param tree
	 *            the tree the tile is shown in
	 * @param series
	 *            the series
	 */
	public void updateSeriesNode(ImageNodeModel model, ThumbnailTreeView tree, Series series) {
		if (series.getNumberOfDicomImages() > 0) {
			updateNode(model, tree, series.getImage(0), 0);
		}
	}

	/**
	 * @return the picture of the image's preview, or null while it has none
	 */
	private static java.awt.Image getPreviewImage(DicomImage image) {
		DicomInformation info = image.getImageStateModel().getDicomInformation();
		DicomPreview preview = (info == null) ? null : info.getDicomPreview();
		return (preview == null) ? null : preview.image;
	}
}
