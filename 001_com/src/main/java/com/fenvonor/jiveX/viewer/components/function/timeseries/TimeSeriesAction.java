package com.fenvonor.jiveX.viewer.components.function.timeseries;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.awt.event.ActionEvent;

/**
 * Handles the time navigation action. It uses the {@link TimeSeriesManager} for
 * creating applicable {@link TimeSeries} objects and displays the first time
 * point in the selected viewport if the series is uniform.
 * <p>
 * Two actions are equal when they have the same criterion and panel.
 * 
 */
public class TimeSeriesAction extends BaseAction {

	private ModelAccessor panel;

	private Criterion criteria;

	/**
	 * Constructs a time series action for the given criterion.
	 * 
	 * @param criterion
	 *            which contains the set of conditions
	 * @param panel
	 *            which contains the viewport
	 */
	public TimeSeriesAction(Criterion criterion, ModelAccessor panel) {
		super(criterion.getName());
		this.criteria = criterion;
		this.panel = panel;

		setName(criterion.getName());
		setLocalizedBy(this);
	}

	/**
	 * Creates the time series for the image of the selected viewport and shows
	 * its first time point, if the series is uniform.
	 * 
	 * @param e
	 *            the event
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		ImageViewportModel viewport = getSelectedViewport();
		// The series is created and cached even if it turns out not uniform.
		TimeSeries series = getTimeSeries(viewport.getDicomInformation());

		if (series.hasUniformSeries()) {
			// Only uniform series have matching points to navigate, so other series leave the
			// viewport unchanged.
			getImageModel(viewport).setImageCollection(series.get(0));
		}
	}

	/**
	 * Returns the viewing section model of the given viewport.
	 * 
	 * @param viewport
	 *            the viewport to work with
	 * @return the configuration associated with selected viewport
	 */
	protected ViewingSectionModel getImageModel(final ImageViewportModel viewport) {
		return viewport.getViewingSection();
	}

	/**
	 * Returns the time series for the current image and the criterion of this
	 * action; creates and stores it, if it does not exist yet.
	 * 
	 * @param image
	 *            the image from which the series should be created
	 * @return the resulting, perhaps empty time series; for the image specified
	 */
	protected TimeSeries getTimeSeries(DicomImage image) {
		// A series already cached for the image's series key is returned regardless of this
		// action's criterion.
		return TimeSeriesManager.getInstance().createTimeSeries(image, criteria);
	}

	/**
	 * Returns the selected viewport of the panel.
	 * 
	 * @return the viewport
	 */
	protected ImageViewportModel getSelectedViewport() {
		return panel.getWorkspaceModel().getActiveElement();
	}

	@Override
	public int hashCode() {
		// Uses only criterion and panel, the fields equals compares after the superclass check.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((criteria == null) ? 0 : criteria.hashCode());
		result = prime * result + ((panel == null) ? 0 : panel.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (! super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TimeSeriesAction other = (TimeSeriesAction) obj;
		if (criteria == null) {
			if (other.criteria != null) {
				return false;
			}
		} else if (!criteria.equals(other.criteria)) {
			return false;
		}
		if (panel == null) {
			if (other.panel != null) {
				return false;
			}
		} else if (!panel.equals(other.panel)) {
			return false;
		}
		return true;
	}
}
