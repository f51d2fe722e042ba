package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.tools.collection.DataAccessAdapter;
import com.fenvonor.tools.lang.VectorTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.vecmath.Matrix3d;

/**
 * This class represents one DICOM series with current selected layer and functions. A Series is a sub level of the
 * ImageCollection so it and can contain methods which applies functions. Through all other methods of a series you can
 * set relevant DICOM information.
 */
public class Series extends ImageCollection implements DataAccessAdapter {

    private Map<String, Vector<Object>> seriesAttributes = new HashMap<>();

    private String seriesInstanceUID;
    private String sopClassUID;
    private Study study;
    private boolean isSummarizedSeries = false;
    private boolean hasStillImages = false;
    private boolean hasMultiframeImages = false;
    private boolean isBroken = false;
    private boolean orderStatusSent = false;
    private boolean isRegistrationMainSeries = false;
    private boolean hasInitialErrorTextForSeriesBeenShown = false;

    private int completeLevel = 0;
    private boolean hasVisusNoPixel = false;
    private boolean seriesComplete = false;

    /**
     * The Constructor.
     *
     * @param instanceUID instance UID
     */
    public Series(Study study, String instanceUID) {
        this.study = study;
        seriesInstanceUID = instanceUID;
    }

    /**
     * Clone constructor - pay attention, what this does!
     *
     * @param series The series to clone
     */
    public Series(Series series) {
        this(series, series.seriesInstanceUID);
    }

    /**
     * Clone constructor - pay attention, what this does!
     *
     * @param series The series to clone
     * @param instanceUID A new series id
     */
    public Series(Series series, String instanceUID) {
        // completeLevel and isRegistrationMainSeries are not taken over, so a copy starts with no
        // missing no-pixel images and is not a main series.
        this.seriesInstanceUID = instanceUID;
        this.study = series.study;
        this.hasMultiframeImages = series.hasMultiframeImages;
        this.hasStillImages = series.hasStillImages;
        this.hasVisusNoPixel = series.hasVisusNoPixel;
        this.isBroken = series.isBroken;
        this.isSummarizedSeries = series.isSummarizedSeries;
        this.orderStatusSent = series.orderStatusSent;
        this.seriesComplete = series.seriesComplete;
        this.sopClassUID = series.sopClassUID;
        this.applyFunctionsTo = series.applyFunctionsTo;
        // The attribute map is shared with the source series, not copied, so later addValue or
        // getValues calls on either series change both.
        this.seriesAttributes = series.seriesAttributes;
        this.hasInitialErrorTextForSeriesBeenShown = series.hasInitialErrorTextForSeriesBeenShown;
    }

    public void removeDicomImage(DicomInformation dinfo) {
        removeDicomImage(collection.indexOf(dinfo), dinfo);
    }

    private void removeDicomImage(int index, DicomInformation dinfo) {
        collection.remove(index);
        fireModelChangeEvent(1, dinfo);
        // Cached attributes are dropped with the last image, so later lookups go back to image
        // data.
        if (collection.isEmpty()) {
            seriesAttributes.clear();
        }
    }

    public void removeAllDicomImages() {
        collection.clear();
        fireModelChangeEvent(4, getSeriesInstanceUID());
        if (collection.isEmpty()) {
            seriesAttributes.clear();
        }
    }

    public int getNumberOfDicomImages() {
        return collection.size();
    }

    public DicomInformation getDicomImage(int index) {
        // An index at or past the end yields an empty DicomInformation, never null.
        if ((collection != null) && (collection.size() > index)) {
            return collection.elementAt(index);
        }
        return new DicomInformation();
    }

    public DicomInformation getDicomImage(String sopInstanceUID) {

        for (int i = 0; i < collection.size(); i++) {
            DicomInformation dinfo = collection.elementAt(i);
            // A null UID matches an image without a UID. If nothing matches, an empty
            // DicomInformation is returned.
            if (sopInstanceUID == null && dinfo.getSopInstanceUID() == null) {
                return dinfo;
            }
            if ((dinfo.getSopInstanceUID() != null) && (dinfo.getSopInstanceUID().equals(sopInstanceUID))) {
                return dinfo;
            }
        }
        return new DicomInformation();
    }

    /**
     * Gives the series another UID (a derived series takes its source's base UID).
     */
    public void setSeriesUid(String seriesUid) {
        this.seriesInstanceUID = seriesUid;
    }

    /**
     * @return Returns the seriesInstanceUID.
     */
    @Override
    public String getSeriesInstanceUID() {
        return seriesInstanceUID;
    }

    public void setModality(String m) {
        Vector<Object> modality = new Vector<>();
        modality.add(m);
        seriesAttributes.put(BaseDicomTagNames.TAG_modality.toString(), modality);
    }

    public String getModality() {
        if (seriesAttributes.containsKey(BaseDicomTagNames.TAG_modality.toString())) {
            Vector<Object> modalities = seriesAttributes.get(BaseDicomTagNames.TAG_modality.toString());
            return modalities.firstElement().toString();
        } else {
            Vector<Object> v = new Vector<>();
            // Reads the modality from the first image and caches it, so the recursive call returns
            // from the cache branch. This depends on the series having an image.
            v.add(first().dicomObj.getValueAsString(BaseDicomTagNames.TAG_modality));
            seriesAttributes.put(BaseDicomTagNames.TAG_modality.toString(), v);
            return getModality();
        }
    }

    public void setSOPClassUID(String sop) {
        sopClassUID = sop;
    }

    public String getSOPClassUID() {
        return sopClassUID;
    }

    public Study getStudy() {
        return study;
    }

    public boolean isSummarizedSeries() {
        return isSummarizedSeries;
    }

    public void setSummarizedSeries(boolean isSummarized) {
        this.isSummarizedSeries = isSummarized;
    }

    public boolean isDynamicContent() {
        // A null or empty collection is not dynamic. Otherwise only the first image decides.
        if ((collection == null) || !hasImages()) {
            return false;
        } else {
            return first().isMPR();
        }
    }

    public boolean hasStillImages() {
        return hasStillImages;
    }

    public void setHasStillImages(boolean hasStillImages) {
        this.hasStillImages = hasStillImages;
    }

    public boolean hasMultiframeImages() {
        return hasMultiframeImages;
    }

    public void setHasMultiframeImages(boolean hasMultiframeImages) {
        this.hasMultiframeImages = hasMultiframeImages;
    }

    public boolean isBroken() {
        return isBroken;
    }

    public void setBroken(boolean isBroken) {
        this.isBroken = isBroken;
    }

    public synchronized boolean isVisusNoPixelComplete() {
        // Each no-pixel image inserted lowers the level and each exchange raises it. For example,
        // three such inserts give -3, and three exchanges bring it back to 0, which counts as
        // complete.
        return completeLevel >= 0;
    }

    public synchronized void setPixelDataHasBeenRemoved() {
        hasVisusNoPixel = true;
        --completeLevel;
    }

    public synchronized void setVisusNoPixelExchanged() {
        ++completeLevel;
    }

    public int getNumberOfMissingVisusNoPixelImages() {
        // Negates the level, so -3 reports 3 missing images. A level above 0 gives a negative
        // count.
        return completeLevel * -1;
    }

    public boolean hasVisusNoPixel() {
        return hasVisusNoPixel;
    }

    public boolean isOrderStatusSent() {
        return orderStatusSent;
    }

    public void setOrderStatusSent(boolean orderStatusSent) {
        this.orderStatusSent = orderStatusSent;
    }

    @Override
    public void addImageCollection(ImageCollection toadd) {
        orderStatusSent = false;
        super.addImageCollection(toadd);
    }

    @Override
    public boolean insertImage(DicomInformation dicomInfo) {
        // Any added content clears the order-status flag.
        orderStatusSent = false;
        boolean inserted = super.insertImage(dicomInfo);
        // keep tracking missing bulk data pixel
        if (dicomInfo.isVisusNoPixelData()) {
            setPixelDataHasBeenRemoved();
        }
        return inserted;
    }

    public boolean isSeriesComplete() {
        return seriesComplete;
    }

    public void setSeriesComplete(boolean seriesComplete) {
        this.seriesComplete = seriesComplete;
    }

    public boolean isSeriesPixelDataComplete() {
        // Once any no-pixel image has arrived, the exchange counter decides completeness and the
        // seriesComplete flag is ignored.
        if (hasVisusNoPixel()) {
            return isVisusNoPixelComplete();
        } else {
            return isSeriesComplete();
        }
    }

    /**
     * This method is used for identification of registered images. If there were two image sets that are registered
     * with each other, so that only one instance of an image is present within the two image sets and this instance is
     * shared between both sets.
     *
     * @return Returns whether the series is an registered image. registration refers to the set of points in a
     * compatible coordinate system where the spatial transforms occurs.
     */
    public boolean isRegisteredSeries() {
        if (!hasImages()) {
            return false;
        }
        return first().isRegisteredImage();
    }

    /**
     * This method is used for identification of the main series of an registration study.
     *
     * @return Return whether the series is the main series of an registered image series.
     */
    public boolean isRegistrationMainSeries() {
        if (!hasImages()) {
            // An empty series is never a main series, whatever the flag says.
            return false;
        }
        return isRegistrationMainSeries;
    }

    /**
     * Use this, to indicate if the series is an main series of an registration study.
     *
     * @param isMainSeries Set to true, if the series is the main series of an registered study.
     */
    public void setRegistrationMainSeries(boolean isMainSeries) {
        this.isRegistrationMainSeries = isMainSeries;
    }

    public double getSliceDistance() {
        return getImageCollectionProperties().getAverageSliceDistance();
    }

    /**
     * If the offset (distances between images) aren't slightly the same this method returns 'true'.
     */
    public boolean isNotEquidistant() {
        // True when the deviation factor is strictly above the warning threshold.
        return getImageCollectionProperties().getDistantDeviationFactor() > ImageCollectionProperties.MINIMAL_WARNING_DISTANCE;
    }

    public void setStudy(Study study) {
        this.study = study;
    }

    public void addValue(String key, Object value) {
        Vector<Object> attributes;
        if (seriesAttributes.containsKey(key)) {
            attributes = seriesAttributes.get(key);
        } else {
            attributes = new Vector<>();
        }
        // Duplicates, judged by equals, are ignored. The put only matters for a newly created
        // vector.
        if (!attributes.contains(value)) {
            attributes.add(value);
            seriesAttributes.put(key, attributes);
        }
    }

    @Override
    public boolean hasValue(String key) {
        boolean hasValue = (this.seriesAttributes.containsKey(key) && seriesAttributes.get(key) != null);
        if (hasImages()) {
            // A stored non-null entry takes precedence. Only without one is the middle image
            // asked.
            DicomInformation dinfo = getElement(getNumberOfImages() / 2);
            DicomTag keyAsDicomTag = new DicomTag(key);
            if (!hasValue) {
                hasValue = dinfo.dicomObj.existsDicomElement(keyAsDicomTag);
            }
        } else if (this.seriesAttributes.containsKey(key)) {
            // Without images, a key mapped to null counts as absent, unlike in hasKey.
            return this.seriesAttributes.get(key) != null;
        }

        return hasValue;
    }

    @Override
    public Vector<Object> getValues(String key) {
        Vector<Object> returnVector = new Vector<>();
        if (hasImages()) {
            // Uses the image at size/2 - 1, clamped at 0, while hasValue and hasKey use size/2.
            // With 4 images this reads index 1, not 2.
            DicomInformation dinfo = getElement(Math.max(getNumberOfImages() / 2 - 1, 0));
            DicomTag keyAsDicomTag = new DicomTag(key);
            // Stored values are merged only when this image holds the tag with a value. Otherwise
            // an empty vector is returned even if values were stored.
            if (dinfo.dicomObj.existsDicomElementWithAtLeastOneValue(keyAsDicomTag)) {
                Object values[] = dinfo.dicomObj.getValues(keyAsDicomTag);
                if (values != null && values.length > 0) {
                    returnVector.addAll(VectorTool.createVector(values));
                }
                if (seriesAttributes.containsKey(key)) {
                    Vector<Object> vector = (seriesAttributes.get(key));
                    Iterator iterator = vector.iterator();
                    while (iterator.hasNext()) {
                        Object object = iterator.next();
                        if (!returnVector.contains(object)) {
                            returnVector.add(object);
                        }
                    }
                }
                // The merged result, image values first and then stored extras without duplicates,
                // replaces the stored vector.
                seriesAttributes.put(key, returnVector);
            }
        } else {
            if (hasValue(key)) {
                // Returns the stored vector itself, so changes by the caller alter the series
                // attributes.
                return this.seriesAttributes.get(key);
            }
        }
        return returnVector;
    }

    @Override
    public boolean hasKey(String key) {
        // A key counts even if its stored vector is null.
        boolean hasKey = seriesAttributes.containsKey(key);
        if (hasImages()) {
            DicomInformation dinfo = getElement(getNumberOfImages() / 2);
            DicomTag keyAsDicomTag = new DicomTag(key);
            if (!hasKey) {
                hasKey = dinfo.dicomObj.existsDicomElement(keyAsDicomTag);
            }
        }
        return hasKey;
    }

    /**
     * @return true when the series holds images and none of them is marked invalid
     */
    public boolean isValid() {
        if (!hasImages()) {
            return false;
        }
        for (int i = 0; i < size(); i++) {
            if (getImage(i) != null && !getImage(i).isValid()) {
                return false;
            }
        }
        return true;
    }

    public boolean hasInitialErrorTextForSeriesBeenShown() {
        return hasInitialErrorTextForSeriesBeenShown;
    }

    public void setInitialErrorTextForSeriesHasBeenShown(boolean hasInitialErrorTextForSeriesBeenShown) {
        this.hasInitialErrorTextForSeriesBeenShown = hasInitialErrorTextForSeriesBeenShown;
    }


    /**
     * Marks and values of the series kept by the viewer (as the callers read them; nothing sets
     * most of them yet): shown (a series of the model is shown unless hidden), selected in the
     * thumbnail tree, its sequence number, the image
     * shown first, a context of its own, writable, its sort mode, the series stacked with it, its
     * display flags and its load information.
     */
    private boolean visible = true;
    private boolean selected = false;
    private int sequenceNumber = 0;
    private int defaultIndex = 0;
    private boolean context = false;
    private boolean writable = false;
    private String sortMode = null;
    private final List<Series> stackSeries = new ArrayList<Series>();
    private final Flags flags = new Flags();
    private final Info info = new Info();

    public boolean isVisible() {
        return visible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public boolean hasContext() {
        return context;
    }

    public boolean isWritable() {
        return writable;
    }

    public String getSortMode() {
        return sortMode;
    }

    public List<Series> getStackSeries() {
        return stackSeries;
    }

    public Flags getFlags() {
        return flags;
    }

    public Info getInfo() {
        return info;
    }

    /**
     * @return the series UID without the sub-series suffix (":" and the sub-series number) that a
     *         separated series carries
     */
    public String getBaseSeriesUid() {
        String uid = getSeriesInstanceUID();
        if (uid == null) {
            return null;
        }
        int separator = uid.indexOf(':');
        return separator < 0 ? uid : uid.substring(0, separator);
    }

    /**
     * @return the image that stands for the series (its first image), null for an empty series
     */
    public DicomImage getRepresentativeImage() {
        return size() == 0 ? null : getImage(0);
    }

    /**
     * Display flags of the series: hidden from the viewing sections.
     */
    public static class Flags {
        public boolean hidden = false;
    }

    /**
     * Load information of the series: what is handed to the loader with its images.
     */
    public static class Info {
        public Object payload = null;
    }

    /**
     * Display protocol of the series: whether a section showing it scrolls back to the start.
     */
    private final DisplayProtocol displayProtocol = new DisplayProtocol();

    public DisplayProtocol getDisplayProtocol() {
        return displayProtocol;
    }

    public static class DisplayProtocol {
        private boolean scrollToStart = false;

        public boolean isScrollToStart() {
            return scrollToStart;
        }
    }

    /**
     * Spacing of a volume series' reformatted slices.
     */
    private final SpacingInfo spacingInfo = new SpacingInfo();

    public SpacingInfo getSpacingInfo() {
        return spacingInfo;
    }

    public static class SpacingInfo {
        private double spacing = 0;

        public void setSpacing(double spacing) {
            this.spacing = spacing;
        }
    }

    /**
     * @return the image of an element of the series, null when the element has no image state
     */
    private static DicomImage imageOf(DicomInformation dinfo) {
        return dinfo == null || dinfo.getOriginalImageStateModel() == null ? null
                : dinfo.getOriginalImageStateModel().getDicomImage();
    }

    /**
     * @return true when the images of the series can be read: the series is not broken
     */
    public boolean isReadable() {
        return !isBroken();
    }

    /**
     * @return true when an image of the series holds compressed pixel data (see
     *         DicomImage.isCompressed)
     */
    public boolean isCompressed() {
        for (DicomInformation dinfo : this) {
            DicomImage image = imageOf(dinfo);
            if (image != null && image.isCompressed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The navigator over the images of the series.
     */
    private final Navigator navigator = new Navigator();

    public Navigator getNavigator() {
        return navigator;
    }

    /**
     * Navigates the images of the series.
     */
    public final class Navigator {
        /**
         * @return true when the given image is one of the images of the series (the same instance,
         *         see getIndexOf)
         */
        public boolean isSameImage(DicomImage image) {
            return image != null && image.getImageStateModel() != null
                    && getIndexOf(image.getImageStateModel().getDicomInformation()) >= 0;
        }
    }

    /**
     * The geometry of the series, read from its images.
     */
    private final Geometry geometry = new Geometry();

    public Geometry getGeometry() {
        return geometry;
    }

    /**
     * Geometry of the series: the volume its images span.
     */
    public final class Geometry {
        private final Volume volume = new Volume();

        public Volume getVolume() {
            return volume;
        }
    }

    /**
     * The volume the images of the series span.
     */
    public final class Volume {
        /**
         * @return the anchor of the volume in patient coordinates: the anchor (image position) of the
         *         plane of the series' first image; the origin of patient space when the series gives
         *         no plane
         */
        public double[] getAnchor() {
            ImagePlane plane = hasImages() ? first().getImagePlane() : null;
            return plane == null || plane.getAnchor() == null ? new double[3] : plane.getAnchor().clone();
        }
    }

    /**
     * The display settings of the series.
     */
    private final Settings settings = new Settings();

    public Settings getSettings() {
        return settings;
    }

    /**
     * Display settings of the series: the orientation in which its volume is shown transversal
     * (null while the standard orientation applies) and its window.
     */
    public final class Settings {
        public Matrix3d transversalOrientation = null;

        /**
         * @return the window the series is shown with: the window of its first image, null for an
         *         empty series
         */
        public DicomWindow getWindowSettings() {
            DicomImage image = hasImages() ? imageOf(first()) : null;
            return image == null ? null : image.getWindowState();
        }
    }

    /**
     * The tag (label) of the series.
     */
    private final Tag tag = new Tag();

    public Tag getTag() {
        return tag;
    }

    /**
     * The tag of the series: the name it is shown with.
     */
    public final class Tag {
        /**
         * @return the description of the series, else the Series Description of its first image,
         *         else its UID
         */
        public String getName() {
            if (getDescription() != null) {
                return getDescription();
            }
            if (hasImages() && first().seriesDescription != null && !first().seriesDescription.isEmpty()) {
                return first().seriesDescription;
            }
            return getSeriesInstanceUID();
        }
    }
}
