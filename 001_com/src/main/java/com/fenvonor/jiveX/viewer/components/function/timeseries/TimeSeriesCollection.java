package com.fenvonor.jiveX.viewer.components.function.timeseries;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.StringPair;

/**
 * The class represents a collection of images for one time point of a time series.
 */
public class TimeSeriesCollection extends ImageCollection {

   private StringPair series;

   private int placeholderIndex;

   /**
    * Constructor of class {@link TimeSeriesCollection}.
    *
    * @param series the series this collection is contained by
    */
   public TimeSeriesCollection(StringPair series) {
      setSeries(series);
   }

   /**
    * Copy constructor.
    *
    * @param other the collection which will be used as a base for the new collection
    */
   public TimeSeriesCollection(TimeSeriesCollection other) {
      // The images come from the base copy constructor, but the series reference is shared with
      // other, not copied.
      super(other);
      setSeries(other.getSeries());
      setPlaceholderIndex(other.getPlaceholderIndex());
   }

   /**
    * Returns the series this collection is contained by.
    *
    * @return the series this collection is contained by
    */
   public StringPair getSeries() {
      return series;
   }

   /**
    * Setter for the series this collection is contained by.
    *
    * @param series the series this collection is contained by
    */
   public void setSeries(StringPair series) {
      this.series = series;
   }

   /**
    * Returns the index in the selected series that this time point stands for.
    *
    * @return the placeholder index
    */
   public int getPlaceholderIndex() {
      return placeholderIndex;
   }

   /**
    * Setter for the index in the selected series that this time point stands for.
    *
    * @param placeholderIndex the placeholder index
    */
   public void setPlaceholderIndex(int placeholderIndex) {
      this.placeholderIndex = placeholderIndex;
   }

   /**
    * Returns the time series this collection is a time point of: the series the time series manager
    * keeps under the key of this collection's series key, or an empty one when it keeps none.
    *
    * @return the time series of this time point, never null
    */
   public TimeSeries getTimeSeries() {
      TimeSeriesManager manager = TimeSeriesManager.getInstance();
      if (series != null && manager.getTimeSeries().containsKey(series.getKey())) {
         return manager.getTimeSeries().get(series.getKey());
      }
      return new TimeSeries();
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("[TimeSeriesCollection]");
      // The identity hash tells apart instances that may be equal under equals(), so log lines can
      // be matched to objects.
      sb.append(" id=" + System.identityHashCode(this));
      // Each image goes on its own line after the header. An empty collection prints the header
      // alone.
      asList().stream().forEach(image -> sb.append(describeImage(image) + "\n"));
      return sb.toString();
   }

   /**
    * Creates a string describing an image. This function is used for logging.
    *
    * @param image The image which is described.
    * @return A string describing the passed {@code image}.
    */
   private String describeImage(DicomImage image) {
      String descripiton = "DI " + image.getImageLabel();
      descripiton += " id=" + System.identityHashCode(image);
      // A null from getAnnotations() throws here, so logging a collection needs every image to
      // have annotations.
      descripiton += " annotations: " + image.annotations;
      return descripiton;
   }

}
