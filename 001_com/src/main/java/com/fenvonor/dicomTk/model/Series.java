/*
 * Keeps the images of one series, inherited from ImageCollection, together with a per-series cache
 * of tag values keyed by tag string, display flags and a usage counter. Tag queries (isValid,
 * getValues, contains) consult the cache and fall back to the dataset of an image near the middle
 * of the series. getValues writes merged values back into the cache. Removing the last image or
 * clearing the series empties the cache. retain and release move the counter that isAvailable and
 * isUsable read, and insertSorted can trigger release. Copies made by the copy constructors share
 * the same cache map.
 */
package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.tools.lang.CollectionUtil;
import com.fenvonor.tools.collect.Lookup;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Provides a metadata enriched  container of Images.
 */
public class Series
        extends ImageCollection
        implements Lookup {

    private Study context;
    private String seriesUid;
    private String label;

    // internal metadata storage
    private Map<String, Vector<Object>> tagValues = new HashMap<String, Vector<Object>>();

    private boolean visible = false;
    private boolean flagged = false;
    private boolean locked = false;
    private boolean expanded = false;
    /**
     * Cleared by addAll and insertSorted; otherwise it changes only through setStale.
     */
    private boolean stale = false;
    private boolean marked = false;
    private boolean complete = false;

    /**
     * Usage counter, decremented by release() and incremented by retain().
     */
    private int refCount = 0;

    /**
     * Becomes true on the first release() and is never reset in this class. Copies inherit it.
     */
    private boolean released = false;
    /**
     * isUsable falls back to this flag when the series has not been released.
     */
    private boolean ordered = false;

    public Series(Study context, String seriesUid) {
        this.context = context;
        this.seriesUid = seriesUid;
    }

    /**
     * Copy Constructor creating a copy with the same series uid, sharing the tag value cache.
     *
     * @param series
     */
    public Series(Series series) {
        this(series, series.seriesUid);
    }

    /**
     * Copy constructor with partial properties.
     *
     * Properties are: <ul> <li>flags</li> <li>context</li> <li>label</li> <li>tag values</li> </ul>
     *
     * @param series
     * @param seriesUid
     */
    public Series(Series series, String seriesUid) {
        // refCount and marked are not copied, so a copy starts with a count of 0 and is unmarked.
        // No images are copied here, only capacity.
        this.seriesUid = seriesUid;
        this.context = series.context;

        this.locked = series.locked;
        this.flagged = series.flagged;
        this.released = series.released;
        this.expanded = series.expanded;
        this.visible = series.visible;
        this.stale = series.stale;
        this.ordered = series.ordered;

        this.label = series.label;
        this.capacity = series.capacity;
        // Because the map is shared, emptying either series clears the cached values of both.
        this.tagValues = series.tagValues;
        this.complete = series.complete;
    }

    /**
     * indexOf matches by equals, so only the first equal image is removed. An image that is absent
     * causes no removal and no notification.
     */
    public void removeImage(DicomImage image) {
        int index = images.indexOf(image);
        if (index >= 0) {
            reinsertImage(index, image);
        }
    }

    /**
     * Removes the image at the given index and notifies the listeners.
     *
     * @param index
     * @param image
     */
    private void reinsertImage(int index, DicomImage image) {
        // Removal happens before notification, so listeners see the updated list. The mode value 1
        // equals ImageEventListener.MODE_ONE.
        images.remove(index);
        notifyListeners(1, image);

        if (images.isEmpty()) {
            // reset Tagvalues, which is permanently cached otherwise
            tagValues.clear();
        }
    }

    public void clearImages() {
        images.clear();
        // Mode 4, equal to ImageEventListener.MODE_FOUR, carries the series UID rather than an
        // image.
        notifyListeners(4, getSeriesUid());

        if (images.isEmpty()) {
            // reset Tagvalues, which is permanently cached otherwise
            tagValues.clear();
        }
    }

    public int getImageCount() {
        return images.size();
    }

    /**
     * returns a image which is guaranteed not null. If the requests image does not exists, an empty image is returned.
     *
     * @param imageIndex
     * @return
     */
    public DicomImage getImage2(int imageIndex) {

        // A null list or an index at or beyond the size returns a new empty image rather than
        // throwing.
        if (images == null || images.size() <= imageIndex) {
            return new DicomImage();
        }

        return images.elementAt(imageIndex);
    }

    // find an image by its uid, an empty image if there is none.
    public DicomImage findImage(String imageUid) {
        DicomImage image;

        // Linear scan that returns the first match. A null UID matches the first image whose UID
        // is also null.
        for (int i = 0; i < images.size(); i++) {
            image = images.elementAt(i);
            if (imageUid == null && image.getImageUid() == null) {
                return image;
            } else if (image.getImageUid() != null && image.getImageUid().equals(imageUid)) {
                return image;
            }
        }

        return new DicomImage();
    }

    @Override
    public String getSeriesUid() {
        return seriesUid;
    }

    /**
     * Replaces any cached modality list with a single-element list holding the new value.
     */
    public void setModality(String modality) {
        Vector<Object> values = new Vector<Object>();
        values.add(modality);
        tagValues.put(BaseDicomTagNames.TAG_modality.toString(), values);
    }

    /**
     * On a cache miss, reads the modality from the first image's dataset, stores it, then recurses
     * once so the value is returned through the cache branch. Later calls hit the cache until it
     * is cleared.
     */
    public String getModality() {
        if (tagValues.containsKey(BaseDicomTagNames.TAG_modality.toString())) {
            return tagValues.get(BaseDicomTagNames.TAG_modality.toString()).firstElement().toString();
        } else {
            Vector<Object> values = new Vector<Object>();
            values.add(first().dataset.getValueAsString(BaseDicomTagNames.TAG_modality));
            tagValues.put(BaseDicomTagNames.TAG_modality.toString(), values);
            return getModality();
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public Study getContext() {
        return context;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Judged by the first image only.
     */
    public boolean isMultiframe() {
        if (images == null || !isNotEmpty()) {
            return false;
        }
        return this.first().isMultiframe();
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Returns {@code true} if the usage counter of this series is not negative.
     *
     * @return {@code true} if the series isn't used anywhere else, {@code false} otherwise.
     */
    public synchronized boolean isAvailable() {
        // Example: retain followed by release leaves 0, so the result is true. A single release
        // without retain leaves -1, so the result is false.
        return refCount >= 0;
    }

    /**
     * Indicates, that a user no longer wants to use the series data.
     *
     * @see #isAvailable()
     */
    public synchronized void release() {
        this.released = true;
        refCount--;
    }

    /**
     * Indicates, that a user still wants to use the series data.
     */
    public synchronized void retain() {
        refCount++;
    }

    /**
     * The negated counter. After two releases and one retain, refCount is -1 and the lock count is
     * 1.
     */
    public int getLockCount() {
        return refCount * -1;
    }

    public boolean isReleased() {
        return this.released;
    }

    public boolean isStale() {
        return stale;
    }

    public void setStale(boolean stale) {
        this.stale = stale;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    @Override
    public void addAll(ImageCollection collection) {
        stale = false;
        super.addAll(collection);
    }

    @Override
    public boolean insertSorted(DicomImage image) {
        stale = false;
        boolean inserted = super.insertSorted(image);
        // Runs after the insertion, so each inserted image that requests release decrements the
        // counter once.
        if (image.isReleaseRequested()) {
            release();
        }
        return inserted;
    }

    /**
     * A released series is usable only while refCount >= 0. An unreleased one is usable only when
     * it is ordered.
     */
    public boolean isUsable() {
        if (isReleased()) {
            return isAvailable();
        }
        return isOrdered();
    }

    public boolean isImageInverted() {
        if (!isNotEmpty()) {
            return false;
        }
        return first().isInverted();
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isMarked() {
        // An empty series always reports unmarked, but the stored flag is kept for when images
        // arrive.
        if (!this.isNotEmpty()) {
            return false;
        }
        return marked;
    }

    public double getDistance() {
        return getFrameSelection().getSliceSpacing();
    }

    public boolean isNearWarningDistance() {
        // The comparison is strict, so with the default threshold of 0.1 a distance of exactly 0.1
        // gives false.
        return getFrameSelection().getDistance() > ImageInfo.minWarningDistance;
    }

    public void setContext(Study study) {
        this.context = study;
    }


    /**
     * Creates the list on the first value for a tag and skips values already present by equals. An
     * existing cached list is changed in place, so the put is only needed for a new list.
     */
    public void addTagValue(String EventType, Object value) {
        Vector <Object> vec;
        if (tagValues.containsKey(EventType)) {
            vec = tagValues.get(EventType);
        } else {
            vec = new Vector<Object>();
        }
        if (!vec.contains(value)) {
            vec.add(value) ;
            tagValues.put(EventType,vec);
        }
    }


    @Override
    public boolean isValid(String tag) {
        // A cached tag counts only if its list is non-null. Otherwise the middle image's dataset
        // decides.
        boolean result = (tagValues.containsKey(tag) && tagValues.get(tag) != null);
        if (isNotEmpty()) {
            // The index is size / 2: for a size of 4 that is image 2, and for a size of 1 it is
            // image 0.
            DicomImage img = getImage(size() / 2);

            DicomTag dicomTag = new DicomTag(tag);

            if (!result) {
                result = img.dataset.existsDicomElement(dicomTag);
            }
        } else if (tagValues.containsKey(tag)) {
            return tagValues.get(tag) != null;
        }
        return result;
    }

    @Override
    public Vector<Object> getValues(String tag) {
        Vector<Object> result = new Vector<Object>();
        if (isNotEmpty()) {
            // This index differs from the one isValid uses. A size of 4 or 5 gives image 1, and a
            // size of 1 gives max(-1, 0) = 0.
            DicomImage img = getImage(Math.max((size() / 2) - 1, 0));

            DicomTag dicomTag = new DicomTag(tag);

            // If the element is missing or has no value, the result stays empty and the cache is
            // left untouched, even when cached values exist for the tag.
            if(img.dataset.existsDicomElementWithAtLeastOneValue(dicomTag)) {

                // This local variable hides the field, which is why the cache is reached through
                // this.tagValues below.
                Object[] tagValues = img.dataset.getValues(dicomTag);
                if (tagValues != null && tagValues.length > 0) {
                    result.addAll(CollectionUtil.toVector(tagValues));
                }

                if (this.tagValues.containsKey(tag)) {
                    for (Object value : this.tagValues.get(tag)) {
                        if (!result.contains(value)) {
                            result.add(value);
                        }
                    }
                }
                // The merged list replaces the cached one. Dataset values come first, followed by
                // any earlier cached values not already in the list.
                this.tagValues.put(tag, result);
            }
        } else if (isValid(tag)) {
            // Returns the cached list itself, so changes made by a caller alter the cache.
            return tagValues.get(tag);
        }
        return result;
    }

    @Override
    public boolean contains(String tag) {
        // Works like isValid, but a key mapped to null still counts, and an empty series answers
        // from the cache key alone.
        boolean result = tagValues.containsKey(tag);
        if (isNotEmpty()) {
            DicomImage img = getImage(size() / 2);
            DicomTag dicomTag = new DicomTag(tag);

            if (!result) {
                result = img.dataset.existsDicomElement(dicomTag);
            }
        }
        return result;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
