/*
 * Turns SR content items into annotations on the images they reference, and removes them again.
 * applyItems filters each item, resolves its image through SrImageLookup, builds annotations and
 * an optional confirm/reject icon with SrStyleResolver, adds them to every image state that shows
 * the image, and then records the item in SrItemIndex. disableItems first copies moved positions
 * back into the items, then removes the graphics and drops the index entry. Each batch ends with
 * one viewport refresh.
 */
package com.fenvonor.jiveX.viewer.features.sr.list;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.ConfirmRejectIconObject;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.jiveX.viewer.features.graphic.GraphicObject;
import com.fenvonor.jiveX.viewer.features.graphic.TextPlacer;
import com.fenvonor.jiveX.viewer.features.ab.aa.verification.VisibilityFilter;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Applies SR content items to images as dicom draw objects, and restores graphic state.
 */
public class SrItemApplier {

    private final SrImageLookup lookup;

    /**
     * Gets addItem after each applied item and removeItem after each disabled one.
     */
    private final SrItemIndex layers;

    /**
     * Supplies the colour, the annotations and the icon for an item, plus the second visibility
     * check.
     */
    private final SrStyleResolver annotationFactory;

    private final VisibilityFilter visibility;

    public SrItemApplier(final SrImageLookup lookup, final SrItemIndex layers, final SrStyleResolver annotationFactory, final VisibilityFilter visibility) {
        this.lookup = lookup;
        this.layers = layers;
        this.annotationFactory = annotationFactory;
        this.visibility = visibility;
    }

    /**
     * Applies the items.
     *
     * @param lookPath   the look path
     * @param items      the items
     * @param ignoreName ignore name
     * @param filter     the filter
     */
    public void applyItems(final String lookPath, final List<SrContentItem> items, final boolean ignoreName, final SrFilterState filter) {
        // Items are applied one after another with no refresh in between, so the single refresh
        // below repaints once for the whole batch.
        for (final SrContentItem item : items) {
            applyItem(lookPath, item, ignoreName, filter);
        }
        lookup.refreshViews();
    }

    /**
     * Applies the item.
     *
     * @param lookPath   the look path
     * @param item       the item
     * @param ignoreName ignore name
     * @param filter     the filter
     */
    private void applyItem(final String lookPath, final SrContentItem item, final boolean ignoreName, final SrFilterState filter) {
        // Both the verification filter and the style resolver must accept the item; otherwise
        // nothing is drawn and the item is not recorded in the index.
        if (!passesFilter(item, filter)) {
            return;
        }

        final Optional<DicomImage> image = findImages(item);
        if (!image.isPresent()) {
            return;
        }

        final int frameNumber = item.getReference().getReferencedFrameNumberValue();
        // A frame number of 3 on a multi-frame image gives index 2; a frame number of 0, or any
        // frame number on a single-frame image, gives -1.
        final int frame = image.get().multiFrame && frameNumber > 0 ? frameNumber - 1 : -1;

        // When no section shows the image, a single null entry makes each annotation be added once
        // without an image state.
        final List<ImageState> itemList = new ArrayList<>(lookup.findItemsFor(image.get()));
        if (itemList.isEmpty()) {
            itemList.add(null);
        }

        final Color color = annotationFactory.colorOf(item);
        final List<Annotation> items = annotationFactory.buildAnnotations(item, ignoreName);
        // Each annotation is added to every image state and is then made fixed, not selectable,
        // not movable and not editable.
        for (final Annotation annot : items) {
            for (final ImageState imageItem : itemList) {
                ImageList.addGraphic(imageItem, image.get(), lookPath, frame, annot, color, item.getLabel(), false);
                resetGraphic(annot);
            }
        }

        // The text offsets are set on the same Annotation objects after they have been added.
        rotateGraphics(items);

        final Optional<Annotation> iconObject = annotationFactory.buildTextAnnotation(item);
        iconObject.ifPresent(annot -> {
            // The cast requires that any icon the resolver builds is a ConfirmRejectIconObject.
            final ConfirmRejectIconObject iconObj = (ConfirmRejectIconObject) annot;
            iconObj.setConfirmShown(visibility.isConfirmed(item, filter));
            iconObj.setRejectShown(visibility.isRejected(item, filter));

            // The label is placed against the image's own state, not against the per-section
            // states in itemList.
            new TextPlacer().placeLabel(item, iconObj, image.get().getImageState());

            for (final ImageState imageItem : itemList) {
                ImageList.addGraphic(imageItem, image.get(), lookPath, frame, iconObj, color, item.getLabel(), false);
            }
        });

        // The returned flag is the CAD system property, or true when no visible section was
        // visited.
        final boolean cadEnabled = lookup.markCadMarkers(item.getLabel(), true);
        updateDisplayFlag(image.get(), cadEnabled, !items.isEmpty(), iconObject.isPresent());
        layers.addItem(image.get(), item);
    }

    /**
     * Checks if the items pass the filter.
     *
     * @param item   the item
     * @param filter the filter
     *
     * @return true, if passes filter
     */
    private boolean passesFilter(final SrContentItem item, final SrFilterState filter) {
        return visibility.isVisible(item, filter) && annotationFactory.isVisible(item);
    }

    /**
     * Update the display flag.
     *
     * @param image          the image
     * @param cadEnabled     true if Computer Aided Detection (CAD) is enabled
     * @param containsLabels true if at least one label has been set
     * @param hasIcon        true if at least one icon has been added
     */
    private void updateDisplayFlag(final DicomImage image, final boolean cadEnabled, final boolean containsLabels, final boolean hasIcon) {
        if (!image.isDisplayFlagFixed()) {
            // This is true only when CAD is on and there is at least one annotation or an icon; a
            // fixed flag is left as it is.
            image.setDisplayFlag(cadEnabled && (containsLabels || hasIcon));
        }

    }

    /**
     * Disables the items.
     *
     * @param lookPath the look path
     * @param items    the items
     */
    public void disableItems(final String lookPath, final List<SrContentItem> items) {

        // Restoring reads the annotations that are still on each image, so it runs for every item
        // before any graphics are removed.
        for (final SrContentItem item : items) {
            restoreGraphics(item);
        }

        for (final SrContentItem item : items) {
            disableItem(lookPath, item);
        }
        lookup.refreshViews();
    }

    /**
     * Disable item.
     *
     * @param lookPath the look path
     * @param item     the item
     */
    private void disableItem(final String lookPath, final SrContentItem item) {
        final Optional<DicomImage> image = findImages(item);
        if (!image.isPresent()) {
            return;
        }

        final int frameNumber = item.getReference().getReferencedFrameNumberValue();
        final int frame = image.get().multiFrame && frameNumber > 0 ? frameNumber - 1 : -1;
        final List<ImageState> viewmodels = lookup.findItemsFor(image.get());

        // findItemsFor returns a new list, so adding the null entry is allowed; it makes the
        // removal run once when no section shows the image.
        if (viewmodels.isEmpty()) {
            viewmodels.add(null);
        }

        for (final ImageState issm : viewmodels) {
            ImageList.removeGraphics(issm, image.get(), lookPath, frame, true);
        }

        lookup.markCadMarkers(item.getLabel(), false);
        // Unlike updateDisplayFlag, this does not check whether the display flag is fixed.
        image.get().setDisplayFlag(false);
        layers.removeItem(image.get(), item);
    }

    /**
     * Restore graphics.
     *
     * @param item the item
     */
    private void restoreGraphics(final SrContentItem item) {
        final Optional<DicomImage> image = findImages(item);
        if (image.isPresent()) {
            image.get().getImageState().getInternalState().annotationStream().forEachOrdered(go -> {
                // Annotations are matched to the item by the label that applyItem passed to
                // addGraphic.
                if (item.getLabel().equals(go.getName())) {
                    restorePoints(item, go.getTexts());
                    restoreValues(item, go.getGraphics());
                }
            });
        }
    }

    private void restorePoints(final SrContentItem item, final List<TextLabel> txtLabels) {
        if (txtLabels != null) {
            for (final TextLabel txtLabel : txtLabels) {
                // Only confirm/reject icons carry the item's point; if several match, the last one
                // wins.
                if (txtLabel instanceof ConfirmRejectIconObject) {
                    item.setPoint(new Point2D.Double(txtLabel.getPosX(), txtLabel.getPosY()));
                }
            }
        }
    }

    private void restoreValues(final SrContentItem item, final List<AbstractGraphicObject> internals) {
        if (internals != null) {
            for (final AbstractGraphicObject iMobject : internals) {
                // A text annotation's note is looked up as a GraphicObject uid; its first point
                // becomes that object's anchor, and notes that match no object are skipped.
                if (iMobject instanceof TextAnnotation txtAnno) {
                    final GraphicObject go = item.findItem(txtAnno.getNote());
                    if (go != null) {
                        go.setAnchor(txtAnno.getPoint(0));
                    }
                }
            }
        }
    }

    /**
     * The k-th text annotation, counting only text annotations, gets the shift that rotating (50,
     * -50) by k quarter turns about the origin applies to that point.
     */
    private void rotateGraphics(final List<Annotation> items) {
        final double rotation = Math.PI / 2.0;
        final double x2 = 50.0;
        final double y2 = -50.0;

        double factor = 0.0;

        for (final Annotation item : items) {
            if (item instanceof TextAnnotation) {
                factor += 1.0;

                final double cosF = Math.cos(rotation * factor);
                final double sinF = Math.sin(rotation * factor);
                // k=1 gives (0, 100), k=2 gives (-100, 100), k=3 gives (-100, 0) and k=4 gives (0,
                // 0), after which the cycle repeats, apart from small floating-point errors from
                // cos and sin.
                final Point2D.Double p3 = new Point2D.Double(x2 * cosF - y2 * sinF - x2, x2 * sinF + y2 * cosF - y2);

                ((TextAnnotation) item).setPoint(0, p3);
            }
        }
    }

    /**
     * Reset graphic.
     *
     * @param item the item
     */
    private void resetGraphic(final Annotation item) {
        item.setFixed(true);
        item.setSelectable(false);
        item.setMovable(false);
        item.setEditable(false);
    }

    /**
     * Find images.
     *
     * @param item the item
     *
     * @return the optional
     */
    private Optional<DicomImage> findImages(final SrContentItem item) {
        final String uid = item.getReference().getReferencedSOPInstanceUID();
        // A frame number of 0 gives -1, the same value that findImage passes.
        final int frame = item.getReference().getReferencedFrameNumberValue() - 1;
        return lookup.findImageAt(uid, frame);
    }

}
