/*
 * Binds one sort criterion to a viewer action. When fired, it reads the active viewport from the
 * workspace model and passes that viewport's DICOM information and the criterion to the
 * TimeSeriesManager singleton. If the returned series is valid, it shows the series' first image
 * in the viewport's viewing section; otherwise nothing happens. Two actions are equal only when
 * the base class agrees and both the criterion and the viewer accessor match.
 */
package com.fenvonor.jiveX.viewer.components.function.sort;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.WorkspaceModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.awt.event.ActionEvent;

public class SortAction extends ActionBase {

	private ModelAccessor viewer;
	private Criterion criterion;

	/**
	 * The criterion must not be null, because its name is read at once and used as both the action
	 * name and the description; the action itself is passed as its identifier.
	 */
	public SortAction(Criterion criterion, final ModelAccessor viewer) {
		super(criterion.getName());
		this.criterion = criterion;
		this.viewer = viewer;

		setDescription(criterion.getName());
		setIdentifier(this);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		ImageViewportModel vp = getActiveViewer();
		// The sorted series comes from the shared manager rather than being built here, so results
		// depend on that singleton's state for this image and criterion.
		TimeSeries sorted = sortSeries(vp.getDicomInformation());

		if (sorted.isValid()) {
			ViewingSectionModel viewingSection = getSeriesOf(vp);
			// Index 0 is the first image in sorted order, so the view jumps to the start of the
			// new ordering.
			viewingSection.showImage(sorted.get(0));
		}
	}

	/**
	 * The three protected helpers are separate steps so that a subclass can replace how the
	 * viewport, viewing section or series is obtained.
	 */
	protected ViewingSectionModel getSeriesOf(ImageViewportModel viewport) {
		ViewingSectionModel result = viewport.getViewingSection();
		return result;
	}

	protected TimeSeries sortSeries(DicomImage input) {
		return TimeSeriesManager.getInstance().getTimeSeries(input, criterion);
	}

	protected ImageViewportModel getActiveViewer() {
		WorkspaceModel wsm = viewer.getWorkspaceModel();
		ImageViewportModel vp = wsm.getActiveViewport();

		return vp;
	}

	/**
	 * Uses the same two fields as equals, combined with the usual 31-multiplier scheme; a null
	 * field contributes 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((criterion == null) ? 0 : criterion.hashCode());
		result = prime * result + ((viewer == null) ? 0 : viewer.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// An exact class check, so an instance of a subclass never equals a plain SortAction.
		if (getClass() != obj.getClass()) {
			return false;
		}
		SortAction other = (SortAction) obj;
		if (criterion == null) {
			if (other.criterion != null) {
				return false;
			}
		} else if (!criterion.equals(other.criterion)) {
			return false;
		}
		if (viewer == null) {
			if (other.viewer != null) {
				return false;
			}
		} else if (!viewer.equals(other.viewer)) {
			return false;
		}
		return true;
	}
}
