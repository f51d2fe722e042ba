/*
 * Builds a TimeSeries for one DICOM image from comparable images across its whole study. Once the
 * image and both definition lists pass their checks, a filter criterion selects study images; it
 * is either matched from the filter definitions or passed in. The selection is then narrowed by a
 * TIMESERIES_FILTER criterion built from the image, by image type, orientation and photometric
 * interpretation, and by shared patient position. The first sort criterion whose tag values differ
 * among the images orders them into a TimeSeriesCandidate, which becomes the TimeSeries. A valid
 * series is announced to the function panel group, and the CriteriaMatcher performs every lookup
 * and filter step.
 */
package com.fenvonor.jiveX.viewer.components.function.sort;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.criteria.AtomicCriterion;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.function.sort.comparators.ComparatorFactory;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class TimeNavigator {

    /**
     * Source of the sort criteria tried by findSortCriterion; isConfigured requires it to be
     * non-null and non-empty.
     */
    private DefinitionList sortDefinitions;

    /**
     * Source of the filter criterion when none is passed in; isConfigured requires it to be
     * non-null and non-empty.
     */
    private DefinitionList filterDefinitions;

    private CriteriaMatcher criteriaMatcher;

    private static final Logger logger = LoggerFactory.getInstance("jx.vb.timenavigation");

    public TimeNavigator(DefinitionList filter, DefinitionList sort) {
        super();
        criteriaMatcher = new CriteriaMatcher();
        this.filterDefinitions = filter;
        this.sortDefinitions = sort;
    }

    /**
     * When no filter definition matches the image, this logs it and returns an empty series
     * instead of null.
     */
    public TimeSeries createTimeSeries(DicomImage image) {
        if (!isApplicable(image) || !(isConfigured())) {
            return new TimeSeries();
        }
        Criterion crit = criteriaMatcher.findMatchingCriterion(this.filterDefinitions, image);
        if (crit == null) {
            logger.debug("No matching criterion found! Time navigation not possible");
            return new TimeSeries();
        }
        return createTimeSeries(image, crit);
    }

    /**
     * The checks run again because callers may reach this overload directly with their own
     * criterion.
     */
    public TimeSeries createTimeSeries(DicomImage image, Criterion filterCriterion) {
        if (!isApplicable(image) || !(isConfigured())) {
            return new TimeSeries();
        }
        return buildTimeSeries(createCandidate(image, filterCriterion));
    }

    protected boolean isConfigured() {
        if (filterDefinitions == null) {
            logger.error("No FilterDefinitonList configured for Timenavigation! Timenavigation not possible");
            return false;
        }
        if (filterDefinitions.getDefinitions().isEmpty()) {
            logger.error("Configured FilterDefinitonList for Timenavigation is empty! Timenavigation not possible");
            return false;
        }
        if (sortDefinitions == null) {
            logger.error("No SortDefinitionList configured for Timenavigation! Timenavigation not possible");
            return false;
        }
        if (sortDefinitions.getDefinitions().isEmpty()) {
            logger.error("Configured SortDefinitionList for Timenavigation is empty! Timenavigation not possible");
            return false;
        }
        return true;
    }

    /**
     * The study is required because filtering searches all of its images.
     */
    protected boolean isApplicable(DicomImage image) {
        if (image == null) {
            return false;
        }
        if (image.getSeries() == null) {
            return false;
        }
        if (image.getSeries().getStudy() == null) {
            return false;
        }
        if (!this.criteriaMatcher.isSupported(image)) {
            return false;
        }
        return true;
    }

    /**
     * An invalid candidate gives an empty series. Otherwise the built series is returned even if
     * it fails isValid; only a valid one raises SERIES_CREATED, while a failed one logs each time
     * point's image count.
     */
    private TimeSeries buildTimeSeries(TimeSeriesCandidate candidate) {
        if (!candidate.isValid()) {
            return new TimeSeries();
        }
        TimeSeries series = new TimeSeries(candidate);
        if (series.isValid()) {
            announceSeriesCreated(series);
            logger.debug("Created TimeSeries with Time Points: " + series.size());
        } else {
            logger.debug("TimeSeries creation failed! Number of TP: " + series.size());
            for (int i = 0; i < series.getPointCount(); i++) {
                logger.debug("TP " + i + " with " + series.get(i).getImageCount() + " images ");
            }
        }
        return series;
    }

    /**
     * If filtering leaves no images, this returns an empty candidate, which isValid rejects.
     * Otherwise the filtered images are sorted by the chosen sort criterion and stored with both
     * criteria.
     */
    private TimeSeriesCandidate createCandidate(DicomImage image, Criterion filterCriterion) {
        TimeSeriesCandidate candidate = new TimeSeriesCandidate();
        candidate.setFilterCriterion(filterCriterion);
        candidate.setImages(image.getSeries().getImages());
        List<DicomImage> allImages = filterImages(image, image.getSeries().getStudy(), filterCriterion);
        if ((allImages == null) || allImages.isEmpty()) {
            logger.debug("Only one point in time detected! No time navigation possible");
            return new TimeSeriesCandidate();
        }
        Criterion crit = findSortCriterion(allImages);
        // The sort also decides which image comes first, and TimeSeries counts time points from
        // that image's patient position.
        Collections.sort(allImages, ComparatorFactory.create(crit));
        candidate.setImages(allImages);
        candidate.setSortCriterion(crit);
        return candidate;
    }

    private void announceSeriesCreated(TimeSeries series) {
        TimeSeriesEvent evt = new TimeSeriesEvent(TimeSeriesEvent.TimeSeriesEventType.SERIES_CREATED);
        evt.setNumberOfTimePoints(series.getPointCount());
        evt.setIndex(0);
        EventRegistry.dispatchToGroup(RVEventGroup.VB_FunctionPanel, evt);
    }

    /**
     * Each step narrows the previous result, starting from every study image that matches the
     * filter criterion; the reference image is passed to the frame-of-reference and tag filters.
     */
    protected List<DicomImage> filterImages(DicomImage image, Study baseStudy, Criterion filterCriterion) {
        List<DicomImage> images = this.criteriaMatcher.findImages(baseStudy, filterCriterion);
        logger.debug("Found " + images.size() + " with criterion: " + filterCriterion.getName());
        Criterion frameOfReferenceFilter = criteriaMatcher.createCriterion(image, CriterionType.TIMESERIES_FILTER);
        images = criteriaMatcher.filter(images, frameOfReferenceFilter);
        logger.debug("Found " + images.size() + " images with same Frame of Reference UID");
        images = criteriaMatcher.filterByTagValue(images, DicomTagNames.TAG_imageType, image);
        images = criteriaMatcher.filterByTagValue(images, DicomTagNames.TAG_imageOrientationPatient, image);
        images = criteriaMatcher.filterByTagValue(images, DicomTagNames.TAG_photometricInterpretation, image);
        return filterByImagePosition(images);
    }

    /**
     * Keeps only images whose Image Position (Patient) equals that of another image, comparing all
     * pairs. For A=P1, B=P1, C=P2 the result is [B, A]: A adds its match B and then itself, B is
     * skipped as already added, and C has no match and is dropped.
     */
    private List<DicomImage> filterByImagePosition(List<DicomImage> images) {
        List<DicomImage> returnValue = new ArrayList<DicomImage>();
        for (DicomImage image : images) {
            if (returnValue.contains(image)) {
                continue;
            }
            boolean additionalImages = false;
            Vector<Object> position = image.getImageStateModel().getDicomInformation().getValues(DicomTagNames.TAG_imagePositionPatient.toString());
            for (DicomImage tmp : images) {
                if (tmp.equals(image)) {
                    continue;
                }
                Vector<Object> tmpPosition = tmp.getImageStateModel().getDicomInformation().getValues(DicomTagNames.TAG_imagePositionPatient.toString());
                if (tmpPosition.equals(position)) {
                    additionalImages = true;
                    returnValue.add(tmp);
                }
            }
            if (additionalImages) {
                returnValue.add(image);
            }
        }
        return returnValue;
    }

    /**
     * Tries the criteria the sort definitions match for the first image, in the order the matcher
     * returns them, and returns the first one that tells the images apart, or null.
     */
    protected Criterion findSortCriterion(List<DicomImage> images) {
        if ((images == null) || images.isEmpty()) {
            return null;
        }

        for (Criterion crit : criteriaMatcher.findMatchingCriteria(this.sortDefinitions, images.get(0))) {
            if (isDiscriminating(crit, images)) {
                logger.debug("Found Sortcriterion: " + crit.getName());
                return crit;
            }
        }
        return null;
    }

    /**
     * Only atomic criteria qualify, since the test reads one tag key. The first image's values are
     * the baseline. A later image lacking the key or its values rejects the criterion at once;
     * otherwise one later differing value is enough. Values [1], [1], [2] give true, [1], [1] give
     * false, and [1], [], [2] give false.
     */
    protected boolean isDiscriminating(Criterion crit, List<DicomImage> images) {
        boolean returnValue = false;
        if (crit instanceof AtomicCriterion) {
            String key = ((AtomicCriterion)crit).getKey();
            Vector<Object> firstValue = null;
            for (DicomImage image : images) {
                if (firstValue == null) {
                    firstValue = image.getImageStateModel().getDicomInformation().getValues(key);
                    continue;
                }
                if (!image.getImageStateModel().getDicomInformation().hasKey(key) || image.getImageStateModel().getDicomInformation().getValues(key).isEmpty()) {
                    return false;
                }
                if (!firstValue.equals(image.getImageStateModel().getDicomInformation().getValues(key))) {
                    returnValue = true;
                }
            }
        }
        return returnValue;
    }

    /**
     * Replaces the matcher used by all later applicability checks, lookups and filters.
     */
    public void setCriteriaMatcher(CriteriaMatcher matcher) {
        this.criteriaMatcher = matcher;
    }

}
