package com.fenvonor.jiveX.viewer.components.cutline;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;

/**
 * Controller of one reference line: shows or hides the line and takes the orthogonal series
 * settings of the series generator dialog into the line's model.
 */
public class ReferenceLineController {

	private final ReferenceLine line;

	public ReferenceLineController(ReferenceLine line) {
		this.line = line;
	}

	/**
	 * Shows or hides the line and repaints the workspace of its viewer.
	 */
	public void setLinesVisible(boolean visible) {
		line.setVisible(visible);
		repaint();
	}

	/**
	 * Takes the orthogonal settings of the series generator dialog into the line's model: the
	 * length from the dialog's start spinner, the running direction (sorting) and the visibility
	 * of the line. A locked line is the one the orthogonal series is generated along.
	 */
	public void addOrthogonalSettings(boolean locked) {
		MainAccessor viewer = getViewer();
		if (viewer == null) {
			return;
		}
		SeriesGeneratorDialog dialog = SeriesGeneratorDialog.getInstance(viewer);
		CutlineModel model = line.getRenderState();
		model.setLength(dialog.getStartModel().getNumber().floatValue());
		model.updateSegmentCount();
		model.setFlipped(dialog.isSortingSelected());
		model.setVisible(dialog.isCutlineSelected());
		model.setLocked(locked);
		line.refresh();
		repaint();
	}

	private MainAccessor getViewer() {
		ImageViewportModel source = line.getSourceViewer();
		if (source == null || source.getViewingSection() == null) {
			return null;
		}
		return source.getViewingSection().getViewerModel();
	}

	private void repaint() {
		MainAccessor viewer = getViewer();
		if (viewer != null && viewer.getImageWorkspace() != null) {
			viewer.getImageWorkspace().repaint(0);
		}
	}
}
