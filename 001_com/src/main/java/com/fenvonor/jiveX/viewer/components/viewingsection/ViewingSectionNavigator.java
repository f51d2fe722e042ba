package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.ModelChangeListener;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixChangeEvent;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;

/**
 * This class obserwers changes in viewingSection.
 * If some changes will be detected ViewingSectionModelNavigegator will
 * change value of rangeModel according to it.
 */

public class ViewingSectionNavigator {

	/**
	 * Sentinel for updateRangeModel meaning keep the range model's current value.
	 */
	public static final int UNSET_VALUE = Integer.MIN_VALUE;

	private static final Logger logger = LoggerFactory.getInstance("jx.vb.viewingsection.navigator");

	//Listeners
	private PropertyChangeListener viewingSectionListener = new ModelPropertyListener();
	private MatrixSelectionListener matrixListener = new MatrixSelectionListener();
	private ModelChangeListener imageCollectionListener = new ModelChangeListener() {

		@Override
		public void modelHasChanged(int eventId, Object param) {
			// Event 0 keeps the current value. Any other event resets the value to 0.
			if (eventId == 0) {
				updateRangeModel(UNSET_VALUE);
			} else {
				updateRangeModel(0);
			}
		}

	};

	//Models
	private ViewingSectionModel viewingSection;
	private BoundedRangeModel rangeModel;
	private ImageCollection imageCollection;
	private MatrixSelectionModel matrixSelectionModel;

	/**
	 * @param viewingSection
	 *            ViewingSection abzuspiegelnde MVC-Model
	 */
	public ViewingSectionNavigator(ViewingSectionModel viewingSection) {
		this.setViewingSectionModel2(viewingSection);
		logger.debug("ViewingSectionModelNavigator created");

	}

	/**
	 * Passing null unregisters all listeners and resets the range model to 0/0/0/0.
	 */
	public void destroy() {
		this.setViewingSectionModel2(null);
		logger.debug("ViewingSectionModelNavigator destroyed");
	}

	/**
	 * registrates on imageCollectionChanges on select viewingSection
	 */
	public void updateImageCollection() {
		// Only moves the listener to the current collection. The range model is not recalculated
		// here.
		ImageCollection newImageCollection = viewingSection.getImageCollection();

		if (newImageCollection != this.imageCollection) {
			if (this.imageCollection != null) {
				this.imageCollection.removeModelChangeListener(this.imageCollectionListener);
			}

			this.imageCollection = newImageCollection;
			if (this.imageCollection != null) {
				this.imageCollection.addModelChangeListener(imageCollectionListener);
			}
		}
	}

	/**
	 * Registrates this model as a listener to the specified
	 * ViewingSectionModel. Registration works across different
	 * SectionModel instances.
	 */
	public void setViewingSectionModel2(ViewingSectionModel viewingSection) {
		// Setting the same instance again, null included, does nothing.
		if (viewingSection == this.viewingSection) {
			logger.debug("setViewingSectionModel() skipped (already set)");
			return;
		}

		if (this.viewingSection != null) {
			this.viewingSection.removePropertyChangeListener(this.viewingSectionListener);
		}

		this.viewingSection = viewingSection;

		// Submodels are updated before the property listener is added.
		if (viewingSection != null) {
			ImageCollection imgCollect = viewingSection.getImageCollection();
			MatrixSelectionModel matrixModel = viewingSection.getMatrixSelection();
			updateSubmodels(imgCollect, matrixModel);
			viewingSection.addPropertyChangeListener(this.viewingSectionListener);
		} else {
			updateSubmodels(null, null);
		}

		logger.debug("setViewingSectionModel() - finished");
	}

	/**
	 * Created lazily as an empty 0/0/0/0 model on first access.
	 */
	public final BoundedRangeModel getRangeModel() {
		if (rangeModel == null) {
			this.rangeModel = new DefaultBoundedRangeModel(0, 0, 0, 0);
		}
		return rangeModel;
	}

	/**
	 * If one of the submodels will change (image collection, matrix selection model) update values.
	 */
	private void updateSubmodels(ImageCollection newImageCollection, MatrixSelectionModel newMatrixSelectionModel) {
		// The current value is kept unless a new non-null collection arrives, in which case the
		// value starts at its last index.
		int value = this.getRangeModel().getValue();

		if (newImageCollection != this.imageCollection) {
			if (this.imageCollection != null) {
				this.imageCollection.removeModelChangeListener(imageCollectionListener);
			}
			this.imageCollection = newImageCollection;
			if (this.imageCollection != null) {
				this.imageCollection.addModelChangeListener(imageCollectionListener);
				value = this.imageCollection.getLastViewedPosition();
			}

			if (logger.debugIsEnabled()) {
				logger.debug("new imageCollection registered:" + newImageCollection);
			}
		}

		if (newMatrixSelectionModel != this.matrixSelectionModel) {
			if (this.matrixSelectionModel != null) {
				this.matrixSelectionModel.removeListener(this.matrixListener);
			}
			this.matrixSelectionModel = newMatrixSelectionModel;
			if (this.matrixSelectionModel != null) {
				this.matrixSelectionModel.addListener(this.matrixListener);
			}
			if (logger.debugIsEnabled()) {
				logger.debug("new matrixSelectionModel registered:" + newMatrixSelectionModel);
			}

		}
		updateRangeModel(value);
	}

	/**
	 * Calculates values for bounded range model.
	 */
	public void updateRangeModel(int _value) {

		BoundedRangeModel brModel = getRangeModel();
		if (matrixSelectionModel == null || viewingSection == null) {
			brModel.setRangeProperties(0, 0, 0, 0, false);
			if (logger.debugIsEnabled()) {
				logger.debug("updateBoundedRangeModel() - reseted because of undefined submodels:\n\timageCollection="
						+ imageCollection + "\n\tmatrixSelectionModel=" + matrixSelectionModel
						+ "\n\tviewingSectionModel=" + viewingSection);
			}
		} else {

			// The range is computed from the previous collection, not the current one.
			final ImageCollection snapshot = viewingSection.getPreviousCollection();
			final int numberOfViewports = viewingSection.countUnblockedViewports();
			int averageShift = 0;
			final ImageViewportModel viewport = viewingSection.getFirstUnblockedViewport();
			if (viewport != null) {
				averageShift = viewport.getIndex();
			}

			final int numberOfImages = snapshot.size();
			// Example: 4 unblocked viewports and 10 images give extent 4. 4 viewports and 2 images
			// give extent 2.
			int extent = Math.min(numberOfViewports, numberOfImages);
			int value = (_value == UNSET_VALUE) ? brModel.getValue() : _value;

			if (value >= numberOfImages) {
				value = numberOfImages - 1;
			}

			// 0 => value means that negative values are possible
			int min = (value < 0) ? value : 0;

			int max = (numberOfImages <= numberOfViewports && value < 0) ? (numberOfImages + value) : numberOfImages;
			// allow going over the remaining images when extent > 1 (when a+extent > numberOfImages)
			max = Math.max(max, value + extent);

			// if scrollModel.Extent is a multiple of ((scrollModel.Max-1) - scrollModel.Min)
			// then as it turns out the end of extent will be scrollModel.Max-1
			// finally when scrollModel.Extent is not a multiple of ((scrollModel.Max-1) -
			// scrollModel.Min) math is a bit more queer

			// section cleared?
			if (extent == 0) // reset values
			{
				min = value;
				max = value;
			} else {
				// Max is rounded up so max - min is a multiple of extent. Example: 10 images, 4
				// viewports, value 3 gives min 0, max 10, offset 2, then max 12, which is within
				// the cap of 13.
				int offset = (max - min) % extent;
				if (offset != 0) {
					// multiple of extent
					max += extent - offset;
				}
			}

			// Example: 2 images, 4 viewports, value -3 falls below -(4-2), so min and value become
			// -2 and max becomes 0.
			if (numberOfImages <= numberOfViewports) {
				if (value < -(numberOfViewports - numberOfImages)) {
					// number of images < number of viewports
					// and we try to scroll over the range
					// then reset to value
					min = -(numberOfViewports - numberOfImages);
					value = -(numberOfViewports - numberOfImages);
					max = min + extent;
				} else if (numberOfImages == numberOfViewports) {
					min = -(numberOfViewports - numberOfImages);
					value = -(numberOfViewports - numberOfImages);
					max = min + extent;
				} else {
					// if extent == 0 then max == min == value => PROBLEM
					max = min + extent;
				}
			} else // more images than viewports
			{
				if (max > numberOfImages + extent - 1) {
					// stay in range even if scrolling on the border
					max = numberOfImages + extent - 1;
				}
			}

			// change the values, if currently there is no image left in section
			if (numberOfImages == 0) {
				// An empty snapshot forces value, min, max and extent to 0 whatever was computed
				// above.
				value = min = max = extent = 0;
			}

			if (logger.debugIsEnabled()) {
				logger.debug("\n\tnumberOfImages=" + numberOfImages + "\n\tunlockedViewports=" + numberOfViewports
						+ "\n\tsetting values to value=" + value + " extent=" + extent + " min=" + min + " max="
						+ max);
			}

			// only valid for layout on current scolling snapshot collection
			if (value != _value && numberOfViewports != 0) {
				// If the value was adjusted but differs from the request exactly by the first
				// unblocked viewport's index, the requested value is kept and min is lowered by
				// that index.
				if (value - averageShift == _value) // maybe just because of scroll back, do not set min back
				{
					// avoid setting minimum value to 0 and value to _value when
					// blocking viewport at the first position (averageShift != 0)
					value = _value;
					min = min - averageShift;
				}
			}

			// setRangeProperties is called only when some property differs, always with
			// valueIsAdjusting false.
			if (brModel.getMaximum() != max || brModel.getMinimum() != min || brModel.getExtent() != extent
					|| brModel.getValue() != value) {
				brModel.setRangeProperties(value, extent, min, max, false);
			}
		}
	}

	//----------------------------------------------------------------------------------------------
	//---- the listener classes and methods ----------------------------------------------------
	//----------------------------------------------------------------------------------------------

	/**
	 * Not only imageCollection changes on viewingSectionModel will be observed
	 * but the matrixSelectionModel too.
	 */
	private final class ModelPropertyListener implements PropertyChangeListener {

		/**
		 * Observe changes in viewingSectionModel and update values of submodels.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String propName = evt.getPropertyName();
			logger.debug("recieved " + evt);
			if ("imageCollection".equals(propName)) {

				updateSubmodels((ImageCollection) evt.getNewValue(), matrixSelectionModel);
			} else if ("numberOfBlockedViewports".equals(propName)) {

				// The range update for blocked viewports runs under the navigation lock. The null
				// checks are repeated in finally because the section can change during the update.
				if (viewingSection != null && viewingSection.getNavigationHelper() != null) {
					viewingSection.getNavigationHelper().beginLayoutBlock();
				}

				try {
					updateRangeModel(UNSET_VALUE);
				} finally {
					if (viewingSection != null && viewingSection.getNavigationHelper() != null) {
						viewingSection.getNavigationHelper().endLayoutBlock();
					}
				}
			} else if ("numberOfImageViewportModels".equals(propName)) {
				updateRangeModel(UNSET_VALUE);
			}
		}
	}

	private final class MatrixSelectionListener implements com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionListener {

		@Override
		public void matrixChanged(MatrixChangeEvent e) {

			if (viewingSection == null)
				return;

			// A new step object is chosen per matrix change from the current fullscreen state, and
			// it is passed the section's pending index.
			NavigatorFactory navF = new NavigatorFactory();
			ViewingSectionStep nav = navF.create(viewingSection);

			int moved = viewingSection.getPendingIndex();
			nav.onViewportChanged(ViewingSectionNavigator.this, moved);
		}
	}
}
