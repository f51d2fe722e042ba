/*
 * Classifies a series as dynamic, subtraction or invalid. detectStatus takes the collection's
 * first image, looks up its loaded time series through TimeSeriesManager, and has the
 * DynamicContrastCriteria classify each collection of that series. The series gets a status only
 * when all its collections agree. Missing input, an unloaded time series, an ambiguous collection
 * or a disagreement yields INVALID.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeries;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesCollection;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Iterator;

public class SeriesStatusDetector {
   private static final Logger LOGGER = LoggerFactory.getInstance("jx.viewer.features.perfusion");
   /**
    * Supplies the two tests that seriesStatus combines; set once in the constructor.
    */
   private DynamicContrastCriteria statusChecker;

   public SeriesStatusDetector(DynamicContrastCriteria checker) {
      this.statusChecker = checker;
   }

   /**
    * Only image 0 is examined, so the result reflects the time series that image belongs to. A
    * null or empty collection, or an image without a loaded time series, gives INVALID.
    */
   public SeriesStatusDetector.SeriesStatus detectStatus(ImageCollection imageCollection) {
      if (imageCollection != null && imageCollection.hasImages()) {
         DicomImage selectedImage = imageCollection.getImage(0);
         return selectedImage != null && this.hasTimeSeries(selectedImage) ? this.collectionStatus(this.getTimeSeriesOf(selectedImage)) : SeriesStatus.INVALID;
      } else {
         return SeriesStatus.INVALID;
      }
   }

   /**
    * Called by detectStatus only after hasTimeSeries has confirmed the image is loaded.
    */
   TimeSeries getTimeSeriesOf(DicomImage image) {
      return TimeSeriesManager.getInstance().findTimeSeries(image);
   }

   /**
    * Asks the manager whether the image is loaded instead of searching for its series.
    */
   boolean hasTimeSeries(DicomImage image) {
      TimeSeriesManager manager = TimeSeriesManager.getInstance();
      return manager.isLoaded(image);
   }

   // all collections of the time series must share the same status, otherwise the result is INVALID
   private SeriesStatusDetector.SeriesStatus collectionStatus(TimeSeries timeSeries) {
      // Stays null until the first collection is seen, so a time series with no collections
      // returns null rather than a status.
      SeriesStatusDetector.SeriesStatus status = null;
      Iterator collectionIterator = timeSeries.iterator();

      while(collectionIterator.hasNext()) {
         TimeSeriesCollection tsc = (TimeSeriesCollection)collectionIterator.next();
         SeriesStatusDetector.SeriesStatus current = this.seriesStatus(tsc);
         if (status == null) {
            status = current;
         } else if (status != current) {
            LOGGER.warn("Status {} of time series {} differs from initial status {}", current, tsc != null ? tsc.getSeriesInstanceUID() : "null value", status);
            LOGGER.warn("Status of time series collection is invalid");
            return SeriesStatus.INVALID;
         }
      }

      return status;
   }

   /**
    * Exactly one criterion must match: subtraction alone gives IS_SUBTRACTION, non-subtraction
    * alone gives IS_DYNAMIC, and both or neither give INVALID, logged as a warning with both
    * flags.
    */
   private SeriesStatusDetector.SeriesStatus seriesStatus(ImageCollection collection) {
      boolean isSubtraction = this.statusChecker.matchesSubtraction(collection);
      boolean isDynamic = this.statusChecker.matchesNonSubtraction(collection);
      if (isSubtraction && !isDynamic) {
         LOGGER.debug("Determined series status {} for series {}", SeriesStatus.IS_SUBTRACTION, collection != null ? collection.getSeriesInstanceUID() : "null value");
         return SeriesStatus.IS_SUBTRACTION;
      } else if (isDynamic && !isSubtraction) {
         LOGGER.debug("Determined series status {} for series {}", SeriesStatus.IS_DYNAMIC, collection != null ? collection.getSeriesInstanceUID() : "null value");
         return SeriesStatus.IS_DYNAMIC;
      } else {
         LOGGER.warn("Determined series status {} for series {}. isSubtraction={}, isDynamic={}", SeriesStatus.INVALID, collection != null ? collection.getSeriesInstanceUID() : "null value", Boolean.valueOf(isSubtraction), Boolean.valueOf(isDynamic));
         return SeriesStatus.INVALID;
      }
   }

   /**
    * INVALID covers both unusable input and conflicting or ambiguous criteria.
    */
   public static enum SeriesStatus {
      INVALID,
      IS_DYNAMIC,
      IS_SUBTRACTION;

      private SeriesStatus() {
      }
   }
}
