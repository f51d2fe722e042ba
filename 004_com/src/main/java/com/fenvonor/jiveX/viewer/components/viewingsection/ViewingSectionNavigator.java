/*
 * Keeps a Swing BoundedRangeModel in step with a viewing section, so a scroll control can page
 * through the section's images. The navigator listens to three sources: the section model's
 * property changes, the events of its image collection and its matrix selection model. Each change
 * ends in updateBoundedRangeModel2, which derives value, extent, minimum and maximum from the
 * image count and the number of unlocked viewports. setViewingSectionModel2 and bindModels move
 * the listeners from old models to new ones, and destroy unbinds everything and zeroes the range.
 * Matrix selection changes also scroll the layouter to the selected image and relayout the
 * viewports.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.dicomTk.model.ImageEventListener;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixChangeEvent;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionListener;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;

public class ViewingSectionNavigator {
    /**
     * Equals Integer.MIN_VALUE, the sentinel that updateBoundedRangeModel2 reads as keep the range
     * model's present value.
     */
    public static final int USE_CURRENT_VALUE = Integer.MIN_VALUE;

    private static final Logger logger = LoggerFactory.getInstance("jx.vb.viewingsection.navigator");

    private ViewingSectionModel viewingSectionModel;

    private BoundedRangeModel rangeModel;

    private ImageCollection imageCollection;

    private MatrixSelectionModel matrixSelectionModel;

    /**
     * The listeners are created once per navigator, so the same instances that were added can be
     * removed again when models change.
     */
    private PropertyChangeListener propertyListener = new ModelPropertyListener();

    private MatrixSelectionListener matrixSelectionListener = new MatrixSelectionListenerImpl();

    private ImageEventListener imageCollectionListener = new ImageEventListener() {
        @Override
        public void notifyListeners(final int state, final Object param) {
            // State 0 keeps the current scroll value; any other state resets it to 0.
            if (state == 0) {
                updateBoundedRangeModel2(Integer.MIN_VALUE);
            }
            else {
                updateBoundedRangeModel2(0);
            }
        }
    };

    /**
     * The field starts null, so a non-null model passed here is always bound.
     */
    public ViewingSectionNavigator(final ViewingSectionModel viewingSectionModel) {
        this.setViewingSectionModel2(viewingSectionModel);
        ViewingSectionNavigator.logger.debug("ViewingSectionModelNavigator created");
    }

    /**
     * Passing null removes the property listener, unbinds the collection and matrix models through
     * bindModels, and leaves the range at all zeros.
     */
    public void destroy() {
        this.setViewingSectionModel2(null);
        ViewingSectionNavigator.logger.debug("ViewingSectionModelNavigator destroyed");
    }

    /**
     * Moves the collection listener to the collection the section model now holds, without
     * recomputing the range as bindModels would. It reads the section model directly, so a model
     * must be bound.
     */
    public void syncImageCollection() {
        final ImageCollection newIc = this.viewingSectionModel.getImageCollection();
        if (newIc != this.imageCollection) {
            if (this.imageCollection != null) {
                this.imageCollection.removeCollectionListener(this.imageCollectionListener);
            }
            this.imageCollection = newIc;
            if (this.imageCollection != null) {
                this.imageCollection.addCollectionListener(this.imageCollectionListener);
            }
        }
    }

    /**
     * Setting the same model again does nothing, so listeners are never added twice.
     */
    public void setViewingSectionModel2(final ViewingSectionModel vsModel) {
        if (vsModel == this.viewingSectionModel) {
            ViewingSectionNavigator.logger.debug("setViewingSectionModel() skipped (already set)");
            return;
        }
        if (this.viewingSectionModel != null) {
            this.viewingSectionModel.removePropertyChangeListener(this.propertyListener);
        }
        this.viewingSectionModel = vsModel;
        if (vsModel != null) {
            this.bindModels(vsModel.getImageCollection(), vsModel.getMatrixSelectionModel());
            vsModel.addPropertyChangeListener(this.propertyListener);
        }
        else {
            this.bindModels(null, null);
        }
        ViewingSectionNavigator.logger.debug("setViewingSectionModel() - finished");
    }

    /**
     * Created lazily with all four properties zero; every caller receives this same instance.
     */
    public final BoundedRangeModel getRangeModel() {
        if (this.rangeModel == null) {
            this.rangeModel = new DefaultBoundedRangeModel(0, 0, 0, 0);
        }
        return this.rangeModel;
    }

    /**
     * Only the model that actually changed has its listener swapped. A new non-null collection
     * moves the value to its start index; otherwise the current value is kept. The method always
     * ends with a range update, even when neither model changed.
     */
    private void bindModels(final ImageCollection imageCollection, final MatrixSelectionModel matrixSelectionModel) {
        int newValue = this.getRangeModel().getValue();
        if (imageCollection != this.imageCollection) {
            if (this.imageCollection != null) {
                this.imageCollection.removeCollectionListener(this.imageCollectionListener);
            }
            if ((this.imageCollection = imageCollection) != null) {
                imageCollection.addCollectionListener(this.imageCollectionListener);
                newValue = imageCollection.getStartIndex();
            }
            if (ViewingSectionNavigator.logger.debugIsEnabled()) {
                ViewingSectionNavigator.logger.debug("new imageCollection registered:" + imageCollection);
            }
        }
        if (matrixSelectionModel != this.matrixSelectionModel) {
            if (this.matrixSelectionModel != null) {
                this.matrixSelectionModel.removeMatrixSelectionListener(this.matrixSelectionListener);
            }
            if ((this.matrixSelectionModel = matrixSelectionModel) != null) {
                matrixSelectionModel.addMatrixSelectionListener(this.matrixSelectionListener);
            }
            if (ViewingSectionNavigator.logger.debugIsEnabled()) {
                ViewingSectionNavigator.logger.debug("new matrixSelectionModel registered:" + matrixSelectionModel);
            }
        }
        this.updateBoundedRangeModel2(newValue);
    }

    /**
     * Needs both a matrix selection model and a section model, otherwise the range is zeroed.
     * Example with 10 navigable images, 4 unlocked viewports and newValue 5: extent = 4, min = 0,
     * max = max(10, 9) = 10, and the remainder (10 - 0) % 4 = 2 pads max to 12, which is within 10
     * + 4 - 1, giving value 5, extent 4, min 0, max 12.
     */
    public void updateBoundedRangeModel2(final int newValue) {
        final BoundedRangeModel rm = this.getRangeModel();
        if (this.matrixSelectionModel != null && this.viewingSectionModel != null) {
            final ImageCollection coll = this.viewingSectionModel.getNavigableImageCollection();
            final int size = this.viewingSectionModel.getNumberOfUnlockedViewports();
            int currentIndex = 0;
            final ImageViewportModel currentViewport = this.viewingSectionModel.getCurrentViewport();
            if (currentViewport != null) {
                currentIndex = currentViewport.getIndex();
            }
            final int maxValue = coll.size();
            int extent = Math.min(size, maxValue);
            // Integer.MIN_VALUE keeps the model's present value; a value past the last image is
            // then clamped to the last index.
            int value = (newValue == Integer.MIN_VALUE) ? rm.getValue() : newValue;
            if (value >= maxValue) {
                value = maxValue - 1;
            }
            // A negative value lowers the minimum to itself. Then, with no more images than
            // viewports, the range shrinks by that value, so the view can start before the first
            // image.
            int min = (value >= 0) ? 0 : value;
            final int baseMax = (maxValue > size || value >= 0) ? maxValue : (maxValue + value);
            int max = Math.max(baseMax, value + extent);
            if (extent == 0) {
                max = (min = value);
            }
            else {
                // Pads max so that max - min is a whole number of pages of extent rows.
                final int rest = (max - min) % extent;
                if (rest != 0) {
                    max += extent - rest;
                }
            }
            // With no more images than viewports, the range is exactly one page. Example with 3
            // images, 4 viewports and requested value -3: extent = 3; the value is below -(4 - 3)
            // = -1, so min = value = -1 and max = 2. With equal counts, min and value are 0 and
            // max is the extent.
            if (maxValue <= size) {
                if (value < -(size - maxValue)) {
                    max = (min = -(size - maxValue)) + extent;
                    value = -(size - maxValue);
                }
                else if (maxValue == size) {
                    max = (min = -(size - maxValue)) + extent;
                    value = -(size - maxValue);
                }
                else {
                    max = min + extent;
                }
            }
            else if (max > maxValue + extent - 1) {
                max = maxValue + extent - 1;
            }
            // An empty collection forces all four properties to zero, whatever was computed above.
            if (maxValue == 0) {
                max = (min = (value = (extent = 0)));
            }
            if (ViewingSectionNavigator.logger.debugIsEnabled()) {
                ViewingSectionNavigator.logger.debug("\n\tnumberOfImages=" + maxValue + "\n\tunlockedViewports=" + size + "\n\tsetting values to" + " value=" + value + " extent=" + extent + " min=" + min + " max=" + max);
            }
            // When clamping moved the value away from the request by exactly the current
            // viewport's index, the requested value is kept and the minimum is lowered by that
            // index instead.
            if (value != newValue && size != 0 && value - currentIndex == newValue) {
                value = newValue;
                min -= currentIndex;
            }
            // Range properties are set only when one of them differs, which avoids a change event
            // when nothing changed.
            if (rm.getMaximum() != max || rm.getMinimum() != min || rm.getExtent() != extent || rm.getValue() != value) {
                rm.setRangeProperties(value, extent, min, max, false);
            }
        }
        else {
            rm.setRangeProperties(0, 0, 0, 0, false);
            if (ViewingSectionNavigator.logger.debugIsEnabled()) {
                ViewingSectionNavigator.logger.debug("updateBoundedRangeModel() - reseted because of undefined submodels:\n\timageCollection=" + this.imageCollection + "\n\tmatrixSelectionModel=" + this.matrixSelectionModel + "\n\tviewingSectionModel=" + this.viewingSectionModel);
            }
        }
    }

    /**
     * Reacts to three property names. A new image collection is rebound with the current matrix
     * model kept. A change in blocked or total viewport count recomputes the range with the
     * current value.
     */
    private final class ModelPropertyListener implements PropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            final String prop = evt.getPropertyName();
            ViewingSectionNavigator.logger.debug("recieved " + evt);
            if ("imageCollection".equals(prop)) {
                ViewingSectionNavigator.this.bindModels((ImageCollection) evt.getNewValue(), ViewingSectionNavigator.this.matrixSelectionModel);
            }
            else if ("numberOfBlockedViewports".equals(prop)) {
                if (ViewingSectionNavigator.this.viewingSectionModel != null && ViewingSectionNavigator.this.viewingSectionModel.getLayouter() != null) {
                    // The range update runs inside the layouter's begin and end block; the finally
                    // ensures the block depth is lowered again even if the update throws.
                    ViewingSectionNavigator.this.viewingSectionModel.getLayouter().beginLayoutBlock();
                }
                try {
                    ViewingSectionNavigator.this.updateBoundedRangeModel2(Integer.MIN_VALUE);
                }
                finally {
                    if (ViewingSectionNavigator.this.viewingSectionModel != null && ViewingSectionNavigator.this.viewingSectionModel.getLayouter() != null) {
                        ViewingSectionNavigator.this.viewingSectionModel.getLayouter().endLayoutBlock();
                    }
                }
            }
            else if ("numberOfImageViewportModels".equals(prop)) {
                ViewingSectionNavigator.this.updateBoundedRangeModel2(Integer.MIN_VALUE);
            }
        }
    }

    /**
     * For an in-range selection, the range is updated and the layouter scrolls to the selected
     * image inside a layout block. The range is then updated again, viewports are reset and
     * relaid, and the first viewport showing that image becomes current. An out-of-range selection
     * resets the value to 0 and relayouts.
     */
    private final class MatrixSelectionListenerImpl implements MatrixSelectionListener {
        @Override
        public void matrixChanged(final MatrixChangeEvent ev) {
            if (ViewingSectionNavigator.this.viewingSectionModel == null) {
                return;
            }
            final ViewportLayouter vl = ViewingSectionNavigator.this.viewingSectionModel.getLayouter();
            final int index = ViewingSectionNavigator.this.viewingSectionModel.getSelectedImageIndex();
            // The bounds check uses the navigable collection, while the image itself is taken from
            // the section's image collection.
            if (index >= 0 && index < ViewingSectionNavigator.this.viewingSectionModel.getNavigableImageCollection().size()) {
                final DicomImage img = ViewingSectionNavigator.this.viewingSectionModel.getImageCollection().getImage(index);
                vl.beginLayoutBlock();
                try {
                    ViewingSectionNavigator.this.updateBoundedRangeModel2(Integer.MIN_VALUE);
                    vl.scrollToImage(img);
                }
                finally {
                    vl.endLayoutBlock();
                }
                ViewingSectionNavigator.this.updateBoundedRangeModel2(Integer.MIN_VALUE);
                ViewingSectionNavigator.this.viewingSectionModel.resetViewports();
                vl.relayout();
                // The loop stops at the first viewport showing the image; if none does, the
                // current viewport is left unchanged.
                for (int im = ViewingSectionNavigator.this.viewingSectionModel.getImageViewportModels().size(), i = 0; i < im; ++i) {
                    final ImageViewportModel ivm = ViewingSectionNavigator.this.viewingSectionModel.getImageViewportModel(i);
                    if (ivm.getImage() == img) {
                        ViewingSectionNavigator.this.viewingSectionModel.setCurrentViewport(i);
                        return;
                    }
                }
            }
            else {
                ViewingSectionNavigator.this.updateBoundedRangeModel2(0);
                ViewingSectionNavigator.this.viewingSectionModel.resetViewports();
                vl.relayout();
            }
        }
    }

}
