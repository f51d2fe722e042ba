/*
 * Assigns images from a viewing section's collection to its viewport models, starting at the
 * scroll model's value, and scrolls that model to a given image. relayout and scrollToImage
 * delegate to static versions that take the section model explicitly. When pairing is enabled for
 * mammography images, layout rearranges the collection and resizes the scroll range before
 * assigning images. A nesting counter raised by beginLayoutBlock and lowered by endLayoutBlock
 * answers isLayoutAllowed.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.pairing.mammo.MammoPairing;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BoundedRangeModel;

public class ViewportLayouter {
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.viewingsection.layouter");
    private ViewingSectionModel viewingSectionModel;
    /**
     * Nesting depth of layout blocks; zero or less means layout is allowed.
     */
    private int suspendDepth = 0;

    public ViewportLayouter(final ViewingSectionModel viewingSectionModel) {
        if (viewingSectionModel == null) {
            throw new NullPointerException("undefined ViewingSectionModel");
        }
        this.setViewingSectionModel(viewingSectionModel);
    }

    private void setViewingSectionModel(final ViewingSectionModel iscm) {
        if (iscm != this.viewingSectionModel) {
            this.viewingSectionModel = iscm;
        }
    }

    public boolean scrollToImage(final DicomImage image) {
        return ViewportLayouter.scrollToImage(this.viewingSectionModel, image);
    }

    /**
     * Returns true only when the image is found in the section's collection. The scroll value is
     * set to the start of the page holding it, for example index 7 with an extent of 3 gives 7 / 3
     * * 3 = 6; an extent of 0 or less scrolls to 0.
     */
    public static boolean scrollToImage(final ViewingSectionModel vsm, final DicomImage img) {
        block6: {
            int value;
            if (vsm == null || img == null) break block6;
            final ImageCollection vContent = vsm.getImageCollection();
            if (vContent != null) {
                final int scrollToIndex = vContent.getIndexOf(img.getImageStateModel().getDicomInformation());
                if (scrollToIndex >= 0) {
                    final BoundedRangeModel rm = vsm.getScrollModel();
                    final int visibleRows = rm.getExtent();
                    if (visibleRows > 0) {
                        value = scrollToIndex / visibleRows * visibleRows;
                    }
                    else {
                        value = 0;
                    }
                    rm.setValue(value);
                    return true;
                }
            }
        }
        return false;
    }

    public void relayout() {
        ViewportLayouter.layoutImageViewportModels2(this.viewingSectionModel);
    }

    /**
     * Does nothing for a null model, and only logs when the navigation helper is missing or does
     * not allow layout.
     */
    public static void layoutImageViewportModels2(final ViewingSectionModel vsModel) {
        block24: {
            if (vsModel == null) {
                return;
            }
            ViewportLayouter.logger.debug("layoutImageViewportModels() begin");
            if (vsModel.getNavigationHelper() != null && vsModel.getNavigationHelper().isLayoutAllowed()) {
                ImageCollection vContent = vsModel.getImageCollection();
                // The section's own collection is applied first; a successful pairing below
                // applies the rearranged collection over it.
                vsModel.applyImageCollection(vContent, vsModel.getImageStateModelManager());
                if (vsModel.isPairingEnabled() && vContent != null && vContent.size() > 0) {
                    vContent = new ImageCollection(vContent);
                    if (vContent.getImage(0).getMammographyAttributes() != null) {
                        final HangingProtocol currentHangingProtocol = vsModel.getViewerModel().getHangingProtocol().getPrimaryProtocol();
                        // Defaults of 4 placeholders and mammoMLEqualsMLO false hold unless the
                        // hanging protocol supplies non-null values.
                        int maxImagesPerPosition = 4;
                        boolean mammoMLEqualsMLO = false;
                        if (currentHangingProtocol != null) {
                            if (currentHangingProtocol.getNumberOfPlaceholders() != null) {
                                maxImagesPerPosition = currentHangingProtocol.getNumberOfPlaceholders();
                            }
                            if (currentHangingProtocol.getMammoMLEqualsMLO() != null) {
                                mammoMLEqualsMLO = currentHangingProtocol.getMammoMLEqualsMLO();
                            }
                        }
                        // Only when arrange returns true are the scroll range resized and the
                        // arranged collection applied.
                        if (MammoPairing.arrange(vContent, maxImagesPerPosition, mammoMLEqualsMLO)) {
                            final int numberOfViewports = vsModel.getViewportCount();
                            final int numberOfImages = vContent.size();
                            // Pads the scroll maximum to whole pages of viewports. With 10 images
                            // and 4 viewports, 10 % 4 = 2 gives 2 padding slots and a maximum of
                            // 12; with 8 images the maximum stays 8.
                            int viewportsUsed = numberOfImages % numberOfViewports;
                            if (viewportsUsed > 0) {
                                viewportsUsed = numberOfViewports - viewportsUsed;
                            }
                            vsModel.getScrollModel().setMaximum(numberOfImages + viewportsUsed);
                            vsModel.getScrollModel().setExtent(numberOfViewports);
                            vsModel.applyImageCollection(vContent, vsModel.getImageStateModelManager());
                        }
                    }
                }
                final ArrayList images;
                if (vContent != null) {
                    // Built from vContent, which is the arranged collection when pairing replaced
                    // it above.
                    images = new ArrayList<>(vContent.asList());
                }
                else {
                    images = new ArrayList<>();
                }
                final BoundedRangeModel rm = vsModel.getScrollModel();
                final int rangeModelScrollValue = rm.getValue();
                int firstIndex = rangeModelScrollValue;
                if (vContent != null) {
                    final int startIndex = vContent.getRestoreIndex();
                    // A negative restore index other than Integer.MIN_VALUE overrides the scroll
                    // value. For example, -2 makes the first two viewports show no image.
                    if (startIndex < 0 && startIndex != Integer.MIN_VALUE) {
                        firstIndex = startIndex;
                    }
                }
                int index = firstIndex;
                final Iterator ivmIt = vsModel.getViewportModels().iterator();
                // Print sections skip the begin and end viewport update pair; other sections use
                // it only while active.
                boolean isPartFormComparisonMode = true;
                if (vsModel instanceof PrintSectionModel) {
                    isPartFormComparisonMode = false;
                }
                final int step = 1;
                if (isPartFormComparisonMode && vsModel.isActive()) {
                    vsModel.beginViewportUpdate();
                }
                while (ivmIt.hasNext()) {
                    final ImageViewportModel ivm = (ImageViewportModel) ivmIt.next();
                    // Locked viewports keep their image, and an index outside the list clears an
                    // unlocked viewport with null.
                    if (!ivm.isLocked()) {
                        if (index >= 0 && index < images.size()) {
                            vsModel.processShowImage((DicomImage) images.get(index), ivm);
                        }
                        else {
                            vsModel.processShowImage(null, ivm);
                        }
                    }
                    // the index advances for locked viewports too
                    index += step;
                }
                if (isPartFormComparisonMode && vsModel.isActive()) {
                    vsModel.endViewportUpdate();
                }
                if (ViewportLayouter.logger.debugIsEnabled()) {
                    ViewportLayouter.logger.debug("layoutImageViewportModels() finished\n\tupdated from index " + rangeModelScrollValue + " to " + Math.max(rm.getValue(), index - step));
                }
                break block24;
            }
            ViewportLayouter.logger.debug("layoutImageViewportModels ignored");
        }
    }

    /**
     * Each begin needs a matching end. Blocks nest, and layout is allowed again only after the
     * last end.
     */
    public void beginLayoutBlock() {
        ++this.suspendDepth;
    }

    public void endLayoutBlock() {
        --this.suspendDepth;
    }

    /**
     * An extra end call makes the depth negative, which still allows layout.
     */
    public boolean isLayoutAllowed() {
        return this.suspendDepth < 1;
    }
}
