package com.fenvonor.jiveX.viewer.components.function.timeseries;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.criteria.AndCriterion;
import com.fenvonor.dicomTk.criteria.AtomicCriterion;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionEvaluator;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.tools.collect.Lookup;
import com.fenvonor.tools.compare.Operator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The class CriteriaSelector selects the images of a study for a time series: by the configured filter and sort
 * criteria of a {@link TimeSeriesStore}, by a criterion built from a reference image and by single tag values of a
 * reference image.
 */
public class CriteriaSelector {

   private static final Logger LOGGER = LoggerFactory.getInstance(TimeNavigationConstants.LOGGER_NAME);

   /**
    * The tags whose values of the reference image a {@link CriterionType#TIMESERIES_FILTER} criterion asks for: the
    * same frame of reference and the same slice thickness.
    */
   private static final DicomTag[] POSITION_TAGS = {
         DicomTagNames.TAG_frameOfReferenceUID,
         DicomTagNames.TAG_sliceThickness };

   /**
    * Checks if an image can take part in a time series. The images of a time point are grouped by their image
    * position, so an image needs one.
    *
    * @param image the image to check
    * @return true, if the image has an image position, false otherwise
    */
   public boolean isApplicable(DicomImage image) {
      DicomInformation info = getLookup(image);
      if (info == null) {
         return false;
      }
      return !info.getValues(DicomTagNames.TAG_imagePositionPatient.toString()).isEmpty();
   }

   /**
    * Returns the first criterion of the store which the image meets.
    *
    * @param store the filter definitions
    * @param image the reference image
    * @return the first matching criterion or null if none matches
    */
   public Criterion determineCriterion(TimeSeriesStore store, DicomImage image) {
      List<Criterion> criteria = getApplicableCriteria(store, image);
      if (criteria.isEmpty()) {
         return null;
      }
      return criteria.get(0);
   }

   /**
    * Returns all criteria of the store which the image meets, in the order of the store. The criterion of an item is
    * the criterion of the session's criteria list with the item's UID.
    *
    * @param store the filter or sort definitions
    * @param image the image to check
    * @return the matching criteria, never null
    */
   public List<Criterion> getApplicableCriteria(TimeSeriesStore store, DicomImage image) {
      List<Criterion> result = new ArrayList<>();
      DicomInformation info = getLookup(image);
      if (store == null || info == null) {
         return result;
      }
      for (TimeSeriesItem item : store.getItems()) {
         Criterion criterion = CriteriaSession.getInstance().getDataList().getByUID(item.getUid());
         if (criterion != null && matches(criterion, info)) {
            result.add(criterion);
         }
      }
      return result;
   }

   /**
    * Selects the images of all series of the study which meet the criterion.
    *
    * @param study the study to search
    * @param criterion the criterion a series has to meet
    * @return the images of the matching series
    */
   public List<DicomImage> selectBySeries(Study study, Criterion criterion) {
      List<DicomImage> result = new ArrayList<>();
      for (Series series : study.getAllSeries()) {
         if (series.hasImages() && matches(criterion, series)) {
            result.addAll(series.asList());
         }
      }
      return result;
   }

   /**
    * Creates a criterion of the given type from the values of the image. A
    * {@link CriterionType#TIMESERIES_FILTER} criterion asks for the frame of reference UID and the slice thickness of
    * the image; a tag the image does not have must not exist either.
    *
    * @param image the reference image
    * @param type the type of the new criterion
    * @return the new criterion
    */
   public Criterion getCriterion(DicomImage image, CriterionType type) {
      DicomInformation info = getLookup(image);
      Vector<Criterion> children = new Vector<>();
      for (DicomTag tag : POSITION_TAGS) {
         String key = tag.toString();
         Vector<Object> values = info != null ? info.getValues(key) : new Vector<>();
         if (values.isEmpty()) {
            children.add(new AtomicCriterion(key, Operator.EXISTS_NOT, "Ignored"));
         } else {
            children.add(new AtomicCriterion(key, Operator.EQUALS, values.get(0)));
         }
      }
      AndCriterion criterion = new AndCriterion(type.toString(), children);
      criterion.setType(type);
      return criterion;
   }

   /**
    * Keeps the images which meet the criterion.
    *
    * @param images the images to filter
    * @param criterion the criterion
    * @return the matching images in their order
    */
   public List<DicomImage> filterByCriterion(List<DicomImage> images, Criterion criterion) {
      List<DicomImage> result = new ArrayList<>();
      for (DicomImage image : images) {
         DicomInformation info = getLookup(image);
         if (info != null && matches(criterion, info)) {
            result.add(image);
         }
      }
      return result;
   }

   /**
    * Keeps the images whose values of the tag equal those of the reference image. The values of the image orientation
    * are numbers compared up to the configured precision ({@link PrecisionConfiguration}).
    *
    * @param images the images to filter
    * @param tag the tag to compare
    * @param referenceImage the image whose values are kept
    * @return the matching images in their order
    */
   public List<DicomImage> filterByTag(List<DicomImage> images, DicomTag tag, DicomImage referenceImage) {
      List<DicomImage> result = new ArrayList<>();
      DicomInformation referenceInfo = getLookup(referenceImage);
      if (referenceInfo == null) {
         return result;
      }
      Vector<Object> referenceValues = referenceInfo.getValues(tag.toString());
      boolean numeric = DicomTagNames.TAG_imageOrientationPatient.equals(tag);
      for (DicomImage image : images) {
         DicomInformation info = getLookup(image);
         if (info == null) {
            continue;
         }
         Vector<Object> values = info.getValues(tag.toString());
         if (numeric ? equalsWithPrecision(values, referenceValues) : values.equals(referenceValues)) {
            result.add(image);
         }
      }
      return result;
   }

   /**
    * Logs the images at debug level, one line per image.
    *
    * @param images the images to log
    */
   public static void logImages(List<DicomImage> images) {
      if (!LOGGER.debugIsEnabled() || images == null) {
         return;
      }
      for (DicomImage image : images) {
         LOGGER.debug("DI " + image.sopInstanceUid + " id=" + System.identityHashCode(image));
      }
   }

   private static DicomInformation getLookup(DicomImage image) {
      if (image == null || image.getImageStateModel() == null) {
         return null;
      }
      return image.getImageStateModel().getDicomInformation();
   }

   /**
    * Evaluation errors are logged and count as no match.
    */
   private static boolean matches(Criterion criterion, Lookup lookup) {
      try {
         return CriterionEvaluator.matchesCriterion(lookup, criterion);
      } catch (Exception e) {
         LOGGER.warn("Could not evaluate criterion " + criterion.getName() + ": " + e);
      }
      return false;
   }

   private static boolean equalsWithPrecision(Vector<Object> values, Vector<Object> referenceValues) {
      if (values.size() != referenceValues.size()) {
         return false;
      }
      for (int i = 0; i < values.size(); i++) {
         try {
            double value = Double.parseDouble(String.valueOf(values.get(i)).trim());
            double reference = Double.parseDouble(String.valueOf(referenceValues.get(i)).trim());
            if (Math.abs(value - reference) > PrecisionConfiguration.precision) {
               return false;
            }
         } catch (NumberFormatException e) {
            if (!values.get(i).equals(referenceValues.get(i))) {
               return false;
            }
         }
      }
      return true;
   }
}
