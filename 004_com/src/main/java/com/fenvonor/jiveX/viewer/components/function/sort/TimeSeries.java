/*
 * Turns a TimeSeriesCandidate into ordered time points and maps images back to them. The number of
 * time points is the number of candidate images at the first image's patient position. populate
 * then takes one position at a time, binding its images in sort order to the points and removing
 * them from the candidate's list. Each point gets a random uid mapped to its list index, and each
 * bound image receives a PointInTimeIdentifier with the series uid and that point uid, which
 * indexOf reads back.
 */
package com.fenvonor.jiveX.viewer.components.function.sort;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.PointInTimeIdentifier;
import com.fenvonor.jiveX.viewer.components.function.sort.comparators.ComparatorFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

public class TimeSeries extends ArrayList<TimePoint> {

    /**
     * Maps each time point uid to its list position; written only by addTimePoint and the copy
     * constructor.
     */
    private Map<String, Integer> uidIndexes;

    private int pointCount = 0;

    /**
     * Random per series and kept by the copy constructor; it becomes the time series uid of every
     * identifier.
     */
    private String uid;

    public TimeSeries() {
        super();
        this.uidIndexes = new HashMap<String, Integer>();
        this.pointCount = 0;
        this.uid = UUID.randomUUID().toString();
    }

    public TimeSeries(TimeSeriesCandidate candidate) {
        this();
        addTimePoints(candidate);
        populate(candidate);
    }

    /**
     * Copies keep the uid and index map, so they resolve the same images, but they hold new
     * TimePoint objects in their own list.
     */
    public TimeSeries(TimeSeries source) {
        super();
        this.uidIndexes = new HashMap<String, Integer>(source.uidIndexes);
        this.pointCount = source.getPointCount();
        this.uid = source.getUid();
        for (TimePoint timePoint : source) {
            add(new TimePoint(timePoint));
        }
    }

    /**
     * Example: six images, two at each of P1, P2 and P3, give two time points; three calls each
     * bind one image per point, leaving three images in each point. A position whose image count
     * differs from the point count ends the recursion and leaves the rest of the images unbound.
     */
    protected void populate(TimeSeriesCandidate candidate) {
        List<DicomImage> sortedImages = sortImages(candidate);
        if (sortedImages.size() != this.size()) {
            return;
        }
        bindImages(sortedImages);
        List<DicomImage> remaining = candidate.getImages();
        // Shrinking the candidate's own list is what moves the next call on to the next position.
        remaining.removeAll(sortedImages);
        if (!remaining.isEmpty()) {
            populate(candidate);
        }
        if (remaining.size() < sortedImages.size()) {
            return;
        }
    }

    private void bindImages(List<DicomImage> sortedImages) {
        for (int i = 0; i < sortedImages.size(); i++) {
            TimePoint timePoint = this.get(i);
            DicomImage sorted = sortedImages.get(i);
            sorted.setPointInTimeIdentifier(timePoint.getIdentifier());
            timePoint.addSorted(sorted);
        }
    }

    /**
     * The candidate's list must be non-empty, since its first image sets the position.
     */
    private List<DicomImage> sortImages(TimeSeriesCandidate candidate) {
        List<DicomImage> images = candidate.getImages();
        Vector<Object> position = getImagePosition(images.get(0));
        List<DicomImage> sorted = new ArrayList<DicomImage>();
        for (DicomImage image : images) {
            if (getImagePosition(image).equals(position)) {
                sorted.add(image);
            }
        }
        Collections.sort(sorted, ComparatorFactory.create(candidate.getSortCriterion()));
        return sorted;
    }

    private Vector<Object> getImagePosition(DicomImage image) {
        return image.getImageStateModel().getDicomInformation().getValues(DicomTagNames.TAG_imagePositionPatient.toString());
    }

    private void addTimePoints(TimeSeriesCandidate candidate) {
        int numberOfTimePoints = sortImages(candidate).size();
        for (int i = 0; i < numberOfTimePoints; i++) {
            addTimePoint(candidate.getIndex());
        }
    }

    private void addTimePoint(int index) {
        String seriesUid = UUID.randomUUID().toString();
        PointInTimeIdentifier pti = createIdentifier(seriesUid);
        TimePoint timePoint = new TimePoint(pti);
        timePoint.setSortMode(index);
        add(timePoint);
        // Storing the count before incrementing makes the mapped index equal the point's list
        // position.
        this.uidIndexes.put(seriesUid, pointCount++);
    }

    private PointInTimeIdentifier createIdentifier(String seriesUid) {
        PointInTimeIdentifier pti = new PointInTimeIdentifier();
        pti.setTimeSeriesUid(uid);
        pti.setTimePointUid(seriesUid);
        return pti;
    }

    public int indexOf(DicomImage image) {
        if (uidIndexes.containsKey(image.getPointInTimeIdentifier().getTimePointUid())) {
            return uidIndexes.get(image.getPointInTimeIdentifier().getTimePointUid()).intValue();
        }
        return -1;
    }

    /**
     * The uid must belong to this series; an unknown one unboxes null and throws
     * NullPointerException.
     */
    public int indexOf(String uid) {
        return uidIndexes.get(uid).intValue();
    }

    /**
     * The index comes from the series the manager has cached for the image, so the image must be
     * tracked there.
     */
    public TimePoint getTimePoint(DicomImage image) {
        return get(TimeSeriesManager.getInstance().getPositionIndex(image));
    }

    public String getUid() {
        return uid;
    }

    public int getPointCount() {
        return pointCount;
    }

    /**
     * A series is valid when it has more than one time point and all time
     * points hold the same number of images.
     */
    public boolean isValid() {
        if (isEmpty() || (pointCount <= 1)) {
            return false;
        }
        // For example, counts of 3, 3 and 2 fail at the third point.
        int length = -1;
        for (int i = 0; i < this.size(); i++) {
            if (length == -1) {
                length = get(i).getImageCount();
            } else if (length != get(i).getImageCount()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + pointCount;
        result = prime * result + ((uidIndexes == null) ? 0 : uidIndexes.hashCode());
        result = prime * result + ((uid == null) ? 0 : uid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // ArrayList.equals accepts any List with equal elements, so the class is checked
        // separately.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TimeSeries other = (TimeSeries) obj;
        if (pointCount != other.pointCount) {
            return false;
        }
        if (uidIndexes == null) {
            if (other.uidIndexes != null) {
                return false;
            }
        } else if (!uidIndexes.equals(other.uidIndexes)) {
            return false;
        }
        if (uid == null) {
            if (other.uid != null) {
                return false;
            }
        } else if (!uid.equals(other.uid)) {
            return false;
        }
        return true;
    }

}
