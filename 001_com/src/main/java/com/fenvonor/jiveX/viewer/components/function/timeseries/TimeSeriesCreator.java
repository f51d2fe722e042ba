package com.fenvonor.jiveX.viewer.components.function.timeseries;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.criteria.AtomicCriterion;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.function.sorting.ComparatorFactory;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

/**
 * The class TimeSeriesCreator is used as a helper to create time series.
 */
public class TimeSeriesCreator {

   private static final Logger LOGGER = LoggerFactory.getInstance(TimeNavigationConstants.LOGGER_NAME);

   private CriteriaSelector criteriaSelector = new CriteriaSelector();
   private TimeSeriesStore   sortDefinitionList;
   private TimeSeriesStore   filterDefinitionList;

   /**
    * Constructor of class {@link TimeSeriesCreator}.
    *
    * @param filterDefinitionList the filter definitions which can be applied
    * @param sortDefinitionList the sort definitions which can be applied
    */
   public TimeSeriesCreator(TimeSeriesStore filterDefinitionList, TimeSeriesStore sortDefinitionList) {
      this.filterDefinitionList = filterDefinitionList;
      this.sortDefinitionList = sortDefinitionList;
   }

   /**
    * Never returns null. An empty TimeSeries comes back when the image cannot navigate, the lists
    * are not configured, or no filter criterion matches.
    */
   public TimeSeries createTimeSeries(DicomImage referenceImage) {
      // canNavigate runs first, so the configuration errors are logged only for images that could
      // navigate at all.
      if (canNavigate(referenceImage) && isConfigured()) {
         Criterion filterCriterion = criteriaSelector.determineCriterion(filterDefinitionList, referenceImage);
         LOGGER.debug("Matching criterion determined: " + filterCriterion);

         if (filterCriterion != null) {
            return createTimeSeries(referenceImage, filterCriterion);
         } else {
            LOGGER.debug("No matching criterion found! Time navigation not possible");
            return new TimeSeries();
         }
      }
      return new TimeSeries();
   }

   /**
    * This is a public entry point, so it repeats both checks even when reached from the overload
    * above.
    */
   public TimeSeries createTimeSeries(DicomImage referenceImage, Criterion filterCriterion) {
      if (canNavigate(referenceImage) && isConfigured()) {
         LOGGER.debug("Creating time series configuration...");
         TimeSeriesSetup setup = buildConfiguration(referenceImage, filterCriterion);
         return buildTimeSeries(setup);
      } else {
         return new TimeSeries();
      }
   }

   /**
    * Checks if the filter and sort definitions of this class are configured and log respective error messages.
    *
    * @return true, if the filter definition list and the sort definition list are configured, false otherwise.
    */
   protected boolean isConfigured() {
      // Stops at the first failing check, so at most one error is logged per call.
      if (filterDefinitionList == null) {
         LOGGER.error("No FilterDefinitonList configured for Timenavigation! Timenavigation not possible");
         return false;
      } else if (filterDefinitionList.getItems().isEmpty()) {
         LOGGER.error("Configured FilterDefinitonList for Timenavigation is empty! Timenavigation not possible");
         return false;
      } else if (sortDefinitionList == null) {
         LOGGER.error("No SortDefinitionList configured for Timenavigation! Timenavigation not possible");
         return false;
      } else if (sortDefinitionList.getItems().isEmpty()) {
         LOGGER.error("Configured SortDefinitionList for Timenavigation is empty! Timenavigation not possible");
         return false;
      }

      return true;
   }

   protected boolean canNavigate(DicomImage referenceImage) {
      // The null checks come first so isApplicable never sees an image without a series or a
      // study.
      if (referenceImage == null || referenceImage.getSeries() == null || referenceImage.getSeries().getStudy() == null ) {
         return false;
      } else if (!criteriaSelector.isApplicable(referenceImage)) {
         return false;
      }

      return true;
   }

   private TimeSeries buildTimeSeries(TimeSeriesSetup setup) {
      // The empty setup from buildConfiguration fails here and yields an empty series without
      // dispatching any event.
      if (!setup.isValid()) {
         return new TimeSeries();
      }
      LOGGER.debug("Creating actual initial time series...");
      TimeSeries timeSeries = new TimeSeries(setup);

      // A non-uniform series is still returned, with no event sent. Callers must check
      // hasUniformSeries themselves.
      if (timeSeries.hasUniformSeries()) {
         dispatchSeriesCreated(timeSeries);
         LOGGER.debug("Created TimeSeries with Time Points: " + timeSeries.size());
      } else {
         LOGGER.debug("TimeSeries creation failed! Number of TP: " + timeSeries.size());
         for (int i = 0; i < timeSeries.getCount(); i++) {
            LOGGER.debug("TP " + i + " with " + timeSeries.get(i).getNumberOfImages() + " images ");
         }
      }

      return timeSeries;
   }

   private TimeSeriesSetup buildConfiguration(DicomImage referenceImage, Criterion filterCriterion) {
      TimeSeriesSetup configuration = new TimeSeriesSetup();
      configuration.setFilterCriterion(filterCriterion);
      // The selected index is the reference image's series index, not a position in the image
      // list.
      configuration.setSelectedIndex(referenceImage.getSeries().getStudy().getSeriesIndex(referenceImage.getSeries().getSeriesInstanceUID()));

      List<DicomImage> matchingImages = findMatchingImages(
            referenceImage,
            referenceImage.getSeries().getStudy(),
            filterCriterion);

      // Returns a fresh setup instead of the partly filled one, so isValid fails at the first
      // check.
      if (matchingImages == null || matchingImages.isEmpty()) {
         LOGGER.debug("Only one point in time detected! No time navigation possible");
         return new TimeSeriesSetup();
      } else {
         LOGGER.debug("Found " + matchingImages.size() + " matching images.");

         // May return null, and isValid then rejects the setup for having no sort criterion.
         Criterion sortCriterion = findSortCriterion(matchingImages);
         Collections.sort(matchingImages, ComparatorFactory.createComparator(sortCriterion));
         configuration.setSortCriterion(sortCriterion);

         // move selected image to first place
         if (matchingImages.contains(referenceImage)) {
            synchronized (matchingImages) {
               // remove drops the first occurrence, and the others keep their sorted order.
               // Example: [A, R, B] becomes [R, A, B].
               matchingImages.remove(referenceImage);
               matchingImages.add(0, referenceImage);
            }
            LOGGER.debug("Matching images ordered according to focused image:");
            CriteriaSelector.logImages(matchingImages);
         }

         configuration.setImages(matchingImages);
         return configuration;
      }
   }

   public void resetTimeSeries(
         TimeSeries timeSeries,
         Criterion filterCriterion,
         Criterion sortCriterion,
         int selectedIndex) {

      // reset always gets a setup. When reset is impossible it is an empty one, and the warning
      // below is logged.
      timeSeries.reset(buildResetConfiguration(timeSeries, filterCriterion, sortCriterion, selectedIndex));

      if (timeSeries.hasUniformSeries()) {
         dispatchSeriesCreated(timeSeries);
         LOGGER.debug("Resetted TimeSeries " + timeSeries.getUid());
      } else {
         LOGGER.warn("TimeSeries " + timeSeries.getUid() + " could not be resetted!");
      }

   }

   private TimeSeriesSetup buildResetConfiguration(
         TimeSeries timeSeries,
         Criterion filterCriterion,
         Criterion sortCriterion,
         int selectedIndex) {
      // A series that is not uniform now cannot serve as a base, so an empty setup is passed on.
      if (!timeSeries.hasUniformSeries()) {
         LOGGER.debug("Found no valid time series during reset. Cannot reset the time series, accordingly.");
         return new TimeSeriesSetup();
      } else {

         TimeSeriesSetup configuration = new TimeSeriesSetup();
         configuration.setFilterCriterion(filterCriterion);
         configuration.setSortCriterion(sortCriterion);
         configuration.setSelectedIndex(selectedIndex);

         // The first image of the first time point is the reference. Unlike buildConfiguration,
         // the reference is not moved to the front afterwards.
         DicomImage referenceImage = timeSeries.get(0).getImage(0);
         List<DicomImage> matchingImages = findMatchingImages(
               referenceImage,
               referenceImage.getSeries().getStudy(),
               filterCriterion);

         // No null check is needed: findMatchingImages always returns the new list built by
         // removeRepeatingPositions.
         if (matchingImages.isEmpty()) {
            LOGGER.debug("Only one point in time detected! No time navigation possible");
            return new TimeSeriesSetup();
         } else {
            Collections.sort(matchingImages, ComparatorFactory.createComparator(sortCriterion));
            configuration.setImages(matchingImages);

            return configuration;
         }
      }

   }

   private void dispatchSeriesCreated(TimeSeries timeSeries) {
      TimeNavigationEvent evt = new TimeNavigationEvent(TimeNavigationEvent.EventType.SERIES_CREATED);
      // Receivers get the series' current count as the series index, and always 0 time points.
      evt.setSeriesIndex(timeSeries.getCount());
      evt.setTimePointCount(0);
      EventRegistry.dispatchToGroup(RVEventGroup.VB_FunctionPanel, evt);
   }

   /**
    * Select all images of the same series of a given image, fulfilling specific criteria.
    *
    * @param referenceImage The image specifying the selection criteria.
    * @param study The study, in which the series of the passed image is contained in.
    * @param filterCriterion The first filter criterion used.
    * @return Selected images.
    */
   protected List<DicomImage> findMatchingImages(DicomImage referenceImage, Study study, Criterion filterCriterion) {
      // Select a series...
      List<DicomImage> matchingImages = criteriaSelector.selectBySeries(study, filterCriterion);
      // filterCriterion must not be null, or getName throws. Every later step only narrows the
      // list, and the reference image itself may drop out.
      LOGGER.debug("Found " + matchingImages.size() + " with criterion: " + filterCriterion.getName());
      CriteriaSelector.logImages(matchingImages);

      // ...which has the same FOR UID and slice thikness of the selected image.
      Criterion filterByPositionCriterion = criteriaSelector.getCriterion(
            referenceImage,
            CriterionType.TIMESERIES_FILTER);
      matchingImages = criteriaSelector.filterByCriterion(matchingImages, filterByPositionCriterion);
      LOGGER.debug("Found " + matchingImages.size() + " images with same Frame of Reference UID and slice thickness");
      CriteriaSelector.logImages(matchingImages);

      // Select images with using the same image type
      matchingImages = criteriaSelector.filterByTag(matchingImages, DicomTagNames.TAG_imageType, referenceImage);
      LOGGER.debug("Found " + matchingImages.size() + " images with same image type");
      CriteriaSelector.logImages(matchingImages);

      // Select images with the same image orientation
      matchingImages = criteriaSelector.filterByTag(
            matchingImages,
            DicomTagNames.TAG_imageOrientationPatient,
            referenceImage);
      LOGGER.debug("Found " + matchingImages.size() + " images with same image orientation patient");
      CriteriaSelector.logImages(matchingImages);

      // Select images with same photometric interpretation
      matchingImages = criteriaSelector.filterByTag(
            matchingImages,
            DicomTagNames.TAG_photometricInterpretation,
            referenceImage);
      LOGGER.debug("Found " + matchingImages.size() + " images with same photometric interpretation");
      CriteriaSelector.logImages(matchingImages);

      // Delete all other images than those where the same criterion can be applied for
      if (Boolean.FALSE.equals(TimeNavigationConstants.ALLOW_DIFFERENT_FILTER_CRITERIA)) {
         // Get all criteria which matches the reference image
         List<Criterion> applicableFilterCriteria = criteriaSelector
               .getApplicableCriteria(filterDefinitionList, referenceImage);

         // This block runs only while the flag is off, which holds unless the system property
         // reads "true". The debug block just repeats the per-image lookup for logging and leaves
         // the result unchanged.
         if (LOGGER.debugIsEnabled()) {
            List<DicomImage> criterionMismatchImages = matchingImages.stream()
                  .filter(o -> !applicableFilterCriteria
                        .equals(criteriaSelector.getApplicableCriteria(filterDefinitionList, o)))
                  .collect(Collectors.toList());
            LOGGER.debug("Matching criteria for selected image: " + applicableFilterCriteria);
            LOGGER.debug("Matching criteria for other images:");
            criterionMismatchImages.stream().forEach(o -> LOGGER
                  .debug(criteriaSelector.getApplicableCriteria(filterDefinitionList, o)));
            LOGGER.debug("Counted " + criterionMismatchImages.size() + " images with a different applicable criteria list");
         }

         // Lists are compared with List.equals, so the order and any duplicates of the applicable
         // criteria must match the reference's exactly.
         matchingImages = matchingImages.stream()
               .filter(o -> applicableFilterCriteria
                     .equals(criteriaSelector.getApplicableCriteria(filterDefinitionList, o)))
               .collect(Collectors.toList());
         LOGGER.debug("Found " + matchingImages.size() + " images with same applicable criteria list");
         CriteriaSelector.logImages(matchingImages);
      }

      // keep only images whose position is shared by at least one other image
      matchingImages = removeRepeatingPositions(matchingImages);
      // The order changes here. For positions [p1, p2, p1, p3] over images 1 to 4 the result is
      // [image3, image1]. Both callers sort afterwards.
      LOGGER.debug("Final found matching images after filtering by repeating image positions:");
      CriteriaSelector.logImages(matchingImages);
      return matchingImages;
   }

   /**
    * Quadratic in the list size. It keeps only images whose ImagePositionPatient equals that of at
    * least one other image, and drops images with a unique position.
    */
   private List<DicomImage> removeRepeatingPositions(List<DicomImage> images) {

      List<DicomImage> repositionedImages = new ArrayList<>();

      for (DicomImage image : images) {
         // Images already added as a partner of an earlier image are skipped, so each one appears
         // once.
         if (repositionedImages.contains(image)) {
            continue;
         }

         boolean match = false;
         Vector<Object> imagePositionPatient = image.getImageStateModel().getDicomInformation().getValues(DicomTagNames.TAG_imagePositionPatient.toString());

         for (DicomImage other : images) {
            if (!other.equals(image)) {
               Vector<Object> currentPosition = other.getImageStateModel().getDicomInformation().getValues(DicomTagNames.TAG_imagePositionPatient.toString());
               // Vector.equals compares the strings element by element, so "1.0" and "1" count as
               // different positions.
               if (currentPosition.equals(imagePositionPatient)) {
                  match = true;
                  // the image itself is added once after this loop
                  repositionedImages.add(other);
               }
            }
         }

         if (match) {
            repositionedImages.add(image);
         }
      }

      return repositionedImages;
   }

   /**
    * Selects a criterion by which a passed list of images can be sorted. The criterion is selected according to the
    * following conditions:
    *
    * <ul>
    * <li>criterion have to be applicable for the images.</li>
    * <li>at least one image has to have a value differing from the first image's value.</li>
    * </ul>
    *
    * @param dicomImages The images to be sorted.
    * @return The sort criterion or null if none exists.
    */
   protected Criterion findSortCriterion(List<DicomImage> dicomImages) {
      // Candidates come from the first image only. The first candidate, in list order, whose
      // values vary wins. A null or empty list gives null.
      if (dicomImages != null && !dicomImages.isEmpty()) {
         List<Criterion> applicableSortCriteria = criteriaSelector.getApplicableCriteria(
               sortDefinitionList,
               dicomImages.get(0));
         for (Criterion criterion : applicableSortCriteria) {
            if (hasVaryingValues(criterion, dicomImages)) {
               LOGGER.debug("Found Sortcriterion: " + criterion.getName());
               return criterion;
            }
         }
      }
      return null;
   }

   /**
    * Checks if a criterion is sufficient to sort the passed images by it.<br>
    *
    * <ul>
    * <li>criterion have to be applicable to the images.</li>
    * <li>at least one image has to have a value differing from the first image's value.</li>
    * </ul>
    *
    * @param criterion The criterion to be checked for.
    * @param images The images to be sorted.
    *
    * @return <code>true</code> if the criterion is an atomic criterion applicable for the images and
    *         the values differ between the images, otherwise false.
    *
    */
   protected boolean hasVaryingValues(Criterion criterion, List<DicomImage> images) {
      // Always false for non-atomic criteria and for a single image.
      boolean hasVaryingValues = false;
      if (criterion instanceof AtomicCriterion) {
         AtomicCriterion ac = (AtomicCriterion) criterion;
         String key = ac.getKey();
         // After the first image, lastValues is never reassigned, so every image is compared with
         // the first one. Example: [a], [b], [a] gives true.
         Vector<Object> lastValues = null;
         for (DicomImage image : images) {
            if (lastValues == null) {
               // initialize first case
               lastValues = image.getImageStateModel().getDicomInformation().getValues(key);
            } else if (!image.getImageStateModel().getDicomInformation().hasKey(key) || image.getImageStateModel().getDicomInformation().getValues(key).isEmpty()) {
               // case when criterion is not applicable for image
               hasVaryingValues = false;
               // A missing or empty value overrides any variation found earlier. Example: [a],
               // [b], missing gives false.
               break;
            } else if (!lastValues.equals(image.getImageStateModel().getDicomInformation().getValues(key))) { // standard case
               hasVaryingValues = true;
            }
         }
      }
      return hasVaryingValues;
   }

   /**
    * The new selector is used by all later calls, including isApplicable in canNavigate.
    */
   public void setCriteriaSelector(CriteriaSelector criteriaSelector) {
      this.criteriaSelector = criteriaSelector;
   }

}
